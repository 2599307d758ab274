/*
 * Renders the floating-ball home page: a user header with avatar, names and coin balances, above
 * five nav sections whose adapters are created once in onCreate. onViewCreated finds the views and
 * attaches the adapters. Each onResume calls loadUserBall, which sets the coin-area visibility
 * from AppConstants.configData and then fetches a fresh UserBallBean through NetApi.loadUserBall.
 * A successful fetch fills the header and shows each section only when its list is non-empty. The
 * fetched bean is kept in userBall for the click handlers. Those handlers post Nav JSON on the
 * EventBus, log out, or exit, depending on which KyzhLib listener is set.
 */
package com.bq4.sdk2.pager.weal.fragment.ball;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.bq4.sdk2.widget.CircleImageView;
import com.bytedance.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ImageLoaderUtils;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.BallTypeAdapter;
import org.cocos2dx.lib.IconAdapter;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.TextTypeAdapter;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NavAdapter;
import org.cocos2dx.lib.NetApi;
import org.cocos2dx.lib.ScreenUtils2;
import org.cocos2dx.lib.ConfirmDialog;
import org.cocos2dx.lib.NavRouter;
import org.json.JSONException;
import org.json.JSONObject;

public class BallFragment extends Fragment {
    /**
     * Key under which newInstance stores the bean in the fragment arguments.
     */
    public static final String BUNDLE_KEY_USER_BALL = "USERBALL";
    /**
     * Stays null until the first successful load. The coin and bind click handlers return early
     * while it is null.
     */
    public UserBallBean userBall;
    public TextView coinEnterView;
    public TextView bindEnterView;
    public TextView switchView;
    public TextView accountView;
    public TextView navTitleView;
    public GridView nav1Grid, nav2Grid, nav3Grid, nav5Grid;
    public ListView nav4List;
    public BallTypeAdapter nav1Adapter;
    public TextTypeAdapter nav3Adapter;
    public IconAdapter nav2Adapter, nav5Adapter;
    public NavAdapter nav4Adapter;
    public CircleImageView avatar;
    public TextView nameView;
    public TextView currentAccountView;
    public TextView coinView;
    public TextView coinNameView;
    public TextView bindView;
    public TextView bindNameView;
    // 平台币\绑币\币信息显示隐藏控制
    public LinearLayout coinLayout;
    public LinearLayout platformCoinLayout;
    public LinearLayout bindCoinLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapters are created per fragment instance rather than per view. onViewCreated attaches
        // these same objects to the grids and list each time the view is built.
        nav1Adapter = new BallTypeAdapter(getActivity(), 1);
        nav3Adapter = new TextTypeAdapter(getActivity(), 1);
        nav2Adapter = new IconAdapter(getActivity());
        nav5Adapter = new IconAdapter(getActivity());
        nav4Adapter = new NavAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_ball"), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so balances and sections refresh after returning from a page
        // opened from here.
        loadUserBall();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchView = view.findViewById(ResourceHelper.getViewId("tvSwitch"));
        avatar = view.findViewById(ResourceHelper.getViewId("head"));
        nameView = view.findViewById(ResourceHelper.getViewId("tvName"));
        currentAccountView = view.findViewById(ResourceHelper.getViewId("tvCurXiaoHao"));
        coinView = view.findViewById(ResourceHelper.getViewId("tvCoin"));
        coinNameView = view.findViewById(ResourceHelper.getViewId("tvCoinName"));
        coinEnterView = view.findViewById(ResourceHelper.getViewId("tvCoinEnter"));
        bindView = view.findViewById(ResourceHelper.getViewId("tvBind"));
        bindNameView = view.findViewById(ResourceHelper.getViewId("tvBindName"));
        bindEnterView = view.findViewById(ResourceHelper.getViewId("tvBindEnter"));
        nav1Grid = view.findViewById(ResourceHelper.getViewId("grid1"));
        nav2Grid = view.findViewById(ResourceHelper.getViewId("grid2"));
        nav3Grid = view.findViewById(ResourceHelper.getViewId("grid3"));
        nav5Grid = view.findViewById(ResourceHelper.getViewId("grid4"));
        nav4List = view.findViewById(ResourceHelper.getViewId("listView"));
        navTitleView = view.findViewById(ResourceHelper.getViewId("tvTitle1"));
        // 初始化平台币\绑币\币信息显示隐藏控件
        coinLayout = view.findViewById(ResourceHelper.getViewId("linCoin"));
        platformCoinLayout = view.findViewById(ResourceHelper.getViewId("vPingtaibi"));
        bindCoinLayout = view.findViewById(ResourceHelper.getViewId("vBangbi"));

