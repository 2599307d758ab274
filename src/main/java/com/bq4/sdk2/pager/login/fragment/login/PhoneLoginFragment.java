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

import org.cocos2dx.lib.c1;
import org.cocos2dx.lib.d0;
import org.cocos2dx.lib.d1;
import org.cocos2dx.lib.e0;
import org.cocos2dx.lib.g0;
import org.cocos2dx.lib.h0;
import org.cocos2dx.lib.j0;
import org.cocos2dx.lib.j1;
import org.cocos2dx.lib.m;
import org.cocos2dx.lib.m1;
import org.cocos2dx.lib.o1;
import org.cocos2dx.lib.r0;

/**
 * 手机号登录
 */
public class PhoneLoginFragment extends Fragment {

    public CheckBox agreeCheckBox;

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
        return inflater.inflate(m.e("kyzh_fragment_phonelogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appLoginLayout = view.findViewById(m.d("linAppLogin"));
        fastLoginIcon= view.findViewById(m.d("ivFastLogin"));
        register = view.findViewById(m.d("tvRegister"));
        kefu = view.findViewById(m.d("tvKefu"));
        phoneEdit = view.findViewById(m.d("edtPhone"));
        codeEdit = view.findViewById(m.d("edtCode"));
        codeButton = view.findViewById(m.d("tvCode"));
        loginButton = view.findViewById(m.d("tvLogin"));
        extraText = view.findViewById(m.d("tv10"));
        fastLogin = view.findViewById(m.d("tvFastLogin"));
        userLogin = view.findViewById(m.d("tvUserLogin"));
        agreeCheckBox = view.findViewById(m.d("cbphone"));

        bindLoginInfo();
        setupExtraText();
        setupListeners();
    }

    public final void setupExtraText() {
        r0.a(getActivity(), extraText);
    }

    /**
     * 绑定按钮配置等
     */
    public final void bindLoginInfo() {
        j1.a(loginButton);
        j1.a(codeButton);

        fastLoginIcon.setImageResource(m.c("logo_new_round"));

        setVisible(appLoginLayout, e0.p.getLogin().getApp());
        setVisible(userLogin, e0.p.getLogin().userLogin);
        setVisible(register, e0.p.getLogin().getUsername());
    }

    /**
     * 设置控件可见或不可见
     * @param view 控件
     * @param visible 可见 true 否则 false
     */
    public final void setVisible(View view, Boolean visible) {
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
        kefu.setOnClickListener((View v) -> {
            BrowserActivity.start(getContext(), "联系客服", e0.p.getKefu_service().wx_url);
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", "SDK1003").build()));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!agreeCheckBox.isChecked()) {
                    m1.a("请先阅读用户协议与隐私政策");
                    return;
                }

                String mPhoneName = phoneEdit.getText().toString().trim();
                String mPhoneCode = codeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(mPhoneName)) {
                    m1.a(phoneEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(mPhoneCode)) {
                    m1.a(codeEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(smsToken)) {
                    m1.a("请获取验证码");
                    return;
                }
                loginButton.setEnabled(false);

                h0.a(mPhoneName, mPhoneCode, smsToken, new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        loginButton.setEnabled(true);

                        // 1. 保存token
                        e0.l = data.getSdk_token();

                        if (!d0.f()) {
                            c1.f(e0.l);
                            g0.c("token").d("[phone] token 已保存");
                        }

                        // 2. 设置已登录
                        d1.b("sign_in", "1");

                        // 3. 跳转下一步：根据实名情况，跳转到 小号选择/实名认证 页面
                        if (data.getIdcard_verify() == 1) {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").build()));
                        } else {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").build()));
                        }
                    }

                    @Override
                    public void error(String message) {
                        m1.a(message);
                        loginButton.setEnabled(true);
                    }
                });
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mPhoneName = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(mPhoneName)) {
                    m1.a(phoneEdit.getHint().toString());
                    return;
                }

                codeButton.setEnabled(false);

                o1.a(mPhoneName, "3", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String o) {
                        codeButton.setEnabled(true);

                        j0 smsCodeTimer = new j0(getActivity(), codeButton, 6000, 1000);
                        smsCodeTimer.start();

                        smsToken = o;
                        m1.a("获取验证码成功");
                    }

                    @Override
                    public void error(String message) {
                        codeButton.setEnabled(true);
                        m1.a(message);
                    }
                });
            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", "SDK1002").build()));
            }
        });

        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("用户登录", "SDK1001").build()));
            }
        });
    }
}
