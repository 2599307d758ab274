package com.umeng.umverify.view;

/**
 * Stand-in for Umeng's carrier one-key sign-in SDK (not available here): the look of the auth
 * page. There is no carrier page here, so it only keeps the values it is built with.
 */
public class UMAuthUIConfig {

    private String privacyOneName;
    private String privacyOneUrl;
    private String privacyTwoName;
    private String privacyTwoUrl;
    private int privacyBaseColor;
    private int privacyProtocolColor;
    private boolean statusBarHidden;
    private boolean navHidden;
    private boolean privacyState;
    private boolean checkboxHidden;
    private String logoImgPath;
    private int logoOffsetY;
    private int logoWidth;
    private int logoHeight;
    private String sloganText;
    private int sloganTextColor;
    private int sloganOffsetY;
    private int sloganTextSizeDp;
    private int numFieldOffsetY;
    private int numberSizeDp;
    private int logBtnOffsetY;
    private int logBtnHeight;
    private int logBtnMarginLeftAndRight;
    private int logBtnTextSizeDp;
    private String logBtnBackgroundPath;
    private boolean switchAccHidden;
    private String switchAccText;
    private int switchAccTextColor;
    private int switchAccTextSizeDp;
    private int switchOffsetY;
    private String pageBackgroundPath;
    private String authPageActInEnter;
    private String authPageActInExit;
    private String authPageActOutEnter;
    private String authPageActOutExit;
    private String vendorPrivacyPrefix;
    private String vendorPrivacySuffix;
    private int dialogHeight;
    private int dialogWidth;
    private boolean dialogBottom;
    private int protocolGravity;
    private int screenOrientation;
    private boolean tapAuthPageMaskClosePage;

    public String getPrivacyOneName() {
        return privacyOneName;
    }

    public String getPrivacyOneUrl() {
        return privacyOneUrl;
    }

    public String getPrivacyTwoName() {
        return privacyTwoName;
    }

    public String getPrivacyTwoUrl() {
        return privacyTwoUrl;
    }

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            config.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            config.privacyBaseColor = baseColor;
            config.privacyProtocolColor = protocolColor;
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            config.statusBarHidden = hidden;
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            config.navHidden = hidden;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            config.checkboxHidden = hidden;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            config.logoOffsetY = offsetY;
            return this;
        }

        public Builder setLogoWidth(int width) {
            config.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            config.logoHeight = height;
            return this;
        }

        public Builder setSloganText(String text) {
            config.sloganText = text;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            config.sloganTextColor = color;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            config.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setSloganTextSizeDp(int size) {
            config.sloganTextSizeDp = size;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberSizeDp(int size) {
            config.numberSizeDp = size;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            config.logBtnMarginLeftAndRight = margin;
            return this;
        }

        public Builder setLogBtnTextSizeDp(int size) {
            config.logBtnTextSizeDp = size;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            config.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            config.switchAccHidden = hidden;
            return this;
        }

        public Builder setSwitchAccText(String text) {
            config.switchAccText = text;
            return this;
        }

        public Builder setSwitchAccTextColor(int color) {
            config.switchAccTextColor = color;
            return this;
        }

        public Builder setSwitchAccTextSizeDp(int size) {
            config.switchAccTextSizeDp = size;
            return this;
        }

        public Builder setSwitchOffsetY(int offsetY) {
            config.switchOffsetY = offsetY;
            return this;
        }

        public Builder setPageBackgroundPath(String path) {
            config.pageBackgroundPath = path;
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            config.authPageActInEnter = enterAnim;
            config.authPageActInExit = exitAnim;
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            config.authPageActOutEnter = enterAnim;
            config.authPageActOutExit = exitAnim;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            config.vendorPrivacyPrefix = prefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            config.vendorPrivacySuffix = suffix;
            return this;
        }

        public Builder setDialogHeight(int height) {
            config.dialogHeight = height;
            return this;
        }

        public Builder setDialogWidth(int width) {
            config.dialogWidth = width;
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            config.dialogBottom = bottom;
            return this;
        }

        public Builder setProtocolGravity(int gravity) {
            config.protocolGravity = gravity;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            config.screenOrientation = orientation;
            return this;
        }

        public Builder setTapAuthPageMaskClosePage(boolean close) {
            config.tapAuthPageMaskClosePage = close;
            return this;
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