        nav4List.setAdapter(nav4Adapter);
        nav1Grid.setAdapter(nav1Adapter);
        nav2Grid.setAdapter(nav2Adapter);
        nav3Grid.setAdapter(nav3Adapter);
        nav5Grid.setAdapter(nav5Adapter);
        accountView = view.findViewById(ResourceHelper.getViewId("tvAccount"));
        // Runs after every view above is found, because the listeners are set on those views.
        bindClickListeners();
    }

    /**
     * Needs the views from onViewCreated, which onResume satisfies. The visibility calls run
     * before the request and do not depend on it.
     */
    public final void loadUserBall() {

        // 显示页首币信息
        ScreenUtils2.setVisible(AppConstants.configData.getIs_coin(), coinLayout);

        // 显示平台币\绑币按钮
        platformCoinLayout.setVisibility(AppConstants.configData.getConfig_button().platform_coin_button_visibility());
        bindCoinLayout.setVisibility(AppConstants.configData.getConfig_button().bind_coin_button_visibility());

        // Only the success path touches the views. On error, the header and sections keep whatever
        // the previous load showed.
        NetApi.loadUserBall(AppConstants.channelTag, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean userBallBean) {
                userBall = userBallBean;
                // accountListener takes priority over logoutListener. The switch button's click
                // handler checks them in the same order, so the label matches the action.
                if (KyzhLib.accountListener != null) {
                    switchView.setText("切换小号");
                } else if (KyzhLib.logoutListener != null) {
                    switchView.setText("切换账号");
                } else {
                    switchView.setText("退出游戏");
                }
                // Logs the fetched coin and bind balances on every successful load.
                logAddictionEvent(userBallBean.getUser().getCoin(), userBallBean.getUser().getBind());
                ImageLoaderUtils.loadImage(getActivity(), userBallBean.getUser().getHead(), avatar);
                nameView.setText(userBallBean.getUser().getPet_name());
                // When AppConstants.smallList is null, the sub-account line is cleared rather than left with old
                // text.
                if (AppConstants.smallList == null) {
                    currentAccountView.setText("");
                } else {

                    currentAccountView.setText("当前小号：" + AppConstants.smallList.getUser_name());
                }
                coinNameView.setText(userBallBean.getUser().getCoin_name());
                accountView.setText("账号：" + userBallBean.getUser().getUser_name());
                // The platform-coin entry is shown only when the coin_pay flag allows it. The
                // bind-coin entry follows bind_pay the same way below.
                ScreenUtils2.setVisible(userBallBean.getUser().getCoin_pay(), coinEnterView);
                bindView.setText(userBallBean.getUser().getBind());
                bindNameView.setText(userBallBean.getUser().getBind_name());
                ScreenUtils2.setVisible(userBallBean.getUser().getBind_pay(), bindEnterView);
                coinView.setText(userBallBean.getUser().getCoin());
                // A null or empty list hides the section. When hidden, its adapter is not updated
                // and keeps the items from the last load that had any.
                if (userBallBean.getNav_1() != null && !userBallBean.getNav_1().isEmpty()) {
                    ScreenUtils2.setVisible(true, nav1Grid);
                    nav1Adapter.setItems(userBallBean.getNav_1());
                } else {
                    ScreenUtils2.setVisible(false, nav1Grid);
                }
                if (userBallBean.getNav_2() != null && !userBallBean.getNav_2().isEmpty()) {
                    ScreenUtils2.setVisible(true, nav2Grid);
                    nav2Adapter.setItems(userBallBean.getNav_2());
                } else {
                    ScreenUtils2.setVisible(false, nav2Grid);
                }
                if (userBallBean.getNav_3() != null && !userBallBean.getNav_3().isEmpty()) {
                    ScreenUtils2.setVisible(true, nav3Grid);
                    nav3Adapter.setItems(userBallBean.getNav_3());
                } else {
                    ScreenUtils2.setVisible(false, nav3Grid);
                }
                if (userBallBean.getNav_4() != null && !userBallBean.getNav_4().isEmpty()) {
                    if (userBallBean.getNav_4() != null) {
                        // The list height is set from 45 per row converted through
                        // ScreenUtils2.dpToPx. For example, 3 rows pass 135; a single row gets
                        // back the layout's own 45.
                        ScreenUtils2.setHeight(nav4List, ScreenUtils2.dpToPx(getActivity(), userBallBean.getNav_4().size() * 45));
                    }
                    ScreenUtils2.setVisible(true, nav4List);
                    // The user's phone is handed to the list adapter before its nav items.
                    nav4Adapter.setContent(userBallBean.getUser().getPhone());
                    nav4Adapter.setNavs(userBallBean.getNav_4());
                } else {
                    ScreenUtils2.setVisible(false, nav4List);
                }
                if (userBallBean.getNav_5() != null && !userBallBean.getNav_5().isEmpty()) {
                    // The nav5 title and grid are shown or hidden together.
                    navTitleView.setText(userBallBean.getNav_title());
                    ScreenUtils2.setVisible(true, nav5Grid, navTitleView);
                    nav5Adapter.setItems(userBallBean.getNav_5());
                } else
                    ScreenUtils2.setVisible(false, nav5Grid, navTitleView);
            }

            @Override
            public void error(String msg) {
                // Shows the server message. userBall keeps the value from the last successful
                // load.
                ToastUtils.showShortToast(msg);
            }
        });
    }

    /**
     * Stores the bean in the arguments under BUNDLE_KEY_USER_BALL. The header is filled only from
     * the network response in loadUserBall.
     */
    public static BallFragment newInstance(UserBallBean userBall) {
        BallFragment fragment = new BallFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_USER_BALL, userBall);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void bindClickListeners() {
        coinEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBall == null) {
                    return;
                }
                // Builds a JSON object with the keys coin and account, then sends it as the Nav
                // content string for the platform-coin purchase page. setBack(true) lets that page
                // pop back here.
                Map<String, String> map = new HashMap<>();
                map.put("coin", userBall.getUser().getCoin());
                map.put("account", userBall.getUser().getUser_name());
                String paramsJson = new Gson().toJson(map);
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("充值平台币", NavRouter.BUY_COIN).setBack(true).setContent(paramsJson).build()));
            }
        });

        bindEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBall == null) return;
                // Opens the route "SDK2006" with the user's bind URL. The route code is passed as
                // it stands.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("记录", "SDK2006").setBack(true).setUrl(userBall.getUser().getBind_url()).build()));
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: with an account listener, open the sub-account page; with only a
                // logout listener, confirm and log out; with neither, exit the app.
                if (KyzhLib.accountListener != null) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("切换小号", NavRouter.CHANGE_NUM).setBack(true).build()));
                } else {
                    if (KyzhLib.logoutListener != null) {
                        new ConfirmDialog.Builder().setConfirmListener(new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void click(AlertDialog dialog) {
                                // Local data is cleared before the game's logout callback runs,
                                // and the host activity is finished afterwards.
                                KyzhLib.cleanData();
                                KyzhLib.logoutListener.success();
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }).setCancelListener(new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void click(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle("温馨提示").setMessage("是否要切换账号").create(getActivity()).showDialog();
                    } else {
                        // finishAffinity closes the activities in this task's affinity, and
                        // System.exit(0) then ends the process.
                        getActivity().finishAffinity();
                        System.exit(0);
                    }
                }
            }
        });
    }

    /*游戏成瘾性消耗币行为打点*/
    public final void logAddictionEvent(String coinAmount, String bindCoinAmount) {
        // Balances are sent as the strings received from the server. A JSONException is only
        // printed, and the event is still logged with whatever fields were already added.
        JSONObject eventParam = new JSONObject();
        try {
            eventParam.put("coin", coinAmount);
            eventParam.put("bind", bindCoinAmount);
            eventParam.put("origin_event", "getCoin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reports the event under the name game_addiction through the AppLog SDK.
        AppLog.onEventV3("game_addiction", eventParam);
    }
}
