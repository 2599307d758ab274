/*
 * Logs in with a phone number and an SMS code. Tapping the code button calls NetApi.sendSmsCode
 * and keeps the returned token in smsToken. The login button checks agreement, phone, code and
 * token in that order, then calls AccountApi.loginByPhoneCode. On success the sdk token goes into
 * AppConstants.channelTag, is written to prefs unless on a cloud phone, and "sign_in" is set to
 * "1". The next page is then picked from idcard_verify. The remaining entries only post Nav JSON
 * on the EventBus to switch screens.
 */
package com.bq4.sdk2.pager.login.fragment.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import org.cocos2dx.lib.PrefsHelper;
import org.cocos2dx.lib.UserManager;
import org.cocos2dx.lib.SpHelper;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.SmsCodeTimer;
import org.cocos2dx.lib.ButtonStyles;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NetApi;
import org.cocos2dx.lib.PactUtils;
import org.cocos2dx.lib.NavRouter;

/**
 * 手机号登录
 */
public class PhoneLoginFragment extends Fragment {

    /**
     * Read on each login click; the phone login is refused while it is unticked. The code button
     * ignores it.
     */
    public CheckBox agreeCheckBox;

    /**
     * Icon inside the app-login row; its image is set in bindLoginInfo.
     */
    public ImageView fastLoginIcon;

    // App 登录
    public LinearLayout appLoginLayout;

    // 注册
    public TextView register;

    // 客服
    public TextView kefu;

    // 手机号
    public EditText phoneEdit;

    // 验证码
    public EditText codeEdit;

    // 获取验证码按钮
    public TextView codeButton;

    // 登录按钮
    public TextView loginButton;

    // 附加说明
    public TextView extraText;

    // 一键登录
    public TextView fastLogin;

    // 用户账号登录
    public TextView userLogin;

    /**
     * 获取验证码时返回的Token
     */
    public String smsToken = "";

    /**
     * 工厂方法
     */
    public static PhoneLoginFragment newInstance() {
        // Attaches an empty argument Bundle; nothing in this class reads from it.
        Bundle bundle = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at runtime; attachToRoot is false because the
        // container adds the view.
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_phonelogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every lookup must precede the three setup calls, which all dereference these fields. An
        // id missing from the layout would leave its field null.
        appLoginLayout = view.findViewById(ResourceHelper.getViewId("linAppLogin"));
        fastLoginIcon= view.findViewById(ResourceHelper.getViewId("ivFastLogin"));
        register = view.findViewById(ResourceHelper.getViewId("tvRegister"));
        kefu = view.findViewById(ResourceHelper.getViewId("tvKefu"));
        phoneEdit = view.findViewById(ResourceHelper.getViewId("edtPhone"));
        codeEdit = view.findViewById(ResourceHelper.getViewId("edtCode"));
        codeButton = view.findViewById(ResourceHelper.getViewId("tvCode"));
        loginButton = view.findViewById(ResourceHelper.getViewId("tvLogin"));
        extraText = view.findViewById(ResourceHelper.getViewId("tv10"));
        fastLogin = view.findViewById(ResourceHelper.getViewId("tvFastLogin"));
        userLogin = view.findViewById(ResourceHelper.getViewId("tvUserLogin"));
        agreeCheckBox = view.findViewById(ResourceHelper.getViewId("cbphone"));

        // Unlike the other login screens, config binding runs first here, then the links, then the
        // listeners.
        bindLoginInfo();
        setupExtraText();
        setupListeners();
    }

    public final void setupExtraText() {
        PactUtils.setPactLinks(getActivity(), extraText);
    }

    /**
     * 绑定按钮配置等
     */
    public final void bindLoginInfo() {
        ButtonStyles.applyButtonStyle(loginButton);
        // Both the code button and the login button get the shared button style, since both are
        // tappable actions on this screen.
        ButtonStyles.applyButtonStyle(codeButton);

        fastLoginIcon.setImageResource(ResourceHelper.getDrawableId("logo_new_round"));

        // The whole app-login row, icon included, is shown or hidden by the app flag. The
        // user-login and register entries follow their own flags.
        setVisible(appLoginLayout, AppConstants.configData.getLogin().getApp());
        setVisible(userLogin, AppConstants.configData.getLogin().userLogin);
        setVisible(register, AppConstants.configData.getLogin().getUsername());
    }

