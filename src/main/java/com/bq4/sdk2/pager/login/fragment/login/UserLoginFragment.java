/*
 * Logs in with a username and password, and offers a dropdown of remembered accounts. The username
 * field shows a down arrow only while MemberAccountStore holds saved accounts. Tapping the arrow
 * opens a popup, and a confirmed pick decrypts that account's stored password and runs doLogin,
 * the same path the login button takes. doLogin validates the input, then calls
 * AccountApi.loginByPassword. On success it stores the token, marks the user signed in, saves the
 * account encrypted and routes by idcard_verify. On failure it also saves the account, with a
 * different flag. The password field's right-hand icon switches the text between hidden and shown.
 */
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

import org.cocos2dx.lib.MemberNamePopup;
import org.cocos2dx.lib.MemberAccountStore;
import org.cocos2dx.lib.PrefsHelper;
import org.cocos2dx.lib.UserManager;
import org.cocos2dx.lib.SpHelper;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ButtonStyles;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.PactUtils;
import org.cocos2dx.lib.ConfirmDialog;
import org.cocos2dx.lib.CryptoUtil;
import org.cocos2dx.lib.NavRouter;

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

    /**
     * Attaches an empty argument Bundle; nothing in this class reads from it.
     */
    public static UserLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at runtime; attachToRoot is false because the
        // container adds the view.
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_userlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every lookup must precede the setup calls, which dereference these fields. fastLogin is
        // looked up but gets no listener or visibility rule.
        appLoginLayout = view.findViewById(ResourceHelper.getViewId("linAppLogin"));
        fastLoginIcon= view.findViewById(ResourceHelper.getViewId("ivFastLogin"));
        register = view.findViewById(ResourceHelper.getViewId("tvRegister"));
        kefu = view.findViewById(ResourceHelper.getViewId("tvKefu"));
        userNameEdit = view.findViewById(ResourceHelper.getViewId("edtUser"));
        passwordEdit = view.findViewById(ResourceHelper.getViewId("edtPwd"));
        loginButton = view.findViewById(ResourceHelper.getViewId("tvLogin"));
        extraText = view.findViewById(ResourceHelper.getViewId("tv10"));
        fastLogin = view.findViewById(ResourceHelper.getViewId("tvFastLogin"));
        phoneLogin = view.findViewById(ResourceHelper.getViewId("tvPhoneLogin"));
        agreeCheckBox = view.findViewById(ResourceHelper.getViewId("cbphone"));

        // The listeners are installed before bindLoginInfo sets the arrow. This works because the
        // username touch handler reads the drawable at touch time, not when it is installed.
        setupExtraText();
        setupListeners();
        bindLoginInfo();
    }

    public final void setupExtraText() {
        PactUtils.setPactLinks(getActivity(), extraText);
    }

    /**
     * 绑定按钮配置等
     */
    public final void bindLoginInfo() {
        ButtonStyles.applyButtonStyle(loginButton);

        // Fills the icon inside the app-login row, which is itself shown or hidden by the app flag
        // just below.
        fastLoginIcon.setImageResource(ResourceHelper.getDrawableId("logo_new_round"));

        setVisible(appLoginLayout, AppConstants.configData.getLogin().getApp());
        setVisible(phoneLogin, AppConstants.configData.getLogin().getMobile());
        setVisible(register, AppConstants.configData.getLogin().getUsername());

        // The right-hand drawable is the only signal the username touch handler checks. A null or
        // empty account list clears all four drawables, so taps on the field then fall straight
        // through.
        ArrayList<MemberUserBean> memberList = MemberAccountStore.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            userNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceHelper.getDrawableId("kyzh_ic_down"), 0);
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
        // visible is a boxed Boolean and is unboxed here, so a null config flag throws instead of
        // hiding the view.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void setupListeners() {
        // Opens the remembered-account popup when the down arrow at the right edge of the username
        // field is tapped.
        userNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 取右侧的 Drawable，没有则不处理
                final Drawable drawable = userNameEdit.getCompoundDrawables()[2];
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand arrow. With no arrow the touch is left entirely to the EditText.
                if (drawable == null) {
                    return false;
                }
                // 如果不是抬起事件，不处理事件
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Hit test for the arrow. Example: width 600, right padding 20, icon 40 gives 600
                // − 20 − 40 = 540, so a release at x = 560 opens the list while x = 300 only
                // places the cursor.
                if (event.getX() > userNameEdit.getWidth() - userNameEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {

                    // 获取缓存帐号列表
                    ArrayList<MemberUserBean> memberList = MemberAccountStore.getMemberList();
                    // The list is fetched again at tap time, because the store may have changed
                    // since the arrow was drawn.
                    if (memberList == null || memberList.size() <= 0) {
                        return false;
                    }

                    // The popup reports the chosen entry through onSuccess as a plain Object, and
                    // reports failure through error.
                    MemberNamePopup.showMemberNamePopup(memberList, userNameEdit, getActivity(), new RequestListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Only a MemberUserBean goes on to the confirm dialog; any other
                            // object is ignored.
                            if (o instanceof MemberUserBean) {
                                MemberUserBean user = (MemberUserBean) o;

                                new ConfirmDialog.Builder().setMessage("是否使用此账号")
                                        .setConfirmText("确定").setConfirmListener(new ConfirmDialog.DialogClickListener() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        // Stored passwords are kept in aesEncrypt form, so they
                                        // are decrypted before doLogin. doLogin still checks the
                                        // agreement box, so a pick can be refused there. The
                                        // dialog closes right away because the login request runs
                                        // asynchronously.
                                        doLogin(user.getName(), CryptoUtil.aesDecrypt(user.getPassword()));

                                        dialog.dismiss();
                                    }
                                }).create(getActivity()).showDialog();
                            }
                        }

                        @Override
                        public void error(String message) {
                            // Clearing the arrow makes the drawable null check above ignore later
                            // taps until bindLoginInfo runs again.
                            userNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    });
                }
                // Every path returns false, so the EditText still receives the touch for focus and
                // cursor placement, even after the popup opens.
                return false;
            }
        });

        // Toggles password visibility when the icon at the right edge of the password field is
        // tapped.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 取右侧的 Drawable，没有则不处理
                final Drawable drawable = passwordEdit.getCompoundDrawables()[2];
                // With no right-hand icon in the layout, the field never toggles.
                if (drawable == null) {
                    return false;
                }
                // 如果不是抬起事件，不处理事件
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Same right-edge hit test as the username field, measured with the password
                // field's own width, padding and icon.
                if (event.getX() > passwordEdit.getWidth() - passwordEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // Only the HideReturnsTransformationMethod singleton counts as shown. Any
                    // other method, including the initial password mask, counts as hidden, so the
                    // first tap reveals the text and swaps in the hide icon.
                    if (passwordEdit.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceHelper.getDrawableId("kyzh_ic_hidepassword"), 0);
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceHelper.getDrawableId("kyzh_ic_showpassword"), 0);
                    }
                }

                // Not consumed, so the EditText still handles the touch for cursor placement.
                return false;
            }
        });

        kefu.setOnClickListener((View v) -> {
            // The support link opens in the SDK's BrowserActivity, using wx_url from the kefu
            // service config.
            BrowserActivity.start(getActivity(), "联系客服", AppConstants.configData.getKefu_service().wx_url);
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the register route as Nav JSON on the EventBus.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("注册", NavRouter.REGISTER).build()));
            }
        });

        appLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two events are posted in this order: the Nav JSON for FAST_LOGIN, then the plain
                // string "FASTLOGIN" on the same bus.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("一键登录", NavRouter.FAST_LOGIN).build()));

                EventBus.getInstance().post("FASTLOGIN");
            }
        });

        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the PHONE_LOGIN route as Nav JSON.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("手机号登录", NavRouter.PHONE_LOGIN).build()));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading or trailing spaces in a typed password are
                // dropped before login and before the account is saved.
                String userName = userNameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();

                // Uses the same doLogin path as a remembered-account pick.
                doLogin(userName, password);
            }
        });
    }

    /**
     * Checks run in order: agreement, then username, then password. The first one that fails shows
     * its toast and sends nothing. Only when all pass is the request made.
     */
    public final void doLogin(final String userName, final String password) {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showShortToast("请先阅读用户协议与隐私政策");
        } else if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShortToast(userNameEdit.getHint().toString());
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(passwordEdit.getHint().toString());
        } else {
            // Disabled while the request runs so repeated taps cannot send duplicates; both
            // callbacks turn it back on.
            loginButton.setEnabled(false);

            AccountApi.loginByPassword(userName, password, new RequestListener<LoginBean.Data>() {
                @Override
                public void onSuccess(LoginBean.Data data) {
                    loginButton.setEnabled(true);

                    // The returned sdk token is kept in memory first, then written to prefs unless
                    // on a cloud phone.
                    AppConstants.channelTag = data.getSdk_token();

                    if (!UserManager.isCloudPhone()) {
                        PrefsHelper.setAccountToken(AppConstants.channelTag);
                        Logger.getInstance("token").info("[user_pwd] token 已保存");
                    }

                    // Marks the user as signed in by writing "1" under the "sign_in" key.
                    SpHelper.putString("sign_in", "1");

                    // After success the account is saved with the aesEncrypt form of the password
                    // and false as the third argument. This is what later fills the dropdown list.
                    MemberAccountStore.saveMemberAccount(userName, CryptoUtil.aesEncrypt(password), false);

                    // Worked case: idcard_verify 1 posts SMALL_LIST. Any other value, for example
                    // 0, posts VERIFY with setO("0").
                    if (data.getIdcard_verify() == 1) {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavRouter.SMALL_LIST).build()));
                    } else {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavRouter.VERIFY).setO("0").build()));
                    }
                }

                @Override
                public void error(String message) {
                    // A failed login also saves the name and encrypted password, with the third
                    // argument set to true this time.
                    MemberAccountStore.saveMemberAccount(userName, CryptoUtil.aesEncrypt(password), true);

                    ToastUtils.showShortToast(message);
                    // Re-enabled after the toast so the user can correct the input and try again.
                    loginButton.setEnabled(true);
                }
            });
        }
    }
}
