/*
 * Shows a one-field form whose trimmed text is sent through NetApi.addSmallAccount. The screen
 * closes by popping the activity's fragment back stack, either from the title's close control or
 * after a successful response. The layout, view ids and title color are all looked up by name
 * through ResourceHelper, so the layout must contain views with the ids title, edtNum and tvSure.
 */
package com.bq4.sdk2.pager.weal.fragment.small;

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

public class AddNumFragment extends Fragment {

    /**
     * The arguments are set to an empty Bundle, and nothing in this class reads them back.
     */
    public static AddNumFragment newInstance() {
        AddNumFragment fragment = new AddNumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_addnum"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TitleView titleView = view.findViewById(ResourceHelper.getViewId("title"));
        titleView.setTitle("添加小号", ResourceHelper.getColorId("kyzh_font_33"), true, false);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        final EditText editNum = view.findViewById(ResourceHelper.getViewId("edtNum"));
        TextView sureButton = view.findViewById(ResourceHelper.getViewId("tvSure"));

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = editNum.getText().toString().trim();
                // The input is trimmed first, so whitespace-only input counts as empty. The
                // field's hint text is reused as the toast message.
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.showShortToast(editNum.getHint().toString());
                } else {
                    NetApi.addSmallAccount(num, new RequestListener<String>() {
                        @Override
                        public void error(String msg) {
                            ToastUtils.showShortToast(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            ToastUtils.showShortToast(data);
                            // isAdded guards against a response that arrives after the fragment
                            // has left its activity, when getActivity would return null.
                            if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }
        });
    }
}
