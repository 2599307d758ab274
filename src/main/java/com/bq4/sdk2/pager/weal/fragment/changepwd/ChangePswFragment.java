/*
 * Lets a user with a bound phone number set a new password using an SMS code. onViewCreated reads
 * the Nav argument and leaves at once when it carries no phone. Otherwise it binds the views,
 * shows a masked phone number and calls initListeners. The code button stores the smsToken that
 * the confirm button later needs. On a successful reset the stored login data is cleared, and then
 * either the logout listener is told and the activity closes, or every SDK activity is finished
 * and the process exits. onResume and onPause turn the host activity's close control off and back
 * on.
 */
package com.bq4.sdk2.pager.weal.fragment.changepwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.SmsCodeTimer;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NetApi;

/**
 * 修改密码Fragment
 */
public class ChangePswFragment extends Fragment {

    public TextView phoneText;
    public EditText codeInput;
    public EditText passwordInput;
    public TextView codeButton;
    public TextView sureButton;


    /**
     * Phone number from the Nav content; it is used both for masking and for both network calls.
     */
    public String phone;
    /**
     * Set only by a successful SMS send; the confirm button refuses to submit while it is empty.
     */
    public String smsToken;

    /**
     * Stays null when the host is not a KyzhWealActivity, so onResume and onPause then do nothing.
     */
    public KyzhWealActivity activity;


    public static ChangePswFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav",nav);
        ChangePswFragment fragment = new ChangePswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_changepsw"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        phone = nav.getContent();
        // Without a bound phone there is nothing to verify, so the fragment toasts and leaves
        // before any view is bound.
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showShortToast("请先绑定手机号");
            // The Nav back flag decides whether leaving pops this fragment off the back stack or
            // closes the whole activity.
            if(nav.getBack()){
                getActivity().getSupportFragmentManager().popBackStack();
            }else {
                getActivity().finish();
            }
            return;
        }
        if(getActivity() instanceof KyzhWealActivity){
            activity = (KyzhWealActivity) getActivity();
        }
        TitleView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        phoneText = view.findViewById(ResourceHelper.getViewId("tvPhone"));
        codeInput = view.findViewById(ResourceHelper.getViewId("edtCode"));
        passwordInput = view.findViewById(ResourceHelper.getViewId("edtPsw"));
        codeButton = view.findViewById(ResourceHelper.getViewId("tvCode"));
        sureButton = view.findViewById(ResourceHelper.getViewId("tvSure"));

        titleView.setTitle("修改密码", ResourceHelper.getColorId("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nav.getBack()){
                    getActivity().getSupportFragmentManager().popBackStack();
                }else {
                    getActivity().finish();
                }

            }
        });

        // Keeps the first three and last four digits, so "13812345678" shows as "138****5678".
        phoneText.setText("您当前绑定的手机号为"+phone.substring(0,3)+"****"+ phone.substring(phone.length()-4));

        initListeners();
    }

    /**
     * 初始化点击监听
     */
    public final void initListeners() {

        //验证码
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request is in flight so repeated taps do not send several SMS
                // requests.
                codeButton.setEnabled(false);
                NetApi.sendSmsCode(phone, "2", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        codeButton.setEnabled(true);
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // would be null, so the countdown starts only while it is added.
                        if (isAdded()) new SmsCodeTimer(getActivity(),codeButton,6000L,1000L).start();
                        // The returned data is kept as the token that retrievePassword needs
                        // together with the typed code.
                        smsToken = data;
                        ToastUtils.showShortToast("获取验证码成功");
                    }

                    @Override
                    public void error(String msg) {
                        codeButton.setEnabled(true);
                        ToastUtils.showShortToast(msg);
                    }
                });
            }
        });

        //确认按钮
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showShortToast(codeInput.getHint().toString());
                    return;
                }

                // A code can be typed without ever requesting one, so this also checks that a send
                // succeeded first.
                if(TextUtils.isEmpty(ChangePswFragment.this.smsToken)){
                    ToastUtils.showShortToast("请获取验证码");
                    return;
                }


                String password = passwordInput.getText().toString().trim();
                // Empty fields are reported with the input's own hint text as the message.
                if(TextUtils.isEmpty(password)){
                    ToastUtils.showShortToast(passwordInput.getHint().toString());
                    return;
                }

                sureButton.setEnabled(false);
                NetApi.retrievePassword(phone, code, ChangePswFragment.this.smsToken, password, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showShortToast(data);
                        sureButton.setEnabled(true);
                        // Stored login data is cleared before either exit path, so no old session
                        // remains after the password changes.
                        KyzhLib.cleanData();
                        LogoutListener logoutListener = KyzhLib.logoutListener;
                        // A registered logout listener lets the host app react and keeps the app
                        // running; without one, all SDK screens are closed and the process ends.
                        if (logoutListener != null) {
                            logoutListener.success();
                            getActivity().finish();
                        } else {
                            KyzhSdk.finishAllSdkActivity();
                            System.exit(0);
                        }
                    }

                    @Override
                    public void error(String msg) {
                        sureButton.setEnabled(true);
                        ToastUtils.showShortToast(msg);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's close control stays off while this screen is visible and comes back in
        // onPause.
        if(activity!=null){
            activity.setCloseEnabled(Boolean.FALSE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(activity!=null){
            activity.setCloseEnabled(Boolean.TRUE);
        }
    }
}
