/*
 * Turns a Nav into navigation: a web page, another app, or one of the SDK fragments placed in the
 * host activity's frame_content container. jumpTo checks in order for a non-empty URL, then an
 * android_app target, then the type code alone. The string constants are the type codes also used
 * by NavAdapter and OneKeyLogin when they build Navs. replaceFragment performs every fragment swap
 * and decides whether Back can return to the previous screen.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.pager.login.fragment.login.FastLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.PhoneLoginFragment;
import com.bq4.sdk2.pager.login.fragment.login.UserLoginFragment;
import com.bq4.sdk2.pager.login.fragment.register.RegisterFragment;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.login.fragment.small.AddSmallFragment;
import com.bq4.sdk2.pager.login.fragment.small.SmallFragment;
import com.bq4.sdk2.pager.login.fragment.verify.VerifyFragment;
import com.bq4.sdk2.pager.weal.fragment.KefuFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;
import com.bq4.sdk2.pager.weal.fragment.bindphone.PhoneFragment;
import com.bq4.sdk2.pager.weal.fragment.changepwd.ChangePswFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeDetailFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeFragment;
import com.bq4.sdk2.pager.weal.fragment.pay.BuyCoinFragment;
import com.bq4.sdk2.pager.weal.fragment.pay.PayRecordFragment;
import com.bq4.sdk2.pager.weal.fragment.small.AddNumFragment;
import com.bq4.sdk2.pager.weal.fragment.small.ChangeNumFragment;
import com.google.gson.Gson;

public class NavRouter {

    /**
     * Type codes are compared as plain strings, so short numeric codes such as "3" and the "SDK…"
     * codes share one namespace.
     */
    public static final String LOGIN_ENTRY = "SDK0000";
    public static final String PHONE_LOGIN = "SDK1000";
    public static final String USER_LOGIN = "SDK1001";
    public static final String FAST_LOGIN = "SDK1002";
    public static final String REGISTER = "SDK1003";
    public static final String ADD_SMALL = "SDK1004";
    /**
     * OneKeyLogin posts this code when ID verification is still needed after login.
     */
    public static final String VERIFY = "3";
    public static final String SMALL_LIST = "SDK1006";
    public static final String LOGIN_RESULT = "SDK1007";

    /**
     * These two codes matter only when the nav has a URL. BROWSER opens the SDK's browser
     * activity, APP_JUMP hands the URL to an outside app, and NavAdapter also tests APP_JUMP on
     * click.
     */
    public static final String BROWSER = "998";
    public static final String APP_JUMP = "999";

    public static final String CHANGE_NUM = "SDK2002";
    public static final String ADD_NUM = "SDK2001";
    public static final String BALL = "SDK2000";
    public static final String PHONE_BIND = "11";
    public static final String CHANGE_PSW = "12";
    public static final String PAY_RECORD = "8";
    public static final String NOTICE = "7";
    public static final String SUPPORT = "kefu";

    public static final String TYPE_FOUR = "4";

    public static final String NOTICE_DETAIL = "SDK2003";
    public static final String BUY_COIN = "SDK2004";
    public static final String ACCOUNT_TYPE = "account";
    public static final String COIN_TYPE = "coin";
    public static final String CODE_2006 = "SDK2006";


    /**
     * URL first, then app, then type. For example, a type "7" nav with empty URL and android_app
     * opens NoticeFragment, but the same nav with a URL opens KyzhWebFragment, because the URL
     * check wins.
     */
    public static void jumpTo(FragmentActivity context, Nav nav) {
        Logger.getInstance("NavUtils").error("jumpTo: " + nav);
        // TextUtils.isEmpty treats null and "" alike, so a missing URL falls through to the app
        // check.
        if (!TextUtils.isEmpty(nav.getUrl())) {
            // 跳转网页
            switch (nav.getType()) {
                // A switch on a String throws NullPointerException when the value is null, so
                // every nav that reaches a switch must have a non-null type.
                case BROWSER:
                    BrowserActivity.start(context, nav.getName(), nav.getUrl());
                    break;
                case APP_JUMP:
                    openUrlInBrowser(context, nav);
                    break;
                default:
                    // Any other type that has a URL shows the page in the SDK's web fragment,
                    // using the nav's back flag.
                    replaceFragment(context, KyzhWebFragment.newInstance(nav), nav.getBack());
                    break;
            }
        } else if (!TextUtils.isEmpty(nav.getAndroid_app())) {
            // app跳转
            jumpToApp(context, nav);
        } else {
            switch (nav.getType()) {
                case PHONE_LOGIN:
                    // The three login pages replace without adding to the back stack. REGISTER and
                    // LOGIN_RESULT are added, so Back from them returns to the page before.
                    replaceFragment(context, PhoneLoginFragment.newInstance(), false);
                    break;
                case USER_LOGIN:
                    replaceFragment(context, UserLoginFragment.newInstance(), false);
                    break;
                case FAST_LOGIN:
                    replaceFragment(context, FastLoginFragment.newInstance(), false);
                    break;
                case REGISTER:
                    replaceFragment(context, RegisterFragment.newInstance(), true);
                    break;
                // first_login 1 opens the phone page, 2 opens the user page, and any other value
                // opens fast login. The one-key auth page then starts on top, and its result is
                // ignored here.
                case LOGIN_ENTRY:
                    switch (AppConstants.configData.getFirst_login()) {
                        case 1:// 手机预选中
                            replaceFragment(context, PhoneLoginFragment.newInstance(), false);
                            break;
                        case 2:// 用户预选中
                            replaceFragment(context, UserLoginFragment.newInstance(), false);
                            break;
                        default:// 默认预选中
                            replaceFragment(context, FastLoginFragment.newInstance(), false);
                            break;
                    }
                    // OneKeyLogin shows this page only when is_click_login is 1.
                    OneKeyLogin.startOneKeyAuth(context, new OneKeyLogin.LoginCallback() {
                        @Override
                        public void onResult(boolean isOk) {
                        }
                    });
                    break;
                case SMALL_LIST:
                    replaceFragment(context, SmallFragment.newInstance(), false);
                    break;
                case ADD_SMALL:
                    replaceFragment(context, AddSmallFragment.newInstance(), nav.getBack());
                    break;
                case LOGIN_RESULT:
                    replaceFragment(context,
                            LoginResultFragment.newInstance(), true);
                    break;
                case CHANGE_NUM:
                    replaceFragment(context, ChangeNumFragment.newInstance(nav), nav.getBack());
                    break;
                case ADD_NUM:
                    replaceFragment(context, AddNumFragment.newInstance(), nav.getBack());
                    break;
                case BALL:
                    try {
                        // Converting the payload to JSON and back turns it, whatever its runtime
                        // type, into a UserBallBean. Any failure here shows the error toast
                        // instead of propagating.
                        String o = new Gson().toJson(nav.getO());
                        replaceFragment(context,
                                BallFragment.newInstance(new Gson().fromJson(o, UserBallBean.class)), nav.getBack());
                    } catch (Exception e) {
                        ToastUtils.showShortToast("出现异常");
                    }
                    break;
                case PHONE_BIND:
                    replaceFragment(context, PhoneFragment.newInstance(nav), nav.getBack());
                    break;
                case CHANGE_PSW:
                    replaceFragment(context, ChangePswFragment.newInstance(nav), nav.getBack());
                    break;
                case NOTICE:
                    replaceFragment(context, NoticeFragment.newInstance(nav), nav.getBack());
                    break;
                case SUPPORT:
                    replaceFragment(context, KefuFragment.newInstance(nav), nav.getBack());
                    break;
                case PAY_RECORD:
                    replaceFragment(context, PayRecordFragment.newInstance(nav), nav.getBack());
                    break;
                // VERIFY is guarded the same way, so an exception from newInstance or the
                // transaction becomes a toast.
                case VERIFY:
                    try {
                        replaceFragment(context, VerifyFragment.newInstance(nav), nav.getBack());
                    } catch (Exception e) {
                        ToastUtils.showShortToast("出现异常");
                    }
                    break;

                case NOTICE_DETAIL:
                    replaceFragment(context, NoticeDetailFragment.newInstance(nav), nav.getBack());
                    break;
                case BUY_COIN:
                    replaceFragment(context, BuyCoinFragment.newInstance(nav), nav.getBack());
                    break;
                // Types with no page show a notice toast; types with a URL never reach this point.
                default:
                    ToastUtils.showShortToast("功能升级中");
                    break;
            }
        }
    }

    /**
     * android_app holds an activity class and an integer, separated by "||". For example,
     * "Main||2" starts class Main in AppConstants.gamePackage with extra type=2. A value without
     * "||" throws on split[1], and a non-numeric second part throws NumberFormatException.
     */
    public static void jumpToApp(FragmentActivity context, Nav nav) {
        Intent intent = new Intent();
        String[] split = nav.getAndroid_app().split("\\|\\|");
        intent.setClassName(AppConstants.gamePackage, split[0]);
        intent.putExtra("type", Integer.parseInt(split[1]));// 建议判断参数类型
        PackageManager packageManager = context.getPackageManager();
        // 参数二，使用过滤器，传0代表不过滤，匹配并且默认
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // resolveActivity returns null when no matching activity is installed; in that case the
        // download address from configData is opened instead.
        if (resolveInfo != null) {
            // 如果有调App
            context.startActivityForResult(intent, 1000);
            // The activity result comes back to the host activity with request code 1000.
            return;
        } else {
            // 未安装App,如果有，就 调用浏览器打开 输入的网址
            String value = AppConstants.configData.getAppdown();
            // A null download address makes Uri.parse throw NullPointerException before any
            // browser check.
            Uri web = Uri.parse(value);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, web);
            // Checking resolveActivity before startActivity avoids ActivityNotFoundException when
            // nothing can view the URI; the toast reports that case instead.
            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(browserIntent);
            } else {
                Toast.makeText(context, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same steps as openUrl but takes a FragmentActivity, which is what jumpTo passes in.
     */
    public static void openUrlInBrowser(FragmentActivity context, Nav nav) {
        Intent intent = new Intent();
        String content = nav.getUrl();
        PackageManager packageManager = context.getPackageManager();
        // 参数二，使用过滤器，传0代表不过滤，匹配并且默认
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            // 如果有调App
            context.startActivityForResult(intent, 1000);
            return;
        } else {
            // 未安装App,如果有，就 调用浏览器打开 输入的网址
            Uri uri = Uri.parse(content);
            // Uri.parse does no validation, so a malformed URL only surfaces as nothing resolving,
            // which leads to the toast.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(browserIntent);
            } else {
                Toast.makeText(context, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * NavAdapter calls this for APP_JUMP rows; unlike jumpTo, it does not check first that the
     * nav's URL is non-empty.
     */
    public static void openUrl(Activity context, Nav nav) {
        Intent intent = new Intent();
        String content = nav.getUrl();
        PackageManager packageManager = context.getPackageManager();
        // 参数二，使用过滤器，传0代表不过滤，匹配并且默认
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            // 如果有调App
            context.startActivityForResult(intent, 1000);
            return;
        } else {
            // 未安装App,如果有，就 调用浏览器打开 输入的网址
            Uri uri = Uri.parse(content);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(browserIntent);
            } else {
                Toast.makeText(context, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces whatever fragment is in frame_content. backStack is a boxed Boolean, so a null
     * value throws when it is unboxed in the test below.
     */
    public static void replaceFragment(FragmentActivity context, Fragment fragment,
                                        Boolean backStack) {
        FragmentTransaction fragmentTransaction = context
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceHelper.getViewId("frame_content"), fragment);
        // Without this, Back leaves the host screen instead of restoring the replaced fragment.
        if (backStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // commit() schedules the change; if called after the activity has saved its state, it
        // throws IllegalStateException.
        fragmentTransaction.commit();
    }
}
