package com.bq4.sdk2;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int kyzh_00 = 2130968627;
        public static int kyzh_1CD67E = 2130968628;
        public static int kyzh_CCCCCC = 2130968629;
        public static int kyzh_F7F7F7 = 2130968630;
        public static int kyzh_black = 2130968631;
        public static int kyzh_eeeeee = 2130968632;
        public static int kyzh_f5f5f5 = 2130968633;
        public static int kyzh_font_33 = 2130968634;
        public static int kyzh_font_88 = 2130968635;
        public static int kyzh_style = 2130968636;
        public static int kyzh_white = 2130968637;
        public static int loadingBgColor = 2130968638;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int kyzh_10dp = 2131034203;
        public static int kyzh_116dp = 2131034204;
        public static int kyzh_12dp = 2131034205;
        public static int kyzh_144dp = 2131034206;
        public static int kyzh_14dp = 2131034207;
        public static int kyzh_15dp = 2131034208;
        public static int kyzh_16dp = 2131034209;
        public static int kyzh_18dp = 2131034210;
        public static int kyzh_1dp = 2131034211;
        public static int kyzh_20dp = 2131034212;
        public static int kyzh_22dp = 2131034213;
        public static int kyzh_280dp = 2131034214;
        public static int kyzh_30dp = 2131034215;
        public static int kyzh_36dp = 2131034216;
        public static int kyzh_3dp = 2131034217;
        public static int kyzh_40dp = 2131034218;
        public static int kyzh_44dp = 2131034219;
        public static int kyzh_45dp = 2131034220;
        public static int kyzh_4dp = 2131034221;
        public static int kyzh_50dp = 2131034222;
        public static int kyzh_57dp = 2131034223;
        public static int kyzh_5dp = 2131034224;
        public static int kyzh_60dp = 2131034225;
        public static int kyzh_65dp = 2131034226;
        public static int kyzh_6dp = 2131034227;
        public static int kyzh_70dp = 2131034228;
        public static int kyzh_78dp = 2131034229;
        public static int kyzh_80dp = 2131034230;
        public static int kyzh_82dp = 2131034231;
        public static int kyzh_84dp = 2131034232;
        public static int kyzh_8dp = 2131034233;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int arrow_right = 2131099733;
        public static int bg_item_kefu = 2131099746;
        public static int bg_yx_bq4_tab_1 = 2131099747;
        public static int budge = 2131099748;
        public static int crown_no = 2131099749;
        public static int crown_yes = 2131099750;
        public static int dialog_page_background = 2131099751;
        public static int ic_login_qq = 2131099752;
        public static int ic_login_wechat = 2131099753;
        public static int kyzh_10dp = 2131099755;
        public static int kyzh_10dp_bottom = 2131099756;
        public static int kyzh_16dp = 2131099757;
        public static int kyzh_27dp = 2131099758;
        public static int kyzh_40dp = 2131099759;
        public static int kyzh_90dp = 2131099760;
        public static int kyzh_bg = 2131099761;
        public static int kyzh_bg_cb_pact = 2131099762;
        public static int kyzh_bg_num = 2131099763;
        public static int kyzh_bg_radius_16dp = 2131099764;
        public static int kyzh_emptyview = 2131099765;
        public static int kyzh_ic_addsmall = 2131099766;
        public static int kyzh_ic_agree = 2131099767;
        public static int kyzh_ic_agree_bg = 2131099768;
        public static int kyzh_ic_back = 2131099769;
        public static int kyzh_ic_delect = 2131099770;
        public static int kyzh_ic_down = 2131099771;
        public static int kyzh_ic_enter = 2131099772;
        public static int kyzh_ic_fastlogin = 2131099773;
        public static int kyzh_ic_hidepassword = 2131099774;
        public static int kyzh_ic_more = 2131099775;
        public static int kyzh_ic_noagree = 2131099776;
        public static int kyzh_ic_phonelogin = 2131099777;
        public static int kyzh_ic_right = 2131099778;
        public static int kyzh_ic_rmb = 2131099779;
        public static int kyzh_ic_showpassword = 2131099780;
        public static int kyzh_ic_switchaccount = 2131099781;
        public static int kyzh_ic_userlogin = 2131099782;
        public static int kyzh_ic_verify_success = 2131099783;
        public static int kyzh_ic_zhuangshi = 2131099784;
        public static int kyzh_pay_top_bg = 2131099785;
        public static int kyzh_setting_button_thumb = 2131099786;
        public static int kyzh_setting_button_track = 2131099787;
        public static int kyzh_setting_off = 2131099788;
        public static int kyzh_setting_off_track = 2131099789;
        public static int kyzh_setting_on = 2131099790;
        public static int kyzh_setting_on_track = 2131099791;
        public static int kyzh_top_16dp = 2131099792;
        public static int logo_new_round = 2131099793;
    }

    public static final class id {
        private id() {
        }

        public static int cbTips = 2131165243;
        public static int cbphone = 2131165244;
        public static int close = 2131165252;
        public static int edtCode = 2131165262;
        public static int edtIDCard = 2131165263;
        public static int edtMoney = 2131165264;
        public static int edtName = 2131165265;
        public static int edtNum = 2131165266;
        public static int edtPhone = 2131165267;
        public static int edtPsd = 2131165268;
        public static int edtPsw = 2131165269;
        public static int edtPwd = 2131165270;
        public static int edtUser = 2131165271;
        public static int empty = 2131165272;
        public static int frame = 2131165281;
        public static int frame_content = 2131165282;
        public static int grid = 2131165283;
        public static int grid1 = 2131165284;
        public static int grid2 = 2131165285;
        public static int grid3 = 2131165286;
        public static int grid4 = 2131165287;
        public static int gridMoney = 2131165288;
        public static int gridPayWay = 2131165289;
        public static int head = 2131165291;
        public static int icon = 2131165294;
        public static int iv = 2131165300;
        public static int iv1 = 2131165301;
        public static int ivBG = 2131165302;
        public static int ivBack = 2131165303;
        public static int ivFastLogin = 2131165304;
        public static int ivHead = 2131165305;
        public static int ivIcon = 2131165306;
        public static int ivSelect = 2131165307;
        public static int iv_badge = 2131165308;
        public static int iv_content = 2131165309;
        public static int linAppLogin = 2131165311;
        public static int linCard = 2131165312;
        public static int linCoin = 2131165313;
        public static int linName = 2131165314;
        public static int linPack = 2131165315;
        public static int linPsd = 2131165316;
        public static int linPwd = 2131165317;
        public static int linRoot = 2131165318;
        public static int linSelect = 2131165319;
        public static int linTips = 2131165320;
        public static int linWeal = 2131165321;
        public static int line = 2131165322;
        public static int listSmall = 2131165326;
        public static int listView = 2131165327;
        public static int llHuiyuan = 2131165329;
        public static int name = 2131165335;
        public static int payIcon = 2131165343;
        public static int pb1 = 2131165344;
        public static int pop_content = 2131165350;
        public static int progress = 2131165351;
        public static int reRoot = 2131165356;
        public static int rev = 2131165357;
        public static int rev_money = 2131165358;
        public static int rl_content = 2131165362;
        public static int sw = 2131165391;
        public static int tip = 2131165403;
        public static int title = 2131165404;
        public static int titleBar = 2131165405;
        public static int titleView = 2131165407;
        public static int tv1 = 2131165411;
        public static int tv10 = 2131165412;
        public static int tv2 = 2131165413;
        public static int tv3 = 2131165414;
        public static int tv4 = 2131165415;
        public static int tvAccount = 2131165416;
        public static int tvAccountTip = 2131165417;
        public static int tvAdd = 2131165418;
        public static int tvBb = 2131165419;
        public static int tvBind = 2131165420;
        public static int tvBindEnter = 2131165421;
        public static int tvBindName = 2131165422;
        public static int tvCode = 2131165423;
        public static int tvCoid = 2131165424;
        public static int tvCoidTips = 2131165425;
        public static int tvCoin = 2131165426;
        public static int tvCoinEnter = 2131165427;
        public static int tvCoinName = 2131165428;
        public static int tvContent = 2131165429;
        public static int tvCurXiaoHao = 2131165430;
        public static int tvDownloadHezi = 2131165431;
        public static int tvEdit = 2131165432;
        public static int tvEnter = 2131165433;
        public static int tvFastLogin = 2131165434;
        public static int tvGameVersion = 2131165435;
        public static int tvId = 2131165436;
        public static int tvKefu = 2131165437;
        public static int tvLogin = 2131165438;
        public static int tvMoren = 2131165439;
        public static int tvName = 2131165440;
        public static int tvNum = 2131165441;
        public static int tvPayHistory = 2131165442;
        public static int tvPayMoney = 2131165443;
        public static int tvPayName = 2131165444;
        public static int tvPayWay = 2131165445;
        public static int tvPhone = 2131165446;
        public static int tvPhoneLogin = 2131165447;
        public static int tvPtb = 2131165448;
        public static int tvRegister = 2131165449;
        public static int tvRight = 2131165450;
        public static int tvSdkVersion = 2131165451;
        public static int tvSubmit = 2131165452;
        public static int tvSure = 2131165453;
        public static int tvSwitch = 2131165454;
        public static int tvTag = 2131165455;
        public static int tvText = 2131165456;
        public static int tvText1 = 2131165457;
        public static int tvTime = 2131165458;
        public static int tvTips = 2131165459;
        public static int tvTitle = 2131165460;
        public static int tvTitle1 = 2131165461;
        public static int tvUserLogin = 2131165462;
        public static int tvVerifyDetail = 2131165463;
        public static int tvVip = 2131165464;
        public static int v1 = 2131165469;
        public static int vBangbi = 2131165470;
        public static int vPingtaibi = 2131165471;
        public static int value = 2131165472;
        public static int view = 2131165473;
        public static int webView = 2131165474;
        public static int working_time = 2131165476;
    }

    public static final class layout {
        private layout() {
        }

        public static int bq4_activity_browser = 2131296288;
        public static int kyzh_activity_browser = 2131296289;
        public static int kyzh_activity_login = 2131296290;
        public static int kyzh_activity_pay = 2131296291;
        public static int kyzh_activity_pay_2 = 2131296292;
        public static int kyzh_activity_weal = 2131296293;
        public static int kyzh_activity_weal_land = 2131296294;
        public static int kyzh_dialog_gonggao = 2131296295;
        /**
         * 对话框通知
         */
        public static int kyzh_dialog_notice = 2131296296;
        /**
         * 布局对话框快速
         */
        public static int kyzh_dialog_quick = 2131296297;
        /**
         * 布局smalladd
         */
        public static int kyzh_dialog_smalladd = 2131296298;
        /**
         * 布局对话框使用者提示
         */
        public static int kyzh_dialog_usertips = 2131296299;
        /**
         * 布局对话框验证
         */
        public static int kyzh_dialog_verify = 2131296300;
        public static int kyzh_emptyview = 2131296301;
        public static int kyzh_fragment_addnum = 2131296302;
        public static int kyzh_fragment_addnumlogin = 2131296303;
        public static int kyzh_fragment_ball = 2131296304;
        public static int kyzh_fragment_changenum = 2131296305;
        /**
         * 碎片改密码
         */
        public static int kyzh_fragment_changepsw = 2131296306;
        public static int kyzh_fragment_fastlogin = 2131296307;
        public static int kyzh_fragment_kefu = 2131296308;
        public static int kyzh_fragment_loginresult = 2131296309;
        /**
         * 碎片通知
         */
        public static int kyzh_fragment_notice = 2131296310;
        /**
         * 布局noticedetail片段
         */
        public static int kyzh_fragment_noticedetail = 2131296311;
        public static int kyzh_fragment_pay = 2131296312;
        public static int kyzh_fragment_payrecord = 2131296313;
        /**
         * 手机
         */
        public static int kyzh_fragment_phone = 2131296314;
        /**
         * 电话登录片段
         */
        public static int kyzh_fragment_phonelogin = 2131296315;
        public static int kyzh_fragment_register = 2131296316;
        public static int kyzh_fragment_small = 2131296317;
        public static int kyzh_fragment_userlogin = 2131296318;
        public static int kyzh_fragment_verify = 2131296319;
        public static int kyzh_item_account = 2131296320;
        public static int kyzh_item_ball_smalllist = 2131296321;
        public static int kyzh_item_ball_smalllist_old = 2131296322;
        public static int kyzh_item_ball_type1 = 2131296323;
        public static int kyzh_item_ball_type2 = 2131296324;
        public static int kyzh_item_ball_type3 = 2131296325;
        public static int kyzh_item_ball_type4 = 2131296326;
        public static int kyzh_item_kefu = 2131296327;
        public static int kyzh_item_news = 2131296328;
        public static int kyzh_item_payhistory = 2131296329;
        public static int kyzh_item_paymoney = 2131296330;
        /**
         * 支付方式
         */
        public static int kyzh_item_payway = 2131296331;
        public static int kyzh_item_smalllist = 2131296332;
        /**
         * 布局加载视图
         */
        public static int kyzh_loading_view = 2131296333;
        public static int kyzh_loadmore = 2131296334;
        public static int kyzh_pop_float = 2131296335;
        public static int kyzh_pop_float_webview = 2131296336;
        public static int kyzh_round_view = 2131296337;
        public static int kyzh_titleview = 2131296338;
    }

    public static final class string {
        private string() {
        }

        /**
         * 更多
         */
        public static int clickMore = 2131361833;
        /**
         * 空数据
         */
        public static int empty_data = 2131361834;
        public static int moren = 2131361836;
    }

    public static final class style {
        private style() {
        }

        public static int AppFullTheme = 2131427333;
        public static int AppTheme = 2131427334;
        public static int AppTheme2 = 2131427335;
        public static int KyzhAppTheme = 2131427492;
        public static int KyzhAppTheme2 = 2131427493;
        public static int KyzhSDKTransparent = 2131427494;
        public static int KyzhWealAppTheme = 2131427495;
        public static int KyzhWealAppTheme2 = 2131427496;
        public static int kyzhGuestLoginDialog = 2131427697;
        public static int kyzhLoadingDialog = 2131427698;
        public static int kyzhPactDialog = 2131427699;
    }

    public static final class xml {
        private xml() {
        }

        /**
         * 文件路径
         */
        public static int file_paths = 2131558400;
        /**
         * 网络安全性配置
         */
        public static int network_security_config = 2131558401;
    }
}
