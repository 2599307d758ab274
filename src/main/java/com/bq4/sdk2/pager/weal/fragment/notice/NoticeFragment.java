/*
 * Shows a paged list of notices with a load-more footer. onViewCreated binds the views, sets the
 * title and creates the adapter. initFooter then attaches the footer, adapter and empty view to
 * the list, page 1 is loaded, and item clicks are wired up. Each footer click raises the page
 * counter and loads again: the first page replaces the items, later pages are appended, and a
 * failed request rolls the counter back. Tapping an item opens the notice detail route with that
 * item's id.
 */
package com.bq4.sdk2.pager.weal.fragment.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.NoticeBean;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.widget.TitleView;

import java.util.ArrayList;

import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NavRouter;
import org.cocos2dx.lib.ScreenUtils2;
import org.cocos2dx.lib.NoticeApi;

/**
 * 简介：资讯公告
 */

public class NoticeFragment extends Fragment {

    /**
     * Shown by the ListView while the adapter has no items, including before the first response
     * arrives.
     */
    public LinearLayout emptyView;
    public ListView listView;

    public View footerView;
    public NoticeAdapter adapter;

    /**
     * Page number of the latest request; it starts at 1, the footer raises it and a failed request
     * lowers it again.
     */
    public int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_fragment_notice"), container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Nav nav = (Nav) getArguments().getSerializable("nav");
        TitleView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        emptyView = view.findViewById(ResourceHelper.getViewId("empty"));
        listView = view.findViewById(ResourceHelper.getViewId("listView"));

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
        titleView.setTitle("资讯公告", ResourceHelper.getColorId("kyzh_font_33"), Boolean.TRUE, Boolean.FALSE);

        adapter = new NoticeAdapter(getActivity());

        // Must run after the adapter exists, because initFooter hands the adapter to the list.
        initFooter();

        page = 1;
        loadNotices();

        initItemClick();
    }

    public static NoticeFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav",nav);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public final void initItemClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into the adapter's items because the list has no
                // header views; the detail screen is opened with the back flag set, so its close
                // button pops back here.
                NavRouter.jumpTo(getActivity(),new Nav.NavBuilder("公告详情", NavRouter.NOTICE_DETAIL).setId(adapter.items.get(position).getId()).setBack(Boolean.TRUE).build());
            }
        });
    }

    public final void loadNotices(){
        NoticeApi.loadNoticeList(page, new RequestListener<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean data) {
                // The footer stays visible only while more pages exist: on page 2 with max_p 3 it
                // shows, and on page 3 it hides.
                ScreenUtils2.setVisible(Boolean.valueOf(page < data.getMax_p()), footerView);
                // Page 1 replaces the whole list, which also covers a fresh load; later pages
                // append to it.
                if (page == 1) {
                    adapter.setItems(data.getData());
                } else {
                    adapter.addItems(data.getData());
                }
            }

            @Override
            public void error(String msg) {
                // Undoes the increment from the footer click, so the next tap asks for the same
                // page again.
                page--;
                ToastUtils.showShortToast(msg);
            }
        });
    }

    public void initFooter() {
        // Inflated with no parent because ListView lays out footer views itself.
        footerView = LayoutInflater.from(getActivity()).inflate(ResourceHelper.getLayoutId("kyzh_loadmore"), null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                loadNotices();
            }
        });
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    public class NoticeAdapter extends BaseAdapter {

        /**
         * Null until the first setItems, and getCount treats null as empty.
         */
        public ArrayList<NoticeBean.Data> items;

        public LayoutInflater inflater;

        public NoticeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList<NoticeBean.Data> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void addItems(ArrayList<NoticeBean.Data> items) {
            // Appends to the list from the last setItems call, so a first page must have loaded
            // before any later page.
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list so the empty view shows before data arrives.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id because the items carry no stable id here.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Row views are reused: only a new row is inflated and given a ViewHolder, and a
            // reused row gets its holder back from the view tag without a second lookup.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_news"), null, false);
                holder = new ViewHolder();
                holder.titleText = convertView.findViewById(ResourceHelper.getViewId("tvTitle"));
                holder.timeText = convertView.findViewById(ResourceHelper.getViewId("tvTime"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final NoticeBean.Data item = items.get(position);

            holder.titleText.setText(item.getTitle());
            holder.timeText.setText(item.getTime());
            return convertView;
        }


        public class ViewHolder {
            public TextView titleText;
            public TextView timeText;
        }

    }
}
