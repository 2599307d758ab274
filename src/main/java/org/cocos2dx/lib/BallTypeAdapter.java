/*
 * Feeds a list of Nav entries into an Android list or grid. Each row shows a name, tip text and a
 * background image loaded from the Nav icon. Rows are recycled through a holder kept in the view
 * tag, so child views are looked up once per inflated row. A tap routes the Nav in one of three
 * ways: app-jump entries go to NavRouter.openUrl, mode 0 opens KyzhWealActivity, and any other
 * mode posts the Nav as Gson JSON on the EventBus. The list is filled through setItems or
 * replaceItems, and both ask the view to redraw.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BallTypeAdapter extends BaseAdapter {
    public ArrayList<Nav> items;
    public Context context;
    /**
     * A value of 0 opens a new KyzhWealActivity on tap and sets back to false; any other value
     * posts the Nav to the EventBus and sets back to true.
     */
    public int mode;
    public LayoutInflater inflater;

    public BallTypeAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any items are set.
        return items == null ? 0 : items.size();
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
        BallTypeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_ball_type1"), null, false);
            holder = new BallTypeHolder();
            holder.tipView = convertView.findViewById(ResourceHelper.getViewId("tvTips"));
            holder.nameView = convertView.findViewById(ResourceHelper.getViewId("tvName"));
            holder.backgroundView = convertView.findViewById(ResourceHelper.getViewId("ivBG"));
            convertView.setTag(holder);
        } else {
            holder = (BallTypeHolder) convertView.getTag();
        }
        final Nav nav = items.get(position);
        holder.nameView.setText(nav.getName());
        holder.tipView.setText(nav.getContent());
        ImageLoaderUtils.loadImageWithAppContext(nav.getIcon(), holder.backgroundView);
        // A new listener is set on every bind so that a recycled row acts on the Nav at its
        // current position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify entries call setO("1") on the shared Nav object before routing, so the
                // change stays on the list item itself.
                if (TextUtils.equals(nav.getType(), NavRouter.VERIFY)) {
                    nav.setO("1");
                }
                if (TextUtils.equals(nav.getType(), NavRouter.APP_JUMP)) {
                    // The context is cast to Activity, so an adapter built with a non-Activity
                    // context throws ClassCastException on an app-jump tap.
                    NavRouter.openUrl((Activity) context, nav);
                } else {
                    if (mode == 0) {
                        nav.setBack(false);
                        KyzhWealActivity.launchWithNav(context, nav);
                    } else {
                        nav.setBack(true);
                        EventBus.getInstance().post(new Gson().toJson(nav));
                    }
                }
            }
        });
        return convertView;
    }

    public void setItems(ArrayList<Nav> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing list object when one is set and refills it, so other holders of that list
     * see the new entries; with no list yet, it adopts the argument.
     */
    public void replaceItems(ArrayList<Nav> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public class BallTypeHolder {
        public TextView nameView;
        public TextView tipView;
        public ImageView backgroundView;
    }
}
