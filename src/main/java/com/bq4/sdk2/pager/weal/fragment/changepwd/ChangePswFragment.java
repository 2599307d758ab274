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

import org.cocos2dx.lib.j0;
import org.cocos2dx.lib.m;
import org.cocos2dx.lib.m1;
import org.cocos2dx.lib.o1;

/**
 * 修改密码Fragment
 */
public class ChangePswFragment extends Fragment {

    public TextView phoneText;
    public EditText codeInput;
    public EditText passwordInput;
    public TextView codeButton;
    public TextView sureButton;


    public String phone;
    public String verifyCode;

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
        return inflater.inflate(m.e("kyzh_fragment_changepsw"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        phone = nav.getContent();
        if(TextUtils.isEmpty(phone)){
            m1.a("请先绑定手机号");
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
        TitleView titleView = view.findViewById(m.d("titleView"));
        phoneText = view.findViewById(m.d("tvPhone"));
        codeInput = view.findViewById(m.d("edtCode"));
        passwordInput = view.findViewById(m.d("edtPsw"));
        codeButton = view.findViewById(m.d("tvCode"));
        sureButton = view.findViewById(m.d("tvSure"));

        titleView.setTitle("修改密码", m.b("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);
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
                codeButton.setEnabled(false);
                o1.a(phone, "2", new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        codeButton.setEnabled(true);
                        new j0(getActivity(),codeButton,6000L,1000L).start();
                        verifyCode = data;
                        m1.a("获取验证码成功");
                    }

                    @Override
                    public void error(String msg) {
                        codeButton.setEnabled(true);
                        m1.a(msg);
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
                    m1.a(codeInput.getHint().toString());
                    return;
                }

                if(TextUtils.isEmpty(ChangePswFragment.this.verifyCode)){
                    m1.a("请获取验证码");
                    return;
                }


                String password = passwordInput.getText().toString().trim();
                if(TextUtils.isEmpty(password)){
                    m1.a(passwordInput.getHint().toString());
                    return;
                }

                sureButton.setEnabled(false);
                o1.b(phone, code, ChangePswFragment.this.verifyCode, password, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        m1.a(data);
                        sureButton.setEnabled(true);
                        KyzhLib.cleanData();
                        LogoutListener logoutListener = KyzhLib.logoutListener;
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
                        m1.a(msg);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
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