    /**
     * 设置控件可见或不可见
     * @param view 控件
     * @param visible 可见 true 否则 false
     */
    public final void setVisible(View view, Boolean visible) {
        // visible is a boxed Boolean and is unboxed here, so a null config flag throws instead of
        // hiding the view.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听器
     */
    public final void setupListeners() {
        // The support link opens in the SDK's BrowserActivity, using wx_url from the kefu service
        // config.
        kefu.setOnClickListener((View v) -> {
            BrowserActivity.start(getActivity(), "联系客服", AppConstants.configData.getKefu_service().wx_url);
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the register route as Nav JSON on the EventBus; the page switch happens
                // outside this fragment.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavRouter.REGISTER).build()));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The agreement is checked before either field is read, so an unticked box blocks
                // even a complete form.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showShortToast("请先阅读用户协议与隐私政策");
                    return;
                }

                // Both inputs are trimmed, so a field holding only spaces counts as empty in the
                // checks below.
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    // The field's hint text is reused as the prompt message.
                    ToastUtils.showShortToast(phoneEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToast(codeEdit.getHint().toString());
                    return;
                }
                // smsToken starts as "" and is only set by a successful code request. Login is
                // blocked until a code has been requested within this fragment instance.
                if (TextUtils.isEmpty(smsToken)) {
                    ToastUtils.showShortToast("请获取验证码");
                    return;
                }
                // Disabled for the length of the request so repeated taps cannot send duplicate
                // logins. Both callbacks turn it back on.
                loginButton.setEnabled(false);

                AccountApi.loginByPhoneCode(phone, code, smsToken, new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        // Re-enabled first, so the button works again even if later steps change
                        // pages.
                        loginButton.setEnabled(true);

                        // 1. 保存token
                        AppConstants.channelTag = data.getSdk_token();

                        // On a cloud phone the token lives only in memory in
                        // AppConstants.channelTag and is not written to prefs.
                        if (!UserManager.isCloudPhone()) {
                            PrefsHelper.setAccountToken(AppConstants.channelTag);
                            Logger.getInstance("token").info("[phone] token 已保存");
                        }

                        // 2. 设置已登录
                        SpHelper.putString("sign_in", "1");

                        // 3. 跳转下一步：根据实名情况，跳转到 小号选择/实名认证 页面
                        if (data.getIdcard_verify() == 1) {
                            // Worked case: idcard_verify 1 posts SMALL_LIST (sub-account choice).
                            // Any other value, for example 0, posts VERIFY with setO("0").
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavRouter.SMALL_LIST).build()));
                        } else {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavRouter.VERIFY).setO("0").build()));
                        }
                    }

                    @Override
                    public void error(String message) {
                        // On failure smsToken is left as it was, so the user can correct the code
                        // and try again without requesting a new one.
                        ToastUtils.showShortToast(message);
                        loginButton.setEnabled(true);
                    }
                });
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is needed to request a code; the agreement box and the
                // code field are not checked here.
                final String phone = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(phoneEdit.getHint().toString());
                    return;
                }

                // Disabled until the request answers, which stops a second request while one is in
                // flight.
                codeButton.setEnabled(false);

                // Passes the fixed "3" as the second argument. The String given to onSuccess is
                // the token that loginByPhoneCode needs later.
                NetApi.sendSmsCode(phone, "3", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        codeButton.setEnabled(true);

                        // The timer is bound to codeButton and started only if the fragment is
                        // still attached, because the reply may arrive after the user has left
                        // this screen.
                        SmsCodeTimer smsCodeTimer = new SmsCodeTimer(getActivity(), codeButton, 6000, 1000);
                        if (isAdded()) smsCodeTimer.start();

                        // Each successful request overwrites smsToken, so login always sends the
                        // most recent token.
                        smsToken = token;
                        ToastUtils.showShortToast("获取验证码成功");
                    }

                    @Override
                    public void error(String message) {
                        // Re-enabled so the user can retry, for example after correcting the
                        // number.
                        codeButton.setEnabled(true);
                        ToastUtils.showShortToast(message);
                    }
                });
            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app-login row posts the FAST_LOGIN route, which brings back the one-tap
                // screen.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", NavRouter.FAST_LOGIN).build()));
            }
        });

        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the USER_LOGIN route for account and password login.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("用户登录", NavRouter.USER_LOGIN).build()));
            }
        });
    }
}
