/*
 * Lists the logged-in user's small accounts and picks one to log in with, either by a tap or
 * automatically. Each onResume calls loadData, which fetches the user record and the small-account
 * list; the list callback fills the header (nickname, avatar, VIP level), hands the list to
 * SmallAdapter and then may auto-select. A choice is stored in the shared AppConstants.smallList
 * and announced by posting a JSON-encoded Nav for NavRouter.LOGIN_RESULT on the EventBus; the add
 * and switch buttons post ADD_SMALL and LOGIN_ENTRY the same way. After a load the fragment's
 * smallList and the adapter's list are the same object, so a tapped position indexes the rows
 * shown.
 */
package com.bq4.sdk2.pager.login.fragment.small;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.cocos2dx.lib.ImageLoaderUtils;
import org.cocos2dx.lib.PrefsHelper;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.UnitConverter;
import org.cocos2dx.lib.ButtonStyles;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NetApi;
import org.cocos2dx.lib.NavRouter;

//小号
public class SmallFragment extends Fragment {

    /**
     * View references filled in onViewCreated; initAdapter, bindListeners and the loadData
     * callbacks all use them, so those must run after onViewCreated.
     */
    public TextView addButton;
    public TextView switchView;
    public ListView listView;
    public ImageView headView;
    public TextView nameView;
    public TextView vipView;

    //为true时跳过下一次自动选择小号，在onDestroy中重置
    public static boolean autoSelectCanceled = false;

    public static SmallFragment newInstance() {
        Bundle args = new Bundle();
        SmallFragment fragment = new SmallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_small"), container, false);
    }

    @Override
    public void onDestroy() {
        // The flag is static, so it outlives this instance; clearing it here keeps a skip request
        // from carrying over to the next SmallFragment.
        super.onDestroy();
        //重置选择小号状态
        autoSelectCanceled = false;
        Logger.getInstance("").debug("重置 可以自动选择");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume recomputes the list and the auto-selection each time this
        // fragment resumes.
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = view.findViewById(ResourceHelper.getViewId("tvAdd"));
        listView = view.findViewById(ResourceHelper.getViewId("listSmall"));
        headView = view.findViewById(ResourceHelper.getViewId("head"));
        nameView = view.findViewById(ResourceHelper.getViewId("tvName"));
        vipView = view.findViewById(ResourceHelper.getViewId("tvVip"));
        switchView = view.findViewById(ResourceHelper.getViewId("tvSwitch"));


        // adapter must exist before loadData's callback calls setData; onViewCreated runs before
        // onResume, so creating it here guarantees that.
        initAdapter();
        bindListeners();
    }

