/*
 * Network settings for the SDK, held as mutable static strings: the host, a base URL built from
 * that host, and query-string paths. Each path selects an action through its ct and ac parameters.
 * Most paths use ct=sdk2023, userLoginPath and walletPath use ct=sdk, and redPointPath uses
 * ct=sdkui.
 */
package org.cocos2dx.lib;

/**
 * 网络相关配置
 * apiHost 或者 wwwHost 为需要切换的域名
 * 如果域名有变更,在此处修改域名。
 */
public class ApiEndpoints {

    /**
     *  请求地址的 host
     *  当前( api ) 切换的是 请求地址的 host
     * */
    public static String apiHost = "api.gamesdk.example";
    /** @noinspection FieldMayBeFinal*/
    @Deprecated
    public static String wwwHost = "www.gamesdk.example";

    /**
     * Computed once, when the class is initialized. Assigning a new apiHost later leaves baseUrl
     * unchanged, so a runtime domain switch must reassign baseUrl as well. It is built from
     * apiHost only, never from wwwHost.
     */
    public static String baseUrl = "https://" + apiHost;

    // 一键登录
    public static String oneClickLoginPath = "?ct=sdk2023&ac=oneclick_login";
    // 运营商登录
    public static String mobileClickLoginPath = "?ct=sdk2023&ac=mobile_click_login";
    // 应用登录
    public static String appLoginPath = "?ct=sdk2023&ac=AppLogin";
    // 手机登录
    public static String mobileLoginPath = "?ct=sdk2023&ac=Mobile_login";
    public static String loginPath = "?ct=sdk2023&ac=login";
    // 注册
    public static String registerPath = "?ct=sdk2023&ac=reg";
    public static String usernamePath = "?ct=sdk2023&ac=username";
    // 实名认证
    public static String idCardPath = "?ct=sdk2023&ac=Idcard";
    public static String userLoginPath = "?ct=sdk&ac=user_login";
    public static String smallListPath = "?ct=sdk2023&ac=Small_list";
    public static String sendSmsPath = "?ct=sdk2023&ac=sendsms";
    // 获取用户 token
    public static String userTokenPath = "?ct=sdk2023&ac=user_token";

    public static String userPath = "?ct=sdk2023&ac=user";
    // 绑定小号
    public static String smallAddPath = "?ct=sdk2023&ac=Small_add";
    public static String idCardInfoPath = "?ct=sdk2023&ac=idcard_info";
    public static String editIdCardPath = "?ct=sdk2023&ac=edit_idcard";
    public static String bindMobilePath = "?ct=sdk2023&ac=BindMobile";
    public static String signMobilePath = "?ct=sdk2023&ac=SignMobile";
    public static String payPath = "?ct=sdk2023&ac=pay";
    public static String newsPath = "?ct=sdk2023&ac=news";
    public static String newsInfoPath = "?ct=sdk2023&ac=news_info";
    public static String rolePath = "?ct=sdk2023&ac=role";
    public static String walletPath = "?ct=sdk&ac=wallet";
    public static String payCoinPath = "?ct=sdk2023&ac=paycoin";
    public static String payCoinGoPath = "?ct=sdk2023&ac=paycoin_go";
    public static String retrievePath = "?ct=sdk2023&ac=Retrieve";
    public static String checkWhUidPath = "?ct=sdk2023&ac=checkwhuid";

    public static String heartbeatPath = "?ct=sdk2023&ac=heartbeat";

    // 小红点
    public static String redPointPath = "?ct=sdkui&ac=red_point";

    //添加游戏沙盒日志上传接口
    public static String addGameSandboxLogPath = "?ct=sdk2023&ac=addGameSandboxLog";

}
