/*
 * Runs a phone-number flow with three states: 0 binds a first number, 1 verifies the bound number
 * by SMS code, and 2 takes a replacement number after that check. The start state comes from the
 * Nav content, and updateViewForState redraws the title and inputs for the current state. The code
 * button asks the server for an SMS code and keeps the returned token. The submit button needs
 * that token plus a typed code, then calls bindMobile or verifyMobile. A successful check clears
 * the token and moves to state 2, while a successful bind pops the fragment; a countdown timer on
 * the code button is shared by all states.
 */
package com.bq4.sdk2.pager.weal.fragment.bindphone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.SmsCodeTimer;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NetApi;
import org.cocos2dx.lib.ScreenUtils2;

public class PhoneFragment extends Fragment {


    public TitleView titleView;
    public TextView phoneLabel;
    public TextView codeButton;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView submitButton;


    /**
     * The bound number from Nav content; empty when none is bound, and sent as the old number when
     * rebinding in state 2.
     */
    public String phone;
    /**
     * Token from the last successful code request; submit refuses while it is empty, and it is
     * cleared after verification so the new number needs its own code.
     */
    public String token = "";
    public int state = 0;// 0未绑定手机号， 1已绑定手机验证， 2验证以后的再修改手机号

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_phone"), container, false);
    }

    /**
     * Set only when hosted by KyzhWealActivity; otherwise null, and onPause/onResume skip the
     * close toggle.
     */
    public KyzhWealActivity activity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Nav nav = (Nav) getArguments().getSerializable("nav");
        titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        phoneLabel = view.findViewById(ResourceHelper.getViewId("tvPhone"));
        codeButton = view.findViewById(ResourceHelper.getViewId("tvCode"));
        phoneInput = view.findViewById(ResourceHelper.getViewId("edtPhone"));
        codeInput = view.findViewById(ResourceHelper.getViewId("edtCode"));
        submitButton = view.findViewById(ResourceHelper.getViewId("tvSure"));

        phone = nav.getContent();
        if (getActivity() instanceof KyzhWealActivity){
            activity = (KyzhWealActivity) getActivity();
        }

        // 倒计时钟处理器
        countDownTimer = new SmsCodeTimer(getActivity(), codeButton, 6 * 1000, 1 * 1000);


        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
        // The state is derived once here: null or empty content gives 0, anything else 1; state 2
        // is reached only after a successful verification.
        if (TextUtils.isEmpty(phone)) {
            state = 0;
        } else {
            state = 1;
        }

        updateViewForState();
        bindClickListeners();
    }

    public final void updateViewForState() {
        if (state == 0) {// 添加手机号
            titleView.setTitle("绑定手机号", ResourceHelper.getColorId("kyzh_font_33"), true, false);

            ScreenUtils2.setVisible(false, phoneLabel);// 填写的手机号
            ScreenUtils2.setVisible(true, phoneInput);
        } else if (state == 1) {// 验证手机号
            titleView.setTitle("手机号验证", ResourceHelper.getColorId("kyzh_font_33"), true, false);

            ScreenUtils2.setVisible(true, phoneLabel);// 填写手机号验证码
            ScreenUtils2.setVisible(false, phoneInput);

            // Masks the middle digits, e.g. "13812345678" shows as "138****5678"; content shorter
            // than four characters makes substring throw.
            phoneLabel.setText("您当前绑定的手机号为" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        } else {// 换绑新手机号
            titleView.setTitle("修改手机号", ResourceHelper.getColorId("kyzh_font_33"), true, false);

            // Clears the code typed for the old number so it is not sent with the new one.
            codeInput.setText("");

            ScreenUtils2.setVisible(false, phoneLabel);
            ScreenUtils2.setVisible(true, phoneInput);

            // 重置倒计时以重用
            countDownTimer.onTick(0);
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity's close is disabled while this fragment is resumed and enabled again when
        // it pauses.
        if (activity != null) activity.setCloseEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) activity.setCloseEnabled(false);
    }

    public static PhoneFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        PhoneFragment fragment = new PhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SmsCodeTimer countDownTimer;

    public final void bindClickListeners() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field and holds the typed number; state 1 ignores it and
                // uses the stored number.
                String phone = phoneInput.getText().toString().trim();
                if (state == 0) {// 绑定
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShortToast(phoneInput.getHint().toString());
                        return;
                    }
                    // Disabled during the request to block repeat taps, and enabled again in both
                    // callbacks.
                    codeButton.setEnabled(false);
                    NetApi.sendSmsCode(phone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            codeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            // Each successful request replaces the token, so only the latest
                            // code's token is submitted.
                            PhoneFragment.this.token = token;
                        }

                        @Override
                        public void error(String error) {
                            codeButton.setEnabled(true);
                            ToastUtils.showShortToast(error);
                        }
                    });
                } else if (state == 2) {// 换绑
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShortToast(phoneInput.getHint().toString());
                        return;
                    }
                    codeButton.setEnabled(false);
                    NetApi.sendSmsCode(phone, "1", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            codeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            PhoneFragment.this.token = token;

                        }

                        @Override
                        public void error(String error) {
                            codeButton.setEnabled(true);
                            ToastUtils.showShortToast(error);
                        }
                    });

                } else {// 验证
                    codeButton.setEnabled(false);
                    // Verification sends type "2" to the already bound number, since the input is
                    // hidden in state 1; bind and rebind send type "1".
                    NetApi.sendSmsCode(PhoneFragment.this.phone, "2", new RequestListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            codeButton.setEnabled(true);
                            if (countDownTimer != null) countDownTimer.start();
                            PhoneFragment.this.token = token;

                        }

                        @Override
                        public void error(String error) {
                            codeButton.setEnabled(true);
                            ToastUtils.showShortToast(error);
                        }
                    });
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // A number is needed only if none is stored and none is typed, so in states 1 and
                // 2 the stored number satisfies this check.
                if (TextUtils.isEmpty(PhoneFragment.this.phone) && TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(phoneInput.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShortToast("请先获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToast(codeInput.getHint().toString());
                    return;
                }
                // Stays disabled until one of the callbacks below runs.
                submitButton.setEnabled(false);
                if (state == 0) {// 绑定手机号
                    // A first bind passes an empty old number, while the rebind branch passes the
                    // stored one.
                    NetApi.bindMobile("", phone, code, token, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(msg);
                            // isAdded guards against the reply arriving after the fragment has
                            // left its activity, when getActivity() could be null.
                            if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String error) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(error);
                        }
                    });
                } else if (state == 1) {// 验证
                    NetApi.verifyMobile(PhoneFragment.this.phone, code, token, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(msg);
                            // Clearing the token forces a fresh code for the new number before the
                            // state-2 submit.
                            PhoneFragment.this.token = "";
                            state = 2;
                            updateViewForState();
                        }

                        @Override
                        public void error(String error) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(error);
                        }
                    });
                } else {// 换绑
                    NetApi.bindMobile(PhoneFragment.this.phone, phone, code, token, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(msg);
                            // State is still 2 here, so this clears the code input again before
                            // the fragment is popped.
                            updateViewForState();
                            if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String error) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(error);
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Nulling the timer makes the null checks in pending code-request callbacks skip
            // start() after destruction.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
