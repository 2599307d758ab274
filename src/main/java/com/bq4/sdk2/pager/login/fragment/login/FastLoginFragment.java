package com.bq4.sdk2.pager.login.fragment.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import org.cocos2dx.lib.d0;
import org.cocos2dx.lib.e;
import org.cocos2dx.lib.e0;
import org.cocos2dx.lib.j1;
import org.cocos2dx.lib.m;
import org.cocos2dx.lib.m1;
import org.cocos2dx.lib.r0;

public class FastLoginFragment extends Fragment {

    public CheckBox agreeCheckBox;

    // 对应图标
    public ImageView icon;

    // SDK 版本
    public TextView sdkVersion;

    // 游戏版本
    public TextView gameVersion;

    // 注册
    public TextView register;

    // 客服
    public TextView kefu;

    // 登录按钮
    public TextView loginButton;

    // 手机号登录
    public TextView phoneLogin;

    // 用户账号登录
    public TextView userLogin;

    // 附加说明
    public TextView extraText;

    /**
     * 工厂方法
     */
    public static FastLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        FastLoginFragment fragment = new FastLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(m.e("kyzh_fragment_fastlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        icon = view.findViewById(m.d("icon"));
        sdkVersion = (TextView) view.findViewById(m.d("tvSdkVersion"));
        gameVersion = (TextView) view.findViewById(m.d("tvGameVersion"));
        register = view.findViewById(m.d("tvRegister"));
        kefu = view.findViewById(m.d("tvKefu"));
        loginButton = view.findViewById(m.d("tvLogin"));
        phoneLogin = view.findViewById(m.d("tvPhoneLogin"));
        userLogin = view.findViewById(m.d("tvUserLogin"));
        extraText = view.findViewById(m.d("tv10"));
        agreeCheckBox = view.findViewById(m.d("cbphone"));

        icon.setImageResource(m.c("logo_new_round"));

        setupListeners();
        setupExtraText();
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

        setVisible(phoneLogin, e0.p.getLogin().getMobile());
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
        gameVersion.setText("游戏 C-" + e.a());
        sdkVersion.setText("版本 " + e0.a);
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
                if (d0.f()) {
                    m1.b("云挂机不支持示例平台一键登录");
                    return;
                }

                if (!agreeCheckBox.isChecked()) {
                    m1.a("请先阅读用户协议与隐私政策");
                } else {
                    d0.b(getActivity());
                }
            }
        });

        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", "SDK1000").build()));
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
