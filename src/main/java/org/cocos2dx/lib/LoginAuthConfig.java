/*
 * Configures the UMVerify one-click phone-number login page as a centred dialog each time the page
 * starts. onStart first clears earlier registered views and then sizes the dialog. It then
 * registers a custom view and sets the full UI config. The two privacy links in that config come
 * from PactUtils, and its width and height are inherited fields that are read after adjustSize has
 * run.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class LoginAuthConfig extends AuthPageBase {

    public LoginAuthConfig(Activity activity, UMVerifyHelper umVerifyHelper) {
        super(activity, umVerifyHelper);
    }

    @Override
    public void onStart() {
        // Both removals run first so that repeated starts do not stack duplicate registered views
        // or XML layouts.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();

        // The same orientation constant is passed here and to setScreenOrientation below, so the
        // computed size matches the orientation the page opens in.
        adjustSize(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

        // Registers a custom view under the key switch_other with root view id 2, before the UI
        // config is applied.
        verifyHelper.addAuthRegistViewConfig("switch_other", new UMAuthRegisterViewConfig.Builder()
                .setRootViewId(2)
                .build());
        // Vertical offsets stack the content: the 46-high logo spans 0 to 46, the slogan sits at
        // 54 and the number at 94. The 44-high button spans 134 to 178, and the switch-account
        // text follows at 190. The privacy box starts unticked but visible, and tapping the mask
        // outside the dialog does not close it.
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                //设置隐私栏协议一
                .setAppPrivacyOne("《注册协议》", PactUtils.getXieyiUrl())
                //设置隐私栏协议二
                .setAppPrivacyTwo("《隐私政策》", PactUtils.getZhengceUrl())
                //设置授权栏，协议栏颜色
                .setAppPrivacyColor(Color.GRAY, activity.getResources().getColor(ResourceHelper.getColorId("kyzh_style")))
                //隐藏状态栏
                .setStatusBarHidden(true)
                //隐藏导航栏
                .setNavHidden(true)
                //协议默认不勾选
                .setPrivacyState(false)
                //设置复选框是否隐藏
                .setCheckboxHidden(false)
                //设置授权页图片
                .setLogoImgPath("logo_new_round")
                //logo Y轴偏移
                .setLogoOffsetY(0)
                .setLogoWidth(46)
                .setLogoHeight(46)
                //设置自定义标语文字
                .setSloganText("欢迎登录示例游戏平台")
                //设置自定义标语颜色
                .setSloganTextColor(Color.BLACK)
                .setSloganOffsetY(54)
                //设置自定义标语字体大小
                .setSloganTextSizeDp(20)
                //设置号码Y轴偏移
                .setNumFieldOffsetY(94)
                //设置号码字体大小
                .setNumberSizeDp(20)
                //设置自定义登录按钮Y位置偏移
                .setLogBtnOffsetY(134)
                .setLogBtnHeight(44)
                //设置自定义登录按钮左右边距
                .setLogBtnMarginLeftAndRight(30)
                //设置自定义登录按钮字体大小
                .setLogBtnTextSizeDp(18)
                //设置登录按钮背景资源
                .setLogBtnBackgroundPath("bg_yx_bq4_tab_1")
                .setSwitchAccHidden(false)
                .setSwitchAccText("更多登录方式")
                .setSwitchAccTextColor(Color.parseColor("#777777"))
                .setSwitchAccTextSizeDp(14)
                .setSwitchOffsetY(190)
                .setPageBackgroundPath("dialog_page_background")
                //设置授权页进出动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogHeight(height)
                .setDialogWidth(width)
                .setDialogBottom(false)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND)
                .setTapAuthPageMaskClosePage(false)
                .create());
    }

}
