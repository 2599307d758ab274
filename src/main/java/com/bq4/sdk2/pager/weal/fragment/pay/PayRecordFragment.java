/*
 * Lists past top-up orders page by page. fetchRecords asks PayApi.loadPayRecords for the current
 * page; page 1 replaces the list in RecordAdapter, and later pages are appended to it. A tappable
 * footer under the list raises page and fetches the next one, and it is hidden once the last page
 * the server reports has arrived. page is the only paging state, shared by the footer handler and
 * both request callbacks. onViewCreated builds the adapter before setupList attaches it, and
 * attaches the footer before the first fetch changes its visibility.
 */
package com.bq4.sdk2.pager.weal.fragment.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.PayRecordBean;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;

import org.cocos2dx.lib.ImageLoaderUtils;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.ScreenUtils2;
import org.cocos2dx.lib.PayApi;

public class PayRecordFragment extends Fragment {
    public TextView numView;
    public TextView moneyView;
    public ListView listView;
    public View footerView;
    /**
     * One-based page number. It grows by one for each footer tap and falls back by one when that
     * page's request fails.
     */
    public int page = 1;
    public RecordAdapter adapter;
    public LinearLayout emptyView;

    public PayRecordFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_payrecord"),container,false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Declared final because the close listener reads it. The bundle is the one newInstance
        // fills, and a fragment without arguments throws here.
        final Nav nav = (Nav) this.getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        this.emptyView = view.findViewById(ResourceHelper.getViewId("empty"));
        this.moneyView = view.findViewById(ResourceHelper.getViewId("tvMoney"));
        this.numView = view.findViewById(ResourceHelper.getViewId("tvNum"));
        this.listView = view.findViewById(ResourceHelper.getViewId("listView"));
        titleView.setTitle("充值记录", ResourceHelper.getColorId("kyzh_font_33"), true, false);
        this.adapter = new RecordAdapter(this.getActivity());
        this.setupList();
        this.fetchRecords();
        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close pops back to the previous fragment when nav.getBack() is true, and
                // otherwise finishes the hosting activity.
                if (nav.getBack()) {
                    PayRecordFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    PayRecordFragment.this.getActivity().finish();
                }

            }
        });
    }

    public static PayRecordFragment newInstance(Nav nav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nav", nav);
        PayRecordFragment fragment = new PayRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void fetchRecords() {
        PayApi.loadPayRecords(page, new RequestListener<PayRecordBean>() {
            @Override
            public void error(String msg) {
                --PayRecordFragment.this.page;
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(PayRecordBean record) {
                // The load-more footer is shown only while further pages remain
                ScreenUtils2.setVisible(Boolean.valueOf(PayRecordFragment.this.page < record.getMax_p()), PayRecordFragment.this.footerView);
                // Appending needs an existing list. A failed page 1 leaves the page at 0, so the
                // next footer tap loads page 1 again before any append.
                if (PayRecordFragment.this.page == 1) {
                    PayRecordFragment.this.adapter.setOrders(record.getData());
                } else {
                    // With a max_p of 3, page 2 appends and keeps the footer visible, while page 3
                    // appends and hides it.
                    PayRecordFragment.this.adapter.appendOrders(record.getData());
                }
            }
        });
    }

    public void setupList() {
        // The footer is inflated without a parent because the ListView adds it as its own row. It
        // stays visible until the first response sets its visibility.
        this.footerView = LayoutInflater.from(this.getActivity()).inflate(ResourceHelper.getLayoutId("kyzh_loadmore"), null, false);
        this.footerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The page is raised before fetching; a failed request lowers it again, so the
                // next tap asks for the same page.
                ++PayRecordFragment.this.page;
                PayRecordFragment.this.fetchRecords();
            }
        });
        // The footer is added before setAdapter, which older ListView versions require. The empty
        // view is set for the case where no orders come back.
        this.listView.addFooterView(this.footerView);
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(this.emptyView);
    }

    /**
     * Adapter over the order rows. orders stays null until the first setOrders, and getCount
     * reports 0 until then, so no rows are drawn.
     */
    public class RecordAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Context context;
        public ArrayList<PayRecordBean.Order> orders;

        public RecordAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setOrders(ArrayList<PayRecordBean.Order> orders) {
            this.orders = orders;
            this.notifyDataSetChanged();
        }

        /**
         * Adds to the list already held, so setOrders must have supplied a non-null list first.
         */
        public void appendOrders(ArrayList<PayRecordBean.Order> orders) {
            this.orders.addAll(orders);
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return this.orders == null ? 0 : this.orders.size();
        }

        public Object getItem(int position) {
            return this.orders.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder reuse: a row is inflated once and its five views are looked up once, then kept in
         * the tag, so recycled rows skip findViewById.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_payhistory"), null, false);
                holder = new RecordAdapter.ViewHolder();
                holder.iconView = convertView.findViewById(ResourceHelper.getViewId("iv1"));
                holder.paymentText = convertView.findViewById(ResourceHelper.getViewId("tv1"));
                holder.moneyText = convertView.findViewById(ResourceHelper.getViewId("tv2"));
                holder.timeText = convertView.findViewById(ResourceHelper.getViewId("tv3"));
                holder.statusText = convertView.findViewById(ResourceHelper.getViewId("tv4"));
                convertView.setTag(holder);
            } else {
                holder = (RecordAdapter.ViewHolder) convertView.getTag();
            }

            PayRecordBean.Order order = this.orders.get(position);
            // The context is cast to Activity for the image loader, so the adapter must be built
            // with an Activity, as onViewCreated does with getActivity.
            ImageLoaderUtils.loadImage((Activity) this.context, order.getIcon(), holder.iconView);
            holder.paymentText.setText(order.getPayment());
            holder.moneyText.setText(order.getMoney());
            holder.timeText.setText(order.getOrder_time());
            holder.statusText.setText(order.getStatus());
            return convertView;
        }

        /**
         * Caches one row's icon and its four text views.
         */
        public class ViewHolder {
            public ImageView iconView;
            public TextView paymentText;
            public TextView moneyText;
            public TextView timeText;
            public TextView statusText;
        }
    }
}
