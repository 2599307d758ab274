/*
 * Shows the logged-in user's avatar and nickname for two seconds, then reports the login result to
 * the host app and closes the activity. A delayed message on ResultHandler carries that step.
 * Tapping the switch text removes that message and goes back so another account can be chosen.
 * Opening the screen also starts a background service when the configured tiao_time is positive.
 * It also starts a static main-thread handler that polls AccountApi.fetchUserInfo to set the
 * floating view's badge, repeating at the redpointheart interval until that value is zero or less.
 * Login state is read from and written to static fields of AppConstants.
 */
package com.bq4.sdk2.pager.login.fragment.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.login.fragment.small.SmallFragment;
import com.google.gson.JsonObject;
import com.bq4.sdk2.utils.service.KyzhService;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.ImageLoaderUtils;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.ButtonStyles;
import org.cocos2dx.lib.ResourceHelper;

public class LoginResultFragment extends Fragment {
    /**
     * Message code used by redPointHandler to mark its polling messages; removeMessages with this
     * code cancels pending polls.
     */
    public static final int REDPOINT_MESSAGE_WHAT = 9966;
    public TextView nameText;
    public ImageView headImage;
    public TextView switchText;
    public TextView tipText;
    public ResultHandler resultHandler;
    /**
     * Static, so it is shared by all instances and outlives the fragment. It is replaced by
     * createRedPointHandler and set to null by stopRedPoint.
     */
    public static Handler redPointHandler;

    public static LoginResultFragment newInstance() {
        final LoginResultFragment fragment = new LoginResultFragment();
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
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_loginresult"), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending message 1 is dropped and the weak reference cleared, so no login report or
        // finish() runs after the fragment is destroyed.
        resultHandler.removeCallbacksAndMessages(null);
        resultHandler.fragmentRef.clear();
        resultHandler = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameText = view.findViewById(ResourceHelper.getViewId("tvName"));
        headImage = view.findViewById(ResourceHelper.getViewId("head"));
        switchText = view.findViewById(ResourceHelper.getViewId("tvSwitch"));
        tipText = view.findViewById(ResourceHelper.getViewId("tip"));

        resultHandler = new ResultHandler(this);

        setupContent();
        setupTextColors();
        setupSwitchClick();
    }