    public final void loadData() {
        // The user record is only used to store its user name under PrefsHelper.ACCOUNT; a null
        // result is ignored and errors are not reported.
        NetApi.loadUserBall(AppConstants.channelTag, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean data) {
                if (data == null) return;
                PrefsHelper.putStringValue(PrefsHelper.ACCOUNT, data.getUser().getUser_name());
            }

            @Override
            public void error(String msg) {

            }
        });
        NetApi.loadSmallList(new RequestListener<SmallBean.Data>() {
            @Override
            public void error(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(SmallBean.Data data) {

                //设置大号名称
                nameView.setText(data.getPet_name());
                //设置头像
                AppConstants.userFace = data.getFace();
                // Nickname and avatar URL go into shared AppConstants fields, and the nickname
                // also into preferences, so they are readable outside this screen.
                AppConstants.userNickName = data.getPet_name();
                PrefsHelper.putStringValue(PrefsHelper.NICKNAME, data.getPet_name());

                ImageLoaderUtils.loadImage(getActivity(), data.getFace(), headView);
                //保存小号数据
                smallList = data.getSmall_list();
                //刷新小号数据
                adapter.setData(smallList);
                //设置会员等级
                vipView.setText("会员等级:" + data.vip);
                // The image is fetched off the main thread; setCompoundDrawables must run on the
                // UI thread, hence post. Bounds of 0..UnitConverter.dpToPx(10) give a square icon, since
                // setCompoundDrawables draws nothing without bounds.
                new Thread(() -> {
                    try {
                        Drawable drawable = ImageLoaderUtils.loadDrawable(data.huiyuan_img);
                        if (drawable != null) {
                            int end = UnitConverter.dpToPx(10.0F);
                            drawable.setBounds(0, 0, end, end);
                            vipView.post(() -> vipView.setCompoundDrawables(null, null, drawable, null));
                        } else {
                            Logger.getInstance("").warn("huiyuan_img 会员图片返回空");
                        }
                    } catch (Exception e) {
                        Logger.getInstance("").error(e);
                    }
                }).start();
                //取消了就不再做自动选择
                if (autoSelectCanceled) {
                    // The header and list have already been updated; only auto-selection is
                    // skipped, and clearing the flag limits the skip to this one load.
                    Logger.getInstance("").debug("取消 自动选择");
                    autoSelectCanceled = false;
                    return;
                }
                //下面是为了自动选择 添加小号
                if (AppConstants.smallList != null && smallList != null) {
                    //小号列表数据不为空才去判断
                    for (SmallBean.Data.Small_list s : smallList) {
                        // AppConstants.smallList.getUid() is called first, so a null uid on the held account throws
                        // here, while a null uid on a list entry only fails to match.
                        if (AppConstants.smallList.getUid().equals(s.getUid())) {
                            //存在着切换这个小号
                            AppConstants.smallList = s;
                            // The held account is replaced by the fresh list entry with the same
                            // uid, so its fields are current; e.g. if the held uid matches the
                            // second of three entries, that entry is chosen, LOGIN_RESULT is
                            // posted like a tap would, and the method returns.
                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("登录结果", NavRouter.LOGIN_RESULT).setBack(true).build()));
                            Logger.getInstance("").debug("自动选择用户要切换的小号：" + AppConstants.smallList.getUid());
                            //结果回调
                            return;
                        }
                    }

                }
                //只有一个小号  选择这个小号
                if (smallList != null && smallList.size() == 1) {
                    // Reached only when no account was held or none matched; with exactly one
                    // entry it is chosen even if a different uid was held, while with two or more
                    // and no match nothing is chosen and the user must tap a row.
                    AppConstants.smallList = smallList.get(0);
                    //结果回调
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("登录结果", NavRouter.LOGIN_RESULT).setBack(true).build()));
                    Logger.getInstance("").debug("自动选择第一个小号登录：" + AppConstants.smallList.getUid());

                }
            }
        });
    }

    /**
     * Starts empty and is replaced by each successful load, after which it is the same object the
     * adapter holds.
     */
    public ArrayList<SmallBean.Data.Small_list> smallList = new ArrayList<>();
    public SmallAdapter adapter;

    public final void initAdapter() {
        adapter = new SmallAdapter(getActivity());
        listView.setAdapter(adapter);
        //设置底部按钮的颜色
        ButtonStyles.applyButtonStyle(addButton);
        //设置添加小号
        if (AppConstants.configData.getSmalluser()) {
            // The add button shows only when the config's smalluser flag is true; otherwise GONE
            // also removes the space it would take.
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {

        // Switching logs out first, passing null, then posts LOGIN_ENTRY with setBack(false) to go
        // back to the login entry screen.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                KyzhLib.logOut(null);
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("首选登录", NavRouter.LOGIN_ENTRY).setBack(false).build()));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding opens the add screen through an EventBus route rather than a direct
                // fragment transaction.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("添加小号", NavRouter.ADD_SMALL).setBack(true).build()));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击选择小号
                AppConstants.smallList = smallList.get(position);

                // position indexes the fragment's smallList directly because it is also the
                // adapter's list; the choice overwrites the shared AppConstants.smallList before
                // LOGIN_RESULT is posted.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("登录结果", NavRouter.LOGIN_RESULT).setBack(true).build()));
            }
        });
    }


    /**
     * Adapter showing one row per small account, backed by a list that may be null until the first
     * load.
     */
    public class SmallAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;
        public ArrayList<SmallBean.Data.Small_list> smallList;

        public SmallAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given list by reference and redraws; a null list shows zero rows, since
         * getCount treats null as empty.
         */
        public void setData(ArrayList<SmallBean.Data.Small_list> smallList) {
            this.smallList = smallList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return smallList == null ? 0 : smallList.size();
        }

        @Override
        public Object getItem(int position) {
            return smallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so an account's id changes whenever its place in
            // the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; otherwise the ViewHolder
            // stored in the tag saves repeating the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_smalllist"), null, false);
                holder = new ViewHolder();
                holder.numView = convertView.findViewById(ResourceHelper.getViewId("tvNum"));
                holder.nameView = convertView.findViewById(ResourceHelper.getViewId("tvName"));
                holder.tagView = convertView.findViewById(ResourceHelper.getViewId("tvTag"));
                holder.enterView = convertView.findViewById(ResourceHelper.getViewId("tvEnter"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SmallBean.Data.Small_list data = smallList.get(position);

            // Numbers are 1-based: position 0 shows "1".
            holder.numView.setText(String.valueOf(position + 1));


            //设置边框颜色
            GradientDrawable numBackground = (GradientDrawable) holder.numView.getBackground();
            // The casts need both backgrounds to be GradientDrawable; a 1-pixel stroke in the
            // current button colour is applied on every bind.
            numBackground.setStroke(1, ButtonStyles.getButtonBgColor());
            GradientDrawable tagBackground = (GradientDrawable) holder.tagView.getBackground();
            tagBackground.setStroke(1, ButtonStyles.getButtonBgColor());
            holder.numView.setBackground(numBackground);
            holder.tagView.setBackground(tagBackground);


            holder.nameView.setText(data.getUser_name());

            // Both branches set visibility because rows are recycled; without the else, a row
            // reused from a logged-in entry would keep showing the tag. Only is_login == 1 shows
            // it; any other value hides it.
            if (data.getIs_login() == 1) {
                //有人
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                //没人
                holder.tagView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches one row's views and is stored as that row's tag.
         */
        public class ViewHolder {
            public TextView numView;
            public TextView nameView;
            public TextView tagView;
            public TextView enterView;
        }
    }
}
