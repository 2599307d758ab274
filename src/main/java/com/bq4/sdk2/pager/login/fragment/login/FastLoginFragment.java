/*
 * Shows a one-tap login screen. It inflates a layout found by name, binds its views, fills in the
 * version labels, shows or hides the other login entries from the loaded login config, and wires
 * the click handlers. Moving to another screen is never done here. Each handler turns a Nav (title
 * plus route) into JSON with Gson and posts that string on the shared EventBus. The one-tap button
 * refuses on a cloud phone and needs the agreement checkbox ticked before it hands off to
 * UserManager.platformLogin.
 */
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

import org.cocos2dx.lib.UserManager;
import org.cocos2dx.lib.CrashApi;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.ButtonStyles;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.PactUtils;
import org.cocos2dx.lib.NavRouter;

public class FastLoginFragment extends Fragment {

    /**
     * Agreement checkbox. The login button reads its checked state on every click, so the one-tap
     * login cannot start while it is unticked.
     */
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
        // Attaches an empty argument Bundle; nothing in this class reads from it.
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
        // The layout id is resolved by name at runtime through ResourceHelper. attachToRoot is
        // false because the fragment's container adds the returned view itself.
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_fastlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every lookup must run before the three setup calls below, which dereference these
        // fields. An id that is not in the layout leaves its field null, and the setup calls would
        // then fail.
        icon = view.findViewById(ResourceHelper.getViewId("icon"));
        sdkVersion = view.findViewById(ResourceHelper.getViewId("tvSdkVersion"));
        gameVersion = view.findViewById(ResourceHelper.getViewId("tvGameVersion"));
        register = view.findViewById(ResourceHelper.getViewId("tvRegister"));
        kefu = view.findViewById(ResourceHelper.getViewId("tvKefu"));
        loginButton = view.findViewById(ResourceHelper.getViewId("tvLogin"));
        phoneLogin = view.findViewById(ResourceHelper.getViewId("tvPhoneLogin"));
        userLogin = view.findViewById(ResourceHelper.getViewId("tvUserLogin"));
        extraText = view.findViewById(ResourceHelper.getViewId("tv10"));
        agreeCheckBox = view.findViewById(ResourceHelper.getViewId("cbphone"));

        icon.setImageResource(ResourceHelper.getDrawableId("logo_new_round"));

        setupListeners();
        setupExtraText();
        bindLoginInfo();
    }

    public final void setupExtraText() {
        // PactUtils turns the extra text view into the agreement links. It needs the host
        // activity, so it only makes sense while the fragment is attached.
        PactUtils.setPactLinks(getActivity(), extraText);
    }

    /**
     * 绑定按钮配置等
     */
    public final void bindLoginInfo() {
        ButtonStyles.applyButtonStyle(loginButton);

        // Each flag from configData.getLogin() decides whether its entry shows. A false flag uses
        // GONE, so the entry gives up its layout space instead of leaving a blank gap.
        setVisible(phoneLogin, AppConstants.configData.getLogin().getMobile());
        setVisible(userLogin, AppConstants.configData.getLogin().userLogin);
        setVisible(register, AppConstants.configData.getLogin().getUsername());
    }

    /**
     * 设置控件可见或不可见
     * @param view 控件
     * @param visible 可见 true 否则 false
     */
    public final void setVisible(View view, Boolean visible) {
        // visible is a boxed Boolean and is unboxed here, so a null config flag would throw
        // NullPointerException rather than hide the view.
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
        // The version labels are filled here, beside the listeners, not in bindLoginInfo. The game
        // version always gets the fixed "C-" prefix.
        gameVersion.setText("游戏 C-" + CrashApi.getGameVersion());
        sdkVersion.setText("版本 " + AppConstants.sdkVersion);
        kefu.setOnClickListener((View v) -> {
            // The support link opens in the SDK's own BrowserActivity, using wx_url from the kefu
            // service config.
            BrowserActivity.start(getActivity(), "联系客服", AppConstants.configData.getKefu_service().wx_url);
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the register page by posting the JSON of a Nav with route
                // NavRouter.REGISTER on the EventBus singleton.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavRouter.REGISTER).build()));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cloud-phone check runs before the agreement check. On a cloud phone the long
                // toast shows whatever the checkbox state is, and platformLogin is never reached.
                if (UserManager.isCloudPhone()) {
                    ToastUtils.showLongToast("云挂机不支持示例平台一键登录");
                    return;
                }

                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showShortToast("请先阅读用户协议与隐私政策");
                } else {
                    UserManager.platformLogin(getActivity());
                }
            }
        });

        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same EventBus pattern as register, this time with the PHONE_LOGIN route.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", NavRouter.PHONE_LOGIN).build()));
            }
        });

        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("用户登录", NavRouter.USER_LOGIN).build()));
            }
        });
    }

}
