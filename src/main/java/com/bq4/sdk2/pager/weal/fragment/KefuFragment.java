/*
 * Shows the hotline working hours and a two-row contact list, QQ and WeChat, taken from
 * AppConstants.configData.getKefu_service(). onViewCreated binds views, sets the row click and
 * close handlers, then creates the adapter and fills serviceItems. The adapter is handed that same
 * list instance. Confirming a row starts an ACTION_VIEW intent chosen by comparing the row's icon
 * id with the QQ and WeChat drawable ids. The close button pops the back stack or finishes the
 * activity, depending on the Nav's back flag.
 */
package com.bq4.sdk2.pager.weal.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.bq4.sdk2.beans.Config.Data.KefuServiceItem;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.ConfirmDialog;

/**
 * Lists customer-service contacts built from the AppConstants.configData kefu config. Tapping a row asks for
 * confirmation before opening a link.
 */
public class KefuFragment extends Fragment {
    public ListView listView;
    public KefuItemAdapter adapter;
    public Nav nav;
    /**
     * This same list object is passed to the adapter. The click listener can therefore index it
     * with the adapter position directly.
     */
    public ArrayList<KefuServiceItem> serviceItems = new ArrayList<>();
    public TitleView titleView;
    public TextView workingTimeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_kefu"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the arguments bundle built by newInstance. Without it, getArguments() returns
        // null and this line throws.
        nav = (Nav) getArguments().getSerializable("nav");
        titleView = view.findViewById(ResourceHelper.getViewId("title"));
        listView = view.findViewById(ResourceHelper.getViewId("grid"));
        workingTimeView = view.findViewById(ResourceHelper.getViewId("working_time"));
        // Safe to wire before the adapter exists, because the listener reads serviceItems only
        // when a row is tapped.
        setupItemClick();
        titleView.setTitle(nav.getName(), ResourceHelper.getColorId("kyzh_font_33"), true, true);
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true back flag pops only this fragment. A false one ends the whole host
                // activity.
                if (nav.getBack()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        });
        adapter = new KefuItemAdapter(getActivity());
        listView.setAdapter(adapter);
        // populateItems refills the field list, so a view created again shows the two entries once.
        populateItems();
    }

    public final void populateItems() {
        // Fills both hours into the label. For example, start 9 and end 21 give 热线客服时间：9点-21点.
        workingTimeView.setText(String.format("热线客服时间：%s点-%s点", AppConstants.configData.getKefu_service().work_hour_start, AppConstants.configData.getKefu_service().work_hour_end));
        serviceItems.clear();
        //qq
        serviceItems.add(new KefuServiceItem(ResourceHelper.getDrawableId("ic_login_qq"), "QQ客服", AppConstants.configData.getKefu_service().qq_code));
        // The WeChat row keeps wx_url as its value; the click handler later opens it as a URI.
        serviceItems.add(new KefuServiceItem(ResourceHelper.getDrawableId("ic_login_wechat"), "微信客服", AppConstants.configData.getKefu_service().wx_url));
        // setItems keeps the reference and calls notifyDataSetChanged, so the list redraws with
        // the rows just added.
        adapter.setItems(serviceItems);
    }

    public final void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one to serviceItems, so the clicked position indexes it
                // directly.
                KefuServiceItem item = serviceItems.get(position);
                new ConfirmDialog.Builder().setConfirmListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void click(AlertDialog dialog) {
                        try {
                            // The target is chosen by icon id, not by name. A QQ row opens a fixed
                            // QQ web address and does not use item.value. A WeChat row parses its
                            // configured wx_url. A row with any other icon opens nothing and just
                            // dismisses.
                            if (ResourceHelper.getDrawableId("ic_login_qq") == item.icon) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true")));
                            } else if (ResourceHelper.getDrawableId("ic_login_wechat") == item.icon) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.value));
                                startActivity(intent);
                            }
                        } catch (final ActivityNotFoundException e) {
                            try {
                                e.printStackTrace();
                                ToastUtils.showShortToast("无法打开QQ");
                            } finally {
                                dialog.dismiss();
                            }
                            return;
                        } catch (Throwable e) {
                            try {
                                e.printStackTrace();
                            } finally {
                                dialog.dismiss();
                            }
                            return;
                        }
                        // Reached only when starting the activity succeeded or no branch matched.
                        dialog.dismiss();
                    }
                }).setCancelListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setTitle("温馨提示").setMessage(String.format("即将跳转联系%s ^_^", item.name)).create(getActivity()).showDialog();
            }
        });
    }

    /**
     * Use this instead of the bare constructor; onViewCreated expects the Nav under "nav" in the
     * arguments.
     */
    public static KefuFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        KefuFragment fragment = new KefuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Renders rows from whichever list setItems last received. It holds that list by reference,
     * not as a copy.
     */
    public class KefuItemAdapter extends BaseAdapter {

        public ArrayList<KefuServiceItem> items;
        public Context context;
        public LayoutInflater inflater;

        public KefuItemAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Before the first setItems call, items is null and the list shows zero rows.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KefuItemHolder holder;
            // A fresh row is inflated once and its child views are cached in a holder stored as
            // the view's tag. Recycled rows reuse that holder instead of searching for the views
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_kefu"), null, false);
                holder = new KefuItemHolder();
                holder.icon = convertView.findViewById(ResourceHelper.getViewId("icon"));
                holder.nameView = convertView.findViewById(ResourceHelper.getViewId("name"));
                holder.valueView = convertView.findViewById(ResourceHelper.getViewId("value"));
                convertView.setTag(holder);
            } else {
                holder = (KefuItemHolder) convertView.getTag();
            }
            KefuServiceItem item = items.get(position);
            holder.icon.setImageResource(item.icon);
            holder.nameView.setText(item.name);
            // QQ and WeChat rows show a fixed label in the value column instead of the raw config
            // value. Only rows with other icons show item.value.
            if (ResourceHelper.getDrawableId("ic_login_qq") == item.icon) {
                holder.valueView.setText("企点客服");
            } else if (ResourceHelper.getDrawableId("ic_login_wechat") == item.icon) {
                holder.valueView.setText("示例平台");
            } else {
                holder.valueView.setText(item.value);
            }
            return convertView;
        }

        /**
         * Call this whenever the list contents change. notifyDataSetChanged is what makes the
         * ListView ask getCount and getView again.
         */
        public void setItems(ArrayList<KefuServiceItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }


        public class KefuItemHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView valueView;
        }
    }
}