    public final void setupSwitchClick() {
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets SmallFragment's static autoSelectCanceled flag before going back. Removing
                // message 1 stops the timed login report and the activity finish.
                SmallFragment.autoSelectCanceled = true;
                resultHandler.removeMessages(1);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    public final void setupContent() {
        ImageLoaderUtils.loadImage(getActivity(), AppConstants.userFace, headImage);
        nameText.setText(AppConstants.userNickName);

        // Message 1 fires after 2000 ms and drives ResultHandler. The switch click and onDestroy
        // are the only code here that cancel it before then.
        resultHandler.sendEmptyMessageDelayed(1, 2000);

        // The background service is started only when tiao_time is greater than zero; zero or less
        // just logs that it is off.
        if (AppConstants.configData.getTiao_time() > 0) {
            Intent intent = new Intent(getActivity(), KyzhService.class);
            Logger.getInstance("bq4").debug("开启心跳");
            getActivity().startService(intent);
        } else {
            Logger.getInstance("bq4").debug("心跳关闭");
        }

        // 启动红点
        startRedPoint();
    }

    /**
     * Static nested class that holds the fragment through a WeakReference, so a pending delayed
     * message does not keep a destroyed fragment in memory.
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<LoginResultFragment> fragmentRef;

        public ResultHandler(LoginResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // AppConstants.loginNotified and AppConstants.loginDone are set before the token check, so they stay set even when login is
            // reported as failed.
            if (msg.what == 1) {
                // If the fragment has already been collected, the host receives a generic failure
                // and no activity is finished. Otherwise the token comes from
                // AppConstants.smallList. A null list or an empty token reports failure and
                // returns early, leaving the activity open. A non-empty token reports success with
                // that token and the list's uid.
                LoginResultFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    AppConstants.loginNotified = true;
                    AppConstants.loginDone = Boolean.TRUE;
                    // 检查token是否传入
                    SmallBean.Data.Small_list smallList = AppConstants.smallList;
                    if (smallList == null || TextUtils.isEmpty(smallList.getToken())) {
                        if (KyzhLib.accountListener != null)
                            KyzhLib.accountListener.error("登录失败，xt异常");
                        Logger.getInstance("bq4").error("登录失败，xt异常");
                        return;
                    }
                    // 登录成功
                    if (KyzhLib.accountListener != null)
                        KyzhLib.accountListener.success(AppConstants.smallList.getToken(), AppConstants.smallList.getUid());

                } else {
                    // 登录失败
                    if (KyzhLib.accountListener != null) KyzhLib.accountListener.error("登录失败");
                }

                // The activity is finished only when the fragment is alive and attached and its
                // activity is neither finishing nor destroyed, which avoids calling finish() twice
                // or on an activity that is gone.
                if (fragment != null && !fragment.isRemoving() && !fragment.isDetached() && fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
                    fragment.getActivity().finish();
                }
            }
        }
    }

    // 启动红点请求
    public static void startRedPoint() {
        Logger.getInstance("").debug("启动红点");
        // Rebuilding the handler drops any earlier handler's pending polls, so repeated calls do
        // not run two polling loops. The first poll runs 3000 ms after the call.
        createRedPointHandler();
        redPointHandler.sendEmptyMessageDelayed(REDPOINT_MESSAGE_WHAT, 3000);
    }

    // 停止红点
    public static void stopRedPoint() {
        Logger.getInstance("").debug("停止红点");
        // Does nothing when no handler exists, not even clearing the badge. Otherwise it cancels
        // pending polls, drops the handler and hides the badge.
        if (redPointHandler != null) {
            redPointHandler.removeMessages(REDPOINT_MESSAGE_WHAT);
            redPointHandler.removeCallbacksAndMessages(null);
            LoginResultFragment.redPointHandler = null;
            FloatView.setBadge(false,null);
        }
    }

    // 创建红点请求的 Handler
    public static void createRedPointHandler() {
        if (redPointHandler != null) {
            redPointHandler.removeMessages(REDPOINT_MESSAGE_WHAT);
            redPointHandler.removeCallbacksAndMessages(null);
            redPointHandler = null;
        }

        // 循环发送消息，发送频率由 redpointheart 决定
        redPointHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == REDPOINT_MESSAGE_WHAT) {
                    // Each poll sends one fetchUserInfo request and then schedules the next poll
                    // from the stored redpointheart, in seconds. For example, 15 gives 15 * 1000L
                    // = 15000 ms, and the long multiply keeps large values from overflowing int.
                    AccountApi.fetchUserInfo(new RequestListener<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            // The response is read as data.state (boolean), data.img (string) and
                            // data.redpointheart (int). Only state is read without a fallback; a
                            // missing img becomes null and a missing interval keeps the stored
                            // one.
                            boolean state = data.get("data").getAsJsonObject().get("state").getAsBoolean();
                            // 图片地址 img，若服务器未实现该字段，设置为null
                            String img;
                            try {
                                img = data.get("data").getAsJsonObject().get("img").getAsString();
                            } catch (Exception e) {
                                img = null;
                                Logger.getInstance("").warn("没有配置 img");
                            }
                            // 是否循环请求红点 redpointheart，若服务器未实现该字段，则保留原值
                            try {
                                int heart = data.get("data").getAsJsonObject().get("redpointheart").getAsInt();
                                // The stored interval is what the scheduling step reads, so a
                                // server value of 0 ends polling.
                                AppConstants.configData.setRedpointheart(heart);
                            } catch (Exception e) {
                                Logger.getInstance("").warn("没有配置 redpointheart");
                            }
                            // 根据服务器的响应更新悬浮窗红点
                            FloatView.setBadge(state, img);
                        }

                        @Override
                        public void error(String msg) {

                        }
                    });
                    // redpointheart > 0 ，则循环请求
                    if (AppConstants.configData.getRedpointheart() > 0) {
                        // 循环
                        LoginResultFragment.getRedPointHandler().sendEmptyMessageDelayed(REDPOINT_MESSAGE_WHAT, AppConstants.configData.getRedpointheart() * 1000L);
                    } else {
                        // A stored interval of zero or less ends the loop; stopRedPoint also nulls
                        // the static handler and clears the badge.
                        stopRedPoint();
                    }
                }
            }
        };
    }

    /**
     * Returns the current static handler, which is null after stopRedPoint until startRedPoint
     * runs again.
     */
    public static Handler getRedPointHandler() {
        return redPointHandler;
    }


    public final void setupTextColors() {
        // Both texts take the button background color from ButtonStyles, so they follow the same
        // theme color as the SDK's styled buttons.
        switchText.setTextColor(ButtonStyles.getButtonBgColor());
        tipText.setTextColor(ButtonStyles.getButtonBgColor());
    }
}
