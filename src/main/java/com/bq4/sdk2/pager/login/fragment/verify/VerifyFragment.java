/*
 * Shows the user's real-name identity details and lets them register or edit them. A numeric state
 * read from the Nav argument picks the mode. onViewCreated parses that state, binds the views,
 * applies styles, wires the clicks and fetches the stored details; the fetch callback caches the
 * name, ID and response, then redraws through updateViewState. The edit button moves to state 2
 * (editing with a password), back returns from 2 to 1 or leaves, and submit sends either an edit
 * request with the password or a first-time registration. While this fragment is resumed inside a
 * KyzhWealActivity, the host's close control is turned off.
 */
package com.bq4.sdk2.pager.login.fragment.verify;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.VerifyInfoBean;
import com.bq4.sdk2.listener.EmptyListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import org.cocos2dx.lib.ButtonStyles;
import org.cocos2dx.lib.NetApi;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ScreenUtils2;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.VerifyDialog;
import org.cocos2dx.lib.NavRouter;

public class VerifyFragment extends Fragment {
    public ImageView backButton;
    public TextView submitButton, editButton, text, text1, verifyDetailText;
    public EditText nameEdit, idCardEdit, psdEdit;
    public LinearLayout psdLayout;
    /**
     * Mode from the Nav argument: 0 is plain entry with edit hidden, 1 shows the saved details
     * locked, 2 edits them with a password. Any other value behaves like 2, except that the
     * password row stays hidden.
     */
    public int state = 0;
    public Nav nav;
    /**
     * Last server response, null until loadVerifyInfo succeeds; while it is null, state 1 keeps
     * the edit button hidden.
     */
    public VerifyInfoBean.Data data;
    public KyzhWealActivity wealActivity;
    /**
     * Saved name and ID from the server, used to refill the locked fields when going back from
     * state 2 to 1.
     */
    public String name, idCard;

