/*
 * Holds a parsed response made of an integer code, a message and a Data payload that carries
 * display strings, flags, timings and nested customer-service, button, login and view-removal
 * records. Every nested type held as a field implements Serializable, so the whole tree can pass
 * through Java serialization. Data.getFirst_login is the one getter that does more than return its
 * field: it consults WebAppInterface.isHeziInstalled_s on each call. ConfigButton maps its integer
 * flags to Android View visibility constants.
 */
package com.bq4.sdk2.beans;

import android.view.View;

import com.bq4.sdk2.webview.WebAppInterface;

import java.io.Serializable;

/**
 * code, message and data are set without checks, so data is null until setData runs or a parser
 * fills it.
 */
public class Config implements Serializable {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The boxed Boolean fields floatball, is_coin and smalluser stay null until set, so using
     * their getters directly in an if throws NullPointerException on unboxing; the primitive
     * fields default to 0, 0L or false.
     */
    public static class Data implements Serializable {

        private String appicon;
        private String android_build;
        private String appdown;
        private String box_downurl;
        private String pop_url;
        private int first_login;
        private String gonggao;
        private String tishi;
        private int tiaoshi;
        private Boolean floatball;
        private String floatball_icon;
        private String buttonfontcolor, buttonbgcolor;
        private int tiao_time;
        private Boolean is_coin;
        private KefuService kefu_service;
        private ConfigButton config_button;
        private Boolean smalluser;
        private Login login;
        private int proxy;
        private boolean forbidden_decompile;
        private int littlePop;
        private int redpointheart;
        private boolean remove_view;
        private boolean remove_view_detach;
        private boolean remove_view2;
        private long remove_view_interval;
        /**
         * exclude_views and remove_view_name are stored and returned by reference, not copied, so
         * changes made through a getter's array show in this object.
         */
        private RemoveViewExclude[] exclude_views;

        private RemoveViewName[] remove_view_name;
        private String juliang_appid;

        /**
         * These four fields are public with no accessors, so callers read and write them directly.
         */
        public String umchannel;
        public String umappid;
        public String um_verify_secret;
        public int is_click_login;

        private String zhiyin;
        private int yinsi;
        private String xieyi;
        private String zhengce;

        // Returns 0 when the box app is installed
        public int getFirst_login() {
            // Any result other than 1, including 0, falls through to the stored value: with
            // first_login set to 1, a check returning 1 gives 0 and a check returning 0 gives 1.
            // Because the check runs on every call, the result can change without any setter being
            // called.
            return WebAppInterface.isHeziInstalled_s() == 1 ? 0 : first_login;
        }

        public String getAndroid_build() {
            return android_build;
        }

        public String getAppdown() {
            return appdown;
        }

        public String getAppicon() {
            return appicon;
        }

        public String getBox_downurl() {
            return box_downurl;
        }

        public String getButtonbgcolor() {
            return buttonbgcolor;
        }

        public String getButtonfontcolor() {
            return buttonfontcolor;
        }

        public ConfigButton getConfig_button() {
            return config_button;
        }

        public RemoveViewExclude[] getExclude_views() {
            return exclude_views;
        }

        public Boolean getFloatball() {
            return floatball;
        }

        public String getFloatball_icon() {
            return floatball_icon;
        }

        public String getGonggao() {
            return gonggao;
        }

        public Boolean getIs_coin() {
            return is_coin;
        }

        public String getJuliang_appid() {
            return juliang_appid;
        }

        public KefuService getKefu_service() {
            return kefu_service;
        }

        public int getLittlePop() {
            return littlePop;
        }

        public Login getLogin() {
            return login;
        }

        public String getPop_url() {
            return pop_url;
        }

        public int getRedpointheart() {
            return redpointheart;
        }

        public long getRemove_view_interval() {
            return remove_view_interval;
        }

        public RemoveViewName[] getRemove_view_name() {
            return remove_view_name;
        }

        /**
         * The accessor pair is named getSetProxy and setSetProxy rather than after the field
         * proxy, so code looking up a proxy accessor by name won't find these.
         */
        public int getSetProxy() {
            return proxy;
        }

        public Boolean getSmalluser() {
            return smalluser;
        }

        public int getTiao_time() {
            return tiao_time;
        }

        public int getTiaoshi() {
            return tiaoshi;
        }

        public String getTishi() {
            return tishi;
        }

        public String getXieyi() {
            return xieyi;
        }

        public int getYinsi() {
            return yinsi;
        }

        public String getZhengce() {
            return zhengce;
        }

        public String getZhiyin() {
            return zhiyin;
        }

        public boolean isForbidden_decompile() {
            return forbidden_decompile;
        }

        public boolean isRemove_view() {
            return remove_view;
        }

        public boolean isRemove_view2() {
            return remove_view2;
        }

        public boolean isRemove_view_detach() {
            return remove_view_detach;
        }

        public void setAndroid_build(String android_build) {
            this.android_build = android_build;
        }

        public void setAppdown(String appdown) {
            this.appdown = appdown;
        }

        public void setAppicon(String appicon) {
            this.appicon = appicon;
        }

        public void setBox_downurl(String box_downurl) {
            this.box_downurl = box_downurl;
        }

        public void setButtonbgcolor(String buttonbgcolor) {
            this.buttonbgcolor = buttonbgcolor;
        }

