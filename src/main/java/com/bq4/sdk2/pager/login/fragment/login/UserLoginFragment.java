package com.bq4.sdk2.pager.login.fragment.login;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.MemberUserBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.cocos2dx.lib.b;
import org.cocos2dx.lib.c;
import org.cocos2dx.lib.c1;
import org.cocos2dx.lib.d0;
import org.cocos2dx.lib.d1;
import org.cocos2dx.lib.e0;
import org.cocos2dx.lib.g0;
import org.cocos2dx.lib.h0;
import org.cocos2dx.lib.j1;
import org.cocos2dx.lib.m;
import org.cocos2dx.lib.m1;
import org.cocos2dx.lib.r0;
import org.cocos2dx.lib.y0;
import org.cocos2dx.lib.z0;

public class UserLoginFragment extends Fragment {
    // 用户名/手机号
    public EditText userNameEdit;

    // 密码
    public EditText passwordEdit;

    // 登录按钮
    public TextView loginButton;

    // 附加说明
    public TextView extraText;

    // 注册
    public TextView register;

    // 客服
    public TextView kefu;

    // 一键登录
    public TextView fastLogin;

    // 手机号登录
    public TextView phoneLogin;

    // 协议复选框
    public CheckBox agreeCheckBox;

    // App 登录
    public LinearLayout appLoginLayout;

    // App 登录图标
    public ImageView fastLoginIcon;

    public static UserLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(m.e("kyzh_fragment_userlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appLoginLayout = view.findViewById(m.d("linAppLogin"));
        fastLoginIcon= view.findViewById(m.d("ivFastLogin"));
        register = view.findViewById(m.d("tvRegister"));
        kefu = view.findViewById(m.d("tvKefu"));
        userNameEdit = view.findViewById(m.d("edtUser"));
        passwordEdit = view.findViewById(m.d("edtPwd"));
        loginButton = view.findViewById(m.d("tvLogin"));
        extraText = view.findViewById(m.d("tv10"));
        fastLogin = view.findViewById(m.d("tvFastLogin"));
        phoneLogin = view.findViewById(m.d("tvPhoneLogin"));
        agreeCheckBox = view.findViewById(m.d("cbphone"));

        setupExtraText();
        setupListeners();
        bindLoginInfo();
    }

    public final void setupExtraText() {
        r0.a(getActivity(), extraText);
    }

    /**
     * 绑定按钮配置等
     */
    public final void bindLoginInfo() {
        j1.a(loginButton);

        fastLoginIcon.setImageResource(m.c("logo_new_round"));

        setVisible(appLoginLayout, e0.p.getLogin().getApp());
        setVisible(phoneLogin, e0.p.getLogin().getMobile());
        setVisible(register, e0.p.getLogin().getUsername());

        ArrayList<MemberUserBean> memberList = c.a();
        if (memberList != null && memberList.size() > 0) {
            userNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, m.c("kyzh_ic_down"), 0);
        } else {
            userNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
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

    public final void setupListeners() {
        userNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 取右侧的 Drawable，没有则不处理
                final Drawable drawable = userNameEdit.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                // 如果不是抬起事件，不处理事件
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                if (event.getX() > userNameEdit.getWidth() - userNameEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {

                    // 获取缓存帐号列表
                    ArrayList<MemberUserBean> memberList = c.a();
                    if (memberList == null || memberList.size() <= 0) {
                        return false;
                    }

                    b.a(memberList, userNameEdit, getContext(), new RequestListener() {
                        @Override
                        public void onSuccess(Object o) {
                            if (o instanceof MemberUserBean) {
                                MemberUserBean user = (MemberUserBean) o;

                                new y0.c().a("是否使用此账号")
                                        .c("确定").b(new y0.d() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        doLogin(user.getName(), z0.b(user.getPassword()));

                                        dialog.dismiss();
                                    }
                                }).a(getContext()).b();
                            }
                        }

                        @Override
                        public void error(String message) {
                            userNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    });
                }
                return false;
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 取右侧的 Drawable，没有则不处理
                final Drawable drawable = passwordEdit.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                // 如果不是抬起事件，不处理事件
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                if (event.getX() > passwordEdit.getWidth() - passwordEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    if (passwordEdit.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, m.c("kyzh_ic_hidepassword"), 0);
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, m.c("kyzh_ic_showpassword"), 0);
                    }
                }

                return false;
            }
        });

        kefu.setOnClickListener((View v) -> {
            BrowserActivity.start(getContext(), "联系客服", e0.p.getKefu_service().wx_url);
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", "SDK1003").build()));
            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", "SDK1002").build()));

                EventBus.getInstance().post("FASTLOGIN");
            }
        });

        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", "SDK1000").build()));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUsername = userNameEdit.getText().toString().trim();
                String mPassword = passwordEdit.getText().toString().trim();

                doLogin(mUsername, mPassword);
            }
        });
    }

    public final void doLogin(final String userName, final String password) {
        if (!agreeCheckBox.isChecked()) {
            m1.a("请先阅读用户协议与隐私政策");
        } else if (TextUtils.isEmpty(userName)) {
            m1.a(userNameEdit.getHint().toString());
        } else if (TextUtils.isEmpty(password)) {
            m1.a(passwordEdit.getHint().toString());
        } else {
            loginButton.setEnabled(false);

            h0.a(userName, password, new RequestListener<LoginBean.Data>() {
                @Override
                public void onSuccess(LoginBean.Data data) {
                    loginButton.setEnabled(true);

                    e0.l = data.getSdk_token();

                    if (!d0.f()) {
                        c1.f(e0.l);
                        g0.c("token").d("[user_pwd] token 已保存");
                    }

                    d1.b("sign_in", "1");

                    c.a(userName, z0.a(password), false);

                    if (data.getIdcard_verify() == 1) {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").build()));
                    } else {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").build()));
                    }
                }

                @Override
                public void error(String message) {
                    c.a(userName, z0.a(password), true);

                    m1.a(message);
                    loginButton.setEnabled(true);
                }
            });
        }
    }
}