    /**
     * Nav travels in the arguments bundle so it survives fragment re-creation; onViewCreated reads
     * it back under the same "nav" key.
     */
    public static VerifyFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        VerifyFragment fragment = new VerifyFragment();
        args.putSerializable("nav", nav);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                ResourceHelper.getLayoutId("kyzh_fragment_verify"),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nav = (Nav) getArguments().getSerializable("nav");
        try {
            // getO must parse as an integer, e.g. "1" gives state 1. A non-numeric or null value
            // is caught, shows a toast and finishes the host, while the setup below still runs
            // with state left at 0.
            state = Integer.parseInt(nav.getO().toString());
        } catch (Exception e) {
            ToastUtils.showShortToast("状态异常");
            getActivity().finish();
        }
        // Only a KyzhWealActivity host gets its close control toggled; other hosts leave
        // wealActivity null.
        if (getActivity() instanceof KyzhWealActivity)
            wealActivity = (KyzhWealActivity) getActivity();
        psdEdit = view.findViewById(ResourceHelper.getViewId("edtPsd"));
        psdLayout = view.findViewById(ResourceHelper.getViewId("linPsd"));
        backButton = view.findViewById(ResourceHelper.getViewId("ivBack"));
        nameEdit = view.findViewById(ResourceHelper.getViewId("edtName"));
        idCardEdit = view.findViewById(ResourceHelper.getViewId("edtIDCard"));
        editButton = view.findViewById(ResourceHelper.getViewId("tvEdit"));
        text = view.findViewById(ResourceHelper.getViewId("tvText"));
        text1 = view.findViewById(ResourceHelper.getViewId("tvText1"));
        verifyDetailText = view.findViewById(ResourceHelper.getViewId("tvVerifyDetail"));
        submitButton = view.findViewById(ResourceHelper.getViewId("tvSubmit"));
        // Order matters: every view must be bound before initStyles, because it calls
        // updateViewState, which touches them. At that point data is still null, so the edit
        // button stays hidden until the fetch returns.
        initStyles();
        bindListeners();
        loadVerifyInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Close is disabled while this fragment is visible and enabled again in onPause.
        if (wealActivity != null)
            wealActivity.setCloseEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wealActivity != null)
            wealActivity.setCloseEnabled(true);
    }

    /**
     * 刷新实名信息
     */
    public final void loadVerifyInfo() {
        // On success the response fills the labels and fields and is cached in data, name and
        // idCard before the redraw. On failure, default notice text replaces the labels, the edit
        // button is hidden and state is left as it was.
        NetApi.getIdCardInfo(new RequestListener<VerifyInfoBean.Data>() {
            @Override
            public void onSuccess(VerifyInfoBean.Data data) {
                VerifyFragment.this.data = data;
                text.setText(data.getText());
                // The two lines are joined with a newline, e.g. "A" and "B" display as A above B.
                text1.setText(data.getText1() + "\n" + data.getText2());
                nameEdit.setText(data.getName());
                idCardEdit.setText(data.getIdcard());
                name = data.getName();
                idCard = data.getIdcard();
                updateViewState();
            }

            @Override
            public void error(String msg) {
                ToastUtils.showShortToast(msg);
                text.setText("根据国家相关规定，请完成实名认证；末成年玩家将受到以下游戏健康限制：");
                text1.setText("1.某些游戏时间段将受到限制\n2.游戏充值金额将受到限制");
                ScreenUtils2.setVisible(false, editButton);
            }
        });
    }

    /**
     * Redraws from state alone. The password row shows only for 2. State 1 refills and locks the
     * fields with the saved values, hides submit, and shows edit only if the server allowed it.
     * Any state other than 0 or 1 clears and unlocks the fields and shows submit. State 0 leaves
     * submit and the field contents as they are.
     */
    public final void updateViewState() {
        ScreenUtils2.setVisible(state == 2, psdLayout);
        if (state == 0) {
            ScreenUtils2.setVisible(false, editButton);
        } else if (state == 1) {
            // Refilling matters when coming back from state 2, which cleared the fields.
            nameEdit.setText(name);
            idCardEdit.setText(idCard);
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);

            if (data != null)
                ScreenUtils2.setVisible(data.getEdit(), editButton);
            else
                ScreenUtils2.setVisible(false, editButton);
            ScreenUtils2.setVisible(false, submitButton);
        } else {
            nameEdit.setText("");
            idCardEdit.setText("");
            nameEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
            ScreenUtils2.setVisible(false, editButton);
            ScreenUtils2.setVisible(true, submitButton);
        }
    }

    /**
     * Styles the detail and submit buttons, then draws the initial state before any server data
     * exists.
     */
    public final void initStyles() {
        ButtonStyles.applyButtonStyle(verifyDetailText);
        ButtonStyles.applyButtonStyle(submitButton);
        updateViewState();
    }

    public final void bindListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to edit mode clears and unlocks the fields and shows the password row.
                state = 2;
                updateViewState();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the Nav allows going back, leaving edit mode returns to the locked view
                // instead of leaving; from other states the fragment is popped off the back stack.
                // A Nav without back closes the whole host activity.
                if (nav.getBack()) {
                    if (state == 2) {
                        state = 1;
                        updateViewState();
                    } else
                        getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so entries of only whitespace count as empty; each field's
                // hint doubles as its error message.
                String name = nameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(nameEdit.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showShortToast(idCardEdit.getHint().toString());
                    return;
                }
                // Submit is disabled to block repeat taps while a request is pending. Every path
                // below enables it again, including the early return on an empty password.
                submitButton.setEnabled(false);
                if (state == 2) {
                    String psd = psdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(psd)) {
                        submitButton.setEnabled(true);
                        ToastUtils.showShortToast(psdEdit.getHint().toString());
                        return;
                    }
                    NetApi.editIdCard(name, idCard, psd, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String message) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(message);
                            // isAdded guards against the fragment having been detached before the
                            // response arrived, when getActivity would be null.
                            if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                        }

                        @Override
                        public void error(String msg) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(msg);
                        }
                    });
                } else {
                    // Any state other than 2 registers the name and ID for the first time, without
                    // a password.
                    NetApi.setIdCard(name, idCard, new RequestListener<String>() {

                        @Override
                        public void onSuccess(String message) {
                            submitButton.setEnabled(true);
                            if (isAdded()) VerifyDialog.show(getActivity(), new EmptyListener() {
                                @Override
                                public void notice() {
                                    // Closing the confirmation posts, as JSON on the event bus, a
                                    // Nav for NavRouter.SMALL_LIST with back disabled.
                                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavRouter.SMALL_LIST).setBack(false).build()));
                                }
                            });
                        }

                        @Override
                        public void error(String msg) {
                            submitButton.setEnabled(true);
                            ToastUtils.showShortToast(msg);
                        }
                    });
                }
            }
        });
    }
}
