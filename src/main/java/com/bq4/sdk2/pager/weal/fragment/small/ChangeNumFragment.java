/*
 * Lists the user's small accounts fetched by NetApi.loadSmallList and lets the user pick one,
 * confirming in a dialog before passing the chosen entry to KyzhLib.ssa. The Nav passed in by
 * newInstance supplies the title and decides whether closing pops the back stack or finishes the
 * activity. The title's right button posts a JSON Nav for the add screen on the EventBus instead
 * of opening that screen directly. Each successful load gives the fragment and the adapter the
 * same list, so item clicks and rows index the same data.
 */
package com.bq4.sdk2.pager.weal.fragment.small;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;

import org.cocos2dx.lib.ButtonStyles;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NetApi;
import org.cocos2dx.lib.ConfirmDialog;
import org.cocos2dx.lib.NavRouter;

public class ChangeNumFragment extends Fragment {

    public Nav nav;
    public TitleView titleView;
    public ListView listView;

    /**
     * Each load replaces this list rather than filling it. The click handler reads positions from
     * it, so it must be the list the adapter shows.
     */
    public ArrayList<SmallBean.Data.Small_list> smallList = new ArrayList<>();
    public SmallListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_changenum"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created through newInstance, which stores the Nav under the "nav"
        // key read here.
        nav = (Nav) getArguments().getSerializable("nav");
        titleView = view.findViewById(ResourceHelper.getViewId("title"));
        listView = view.findViewById(ResourceHelper.getViewId("grid"));
        // setListeners attaches handlers to both titleView and listView, so it can run only after
        // both are found.
        setListeners();
        titleView.setTitle(nav.getName(), ResourceHelper.getColorId("kyzh_font_33"), true, true);
        titleView.setRightButton("添加小号", "kyzh_ic_addsmall");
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
        // The adapter starts with no list, so getCount returns 0 and the list stays blank until
        // the loadSmallList response arrives.
        adapter = new SmallListAdapter(getActivity());
        listView.setAdapter(adapter);

        loadSmallList();
    }

    public final void loadSmallList() {
        NetApi.loadSmallList(new RequestListener<SmallBean.Data>() {
            @Override
            public void error(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(SmallBean.Data data) {
                // The response list is stored here and handed to the adapter, so both hold the
                // same reference for click lookups.
                smallList = data.getSmall_list();
                adapter.updateData(smallList);
            }
        });
    }

    public static ChangeNumFragment newInstance(Nav nav) {
        ChangeNumFragment fragment = new ChangeNumFragment();
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setListeners() {
        titleView.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Nav with route NavRouter.ADD_NUM and back set to true is serialized with Gson
                // and posted as a string. Whatever subscribes to the EventBus then reads the
                // route.
                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("添加小号", NavRouter.ADD_NUM).setBack(true).build()));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes smallList directly, because the adapter's rows come from the
                // same list in the same order.
                final SmallBean.Data.Small_list smallListItem = smallList.get(position);
                new ConfirmDialog.Builder().setConfirmListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed before the selected entry is passed on.
                        KyzhLib.ssa(smallListItem);
                    }
                }).setCancelListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setTitle("温馨提示")
                        .setMessage("是否选择此小号：" + smallListItem.getUser_name()).create(getActivity()).showDialog();
            }
        });
    }

    /**
     * Binds small-account entries to rows. The adapter holds no data until updateData gives it a
     * list.
     */
    public static class SmallListAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;

        public ArrayList<SmallBean.Data.Small_list> smallList;

        public SmallListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list, which is the state before updateData is called, yields zero rows.
            return smallList == null ? 0 : smallList.size();
        }

        @Override
        public Object getItem(int position) {
            return smallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // The row is inflated without a parent. The ViewHolder is stored as the row's tag,
                // so recycled rows skip the findViewById lookups.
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

            SmallBean.Data.Small_list smallListItem = smallList.get(position);
            // Shows a 1-based index, so position 0 displays "1".
            holder.numView.setText(String.valueOf(position + 1));

            GradientDrawable numBackground = (GradientDrawable) holder.numView.getBackground();
            // Stroke is redrawn on every bind so recycled rows pick up the current color from
            // ButtonStyles.getButtonBgColor().
            numBackground.setStroke(1, ButtonStyles.getButtonBgColor());

            // The tag badge gets the same stroke width and color as the number badge.
            GradientDrawable tagBackground = (GradientDrawable) holder.tagView.getBackground();
            tagBackground.setStroke(1, ButtonStyles.getButtonBgColor());

            holder.numView.setBackground(numBackground);
            holder.tagView.setBackground(tagBackground);

            holder.nameView.setText(smallListItem.getUser_name());
            // Only entries whose getIs_login equals 1 show the tag. Visibility is set in both
            // branches because a recycled row may still carry the previous item's state.
            if (smallListItem.getIs_login() == 1) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Replacing the reference and then calling notifyDataSetChanged makes the ListView query
         * getCount and getView again.
         */
        public void updateData(ArrayList<SmallBean.Data.Small_list> smallList) {
            this.smallList = smallList;
            notifyDataSetChanged();
        }

        /**
         * Holds the row's views, which are found once when the row is inflated.
         */
        public class ViewHolder {
            public TextView numView;
            public TextView nameView;
            public TextView tagView;
            public TextView enterView;
        }
    }

}
