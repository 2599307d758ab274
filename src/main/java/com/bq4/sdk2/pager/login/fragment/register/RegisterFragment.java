/*
 * Shows a username and password registration form inside the SDK's login flow. When the view is
 * created, the widgets are looked up by resource name, the button and agreement link are styled,
 * click handlers are attached and the name field is pre-filled from a server request. Pressing
 * register checks the agreement box and both fields, disables the button and calls
 * AccountApi.registerByPassword. On success the form is saved to the photo album, the session
 * token is stored, and a JSON message on the EventBus moves the flow to the next screen. On error
 * the message is shown and the button re-enabled.
 */
package com.bq4.sdk2.pager.login.fragment.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.bytedance.applog.game.GameReportHelper;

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
import org.cocos2dx.lib.CryptoUtil;
import org.cocos2dx.lib.NavRouter;

public class RegisterFragment extends Fragment {

    public TextView registerButton;
    public EditText nameInput;
    public EditText pwdInput;
    public TextView agreementText;
    public CheckBox agreeCheckBox;
    public ImageView backButton;
    public FrameLayout rootLayout;

    /**
     * Attaches an empty Bundle so getArguments() returns a Bundle rather than null for code that
     * reads or adds arguments later.
     */
    public static RegisterFragment newInstance() {
        final RegisterFragment fragment = new RegisterFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_register"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameInput = view.findViewById(ResourceHelper.getViewId("edtName"));
        rootLayout = view.findViewById(ResourceHelper.getViewId("reRoot"));
        pwdInput = view.findViewById(ResourceHelper.getViewId("edtPwd"));
        registerButton = view.findViewById(ResourceHelper.getViewId("tvRegister"));
        agreementText = view.findViewById(ResourceHelper.getViewId("tv10"));
        agreeCheckBox = view.findViewById(ResourceHelper.getViewId("cbphone"));
        backButton = view.findViewById(ResourceHelper.getViewId("ivBack"));

        // These calls rely on the fields above being assigned first.
        styleRegisterButton();
        setupAgreementLink();
        setupClickListeners();
        fillDefaultName();
    }

    public final void fillDefaultName() {
        // The string passed to onSuccess replaces the name field's text, so the user sees a
        // suggested account name they can edit before registering. A failure only shows a toast
        // and leaves the field as it was.
        AccountApi.fetchMemberData(new RequestListener<String>() {
            @Override
            public void onSuccess(String member_id) {
                nameInput.setText(member_id);
            }

            @Override
            public void error(String msg) {
                ToastUtils.showShortToast(msg);
            }
        });
    }

    public final void setupAgreementLink() {
        PactUtils.setPactLinks(getActivity(), agreementText);
    }

    public final void styleRegisterButton() {
        ButtonStyles.applyButtonStyle(registerButton);
    }

    /**
     * Copies the drawing cache into a new Bitmap before the cache is disabled, because disabling
     * the cache destroys the cached bitmap. The image is inserted into MediaStore with a
     * CryptoUtil timestamp as title and an empty description. Any exception only produces a
     * failure toast and a stack trace.
     */
    public final void saveViewToAlbum(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        try {
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, CryptoUtil.currentTimestamp(), "");
            ToastUtils.showShortToast("已保存到相册");
        } catch (Exception e) {
            ToastUtils.showShortToast("保存到相册失败");
            e.printStackTrace();
        }
    }

    public final void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack, returning to whichever fragment was shown
                // before this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order agreement, name, password, and the first failure ends
                // the click. An empty field shows that field's own hint as the message, so each
                // field is expected to have a hint set in the layout.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showShortToast("请先阅读用户协议与隐私政策");
                    return;
                }

                // Both values are trimmed, so input made only of spaces counts as empty, and
                // surrounding spaces are not sent to the server.
                String nameStr = nameInput.getText().toString().trim();
                String pwdStr = pwdInput.getText().toString().trim();

                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtils.showShortToast(nameInput.getHint().toString());
                    return;
                }

                if (TextUtils.isEmpty(pwdStr)) {
                    ToastUtils.showShortToast(pwdInput.getHint().toString());
                    return;
                }

                // The button stays disabled until a callback runs, which blocks duplicate
                // registrations from repeated taps. Both onSuccess and error turn it back on.
                registerButton.setEnabled(false);

                // 调用账号注册（第一个参数为账号，第二个参数为密码）
                AccountApi.registerByPassword(nameStr, pwdStr, new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        // The whole form, including the generated account name, is saved as an
                        // image so the user keeps a record of the account; the typed password is
                        // masked while it is drawn, as the album is open to other apps.
                        pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        saveViewToAlbum(rootLayout);
                        // A null transformation shows the password field's text unmasked again
                        // once the capture is done.
                        pwdInput.setTransformationMethod(null);
                        registerButton.setEnabled(true);

                        // Reports a successful register event to GameReportHelper with the method
                        // label sdkReg.
                        GameReportHelper.onEventRegister("sdkReg", true);
                        Logger.getInstance("JuLiang").error("juliang - 6.上报行为日数据 - 注册 - GameReportHelper.onEventRegister(\"sdkPhone\", true);");

                        // The token is kept in AppConstants.channelTag for this session, and written through PrefsHelper.setAccountToken
                        // only when UserManager.isCloudPhone() is false.
                        PrefsHelper.clearAccountToken();
                        // Any earlier stored token is cleared first, so on a cloud phone no older
                        // account token stays saved when the new one is not written.
                        AppConstants.channelTag = data.getSdk_token();
                        if (!UserManager.isCloudPhone()) {
                            PrefsHelper.setAccountToken(AppConstants.channelTag);
                            Logger.getInstance("token").info("[register] token 已保存");
                        }
                        // The sign_in flag is set to 1 through SpHelper whether or not the token
                        // was written.
                        SpHelper.putString("sign_in", "1");
                        // An idcard_verify value of 1 sends the flow to the sub-account list. Any
                        // other value routes to identity verification with the extra option set to
                        // 0. Both targets are Nav objects serialized by Gson, so EventBus
                        // listeners receive a JSON string rather than the object.
                        if (data.getIdcard_verify() == 1) {
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavRouter.SMALL_LIST).build()));
                        } else {
                            // 未实名认证，跳转到实名认证
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavRouter.VERIFY).setO("0").build()));
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.showShortToast(msg);
                        registerButton.setEnabled(true);
                    }
                });

            }
        });
    }

}