        public void setButtonfontcolor(String buttonfontcolor) {
            this.buttonfontcolor = buttonfontcolor;
        }

        public void setConfig_button(ConfigButton config_button) {
            this.config_button = config_button;
        }

        public void setFirst_login(int first_login) {
            this.first_login = first_login;
        }

        public void setFloatball(Boolean floatball) {
            this.floatball = floatball;
        }

        public void setFloatball_icon(String floatball_icon) {
            this.floatball_icon = floatball_icon;
        }

        public void setForbidden_decompile(boolean forbidden_decompile) {
            this.forbidden_decompile = forbidden_decompile;
        }

        public void setGonggao(String gonggao) {
            this.gonggao = gonggao;
        }

        public void setIs_coin(Boolean is_coin) {
            this.is_coin = is_coin;
        }

        public void setKefu_service(KefuService kefu_service) {
            this.kefu_service = kefu_service;
        }

        public void setLittlePop(int littlePop) {
            this.littlePop = littlePop;
        }

        public void setLogin(Login login) {
            this.login = login;
        }

        public void setPop_url(String pop_url) {
            this.pop_url = pop_url;
        }

        public void setRedpointheart(int redpointheart) {
            this.redpointheart = redpointheart;
        }

        public void setRemove_view(boolean remove_view) {
            this.remove_view = remove_view;
        }

        public void setRemove_view2(boolean remove_view2) {
            this.remove_view2 = remove_view2;
        }

        public void setRemove_view_detach(boolean remove_view_detach) {
            this.remove_view_detach = remove_view_detach;
        }

        public void setRemove_view_interval(long remove_view_interval) {
            this.remove_view_interval = remove_view_interval;
        }

        public void setSetProxy(int proxy) {
            this.proxy = proxy;
        }

        public void setSmalluser(Boolean smalluser) {
            this.smalluser = smalluser;
        }

        public void setTiao_time(int tiao_time) {
            this.tiao_time = tiao_time;
        }

        public void setTiaoshi(int tiaoshi) {
            this.tiaoshi = tiaoshi;
        }

        public void setTishi(String tishi) {
            this.tishi = tishi;
        }

        public void setXieyi(String xieyi) {
            this.xieyi = xieyi;
        }

        public void setYinsi(int yinsi) {
            this.yinsi = yinsi;
        }

        public void setZhengce(String zhengce) {
            this.zhengce = zhengce;
        }

        public void setZhiyin(String zhiyin) {
            this.zhiyin = zhiyin;
        }

        /**
         * All fields are public with no accessors; the work hours are kept as strings and are not
         * parsed or compared here.
         */
        public static class KefuService implements Serializable {
            public String phone_customer;
            public String qq_code;
            public String work_hour_start;
            public String work_hour_end;
            public String wx_url;
        }

        /**
         * Unlike the other nested types it doesn't implement Serializable, and its only
         * constructor takes all three values, with icon as an int.
         */
        public static class KefuServiceItem {
            public KefuServiceItem(int icon, String name, String value) {
                this.icon = icon;
                this.name = name;
                this.value = value;
            }

            public int icon;
            public String name;
            public String value;
        }

        /**
         * Each flag is an int; the visibility methods below treat only 1 as shown.
         */
        public static class ConfigButton implements Serializable {
            private int platform_coin_button;
            private int bind_coin_button;
            private int earn_money_button;
            private int point_lottery_button;
            private int respect_button;
            private int money_save_button;
            private int vouchers_button;
            private int name_auth_button;
            private int recharge_record_button;
            private int apple_rebate_button;
            private int travel_region_button;
            private int contact_customer_button;
            private int consult_announce_button;

            /**
             * Only exactly 1 gives View.VISIBLE; 0, 2 or any other value gives View.GONE, which
             * also frees the view's layout space, unlike INVISIBLE.
             */
            public int bind_coin_button_visibility() {
                return bind_coin_button == 1 ? View.VISIBLE : View.GONE;
            }

            public int platform_coin_button_visibility() {
                return platform_coin_button == 1 ? View.VISIBLE : View.GONE;
            }
        }

        /**
         * mobile, username and app stay null until set, so unboxing them unset throws; userLogin
         * starts true and is public with no accessor.
         */
        public static class Login implements Serializable {
            private Boolean mobile;
            private Boolean username;
            private Boolean app;
            public Boolean userLogin = true;

            public Boolean getApp() {
                return app;
            }

            public Boolean getMobile() {
                return mobile;
            }

            public Boolean getUsername() {
                return username;
            }

            public void setApp(Boolean app) {
                this.app = app;
            }

            public void setMobile(Boolean mobile) {
                this.mobile = mobile;
            }

            public void setUsername(Boolean username) {
                this.username = username;
            }
        }

        /**
         * The only constructor takes both values, so this type has no no-arg constructor.
         */
        public static class RemoveViewName implements Serializable {
            public String id;
            public String name;

            public RemoveViewName(String id, String name) {
                this.id = id;
                this.name = name;
            }
        }

        /**
         * The views array is kept as the reference passed in, not a copy.
         */
        public static class RemoveViewExclude implements Serializable {
            public String name;
            public String[] views;

            public RemoveViewExclude(String name, String[] views) {
                this.name = name;
                this.views = views;
            }
        }
    }

}
