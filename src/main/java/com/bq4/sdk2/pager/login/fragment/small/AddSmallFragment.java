/*
 * Screen for adding a small account: the trimmed text from the input field is sent through
 * NetApi.addSmallAccount, and the server's reply, on success or error, is shown as a short toast.
 * On success the fragment removes itself from the back stack so the previous screen reappears; the
 * close button in the title bar does the same without sending anything.
 */
package com.bq4.sdk2.pager.login.fragment.small;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;

import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NetApi;

//添加小号
public class AddSmallFragment extends Fragment {

    /**
     * Arguments are an empty Bundle, so getArguments() is non-null even though nothing is read
     * from it.
     */
    public static AddSmallFragment newInstance() {
        Bundle args = new Bundle();
        AddSmallFragment fragment = new AddSmallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_addnumlogin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TitleView titleView = view.findViewById(ResourceHelper.getViewId("title"));

        titleView.setTitle("添加小号", ResourceHelper.getColorId("kyzh_font_33"), true,false);
        //返回
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        EditText editText = view.findViewById(ResourceHelper.getViewId("edtNum"));
        TextView btnSure = view.findViewById(ResourceHelper.getViewId("tvSure"));

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and is never sent.
                String num = editText.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    // The field's hint text doubles as the prompt shown when nothing was entered.
                    ToastUtils.showShortToast(editText.getHint().toString());
                    return;
                }
                NetApi.addSmallAccount(num, new RequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showShortToast(data);
                        // The reply can arrive after the user has left this screen; isAdded()
                        // avoids popping through a detached fragment, whose getActivity() would be
                        // null.
                        if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.showShortToast(msg);
                    }
                });

            }
        });
    }
}
