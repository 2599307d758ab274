/*
 * Shows Nav entries as icon-only rows, reusing inflated rows through a holder kept in the view
 * tag. Every tap first marks the Nav with setBack(true). App-jump entries then open through
 * NavRouter.openUrl, and all other entries are posted as Gson JSON on the EventBus. There is no
 * mode and no launch of KyzhWealActivity here.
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

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class IconAdapter extends BaseAdapter {
    public ArrayList<Nav> items;
    public Context context;
    public LayoutInflater inflater;

    public IconAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty until setItems is called.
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
        IconHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_ball_type3"), null, false);
            holder = new IconHolder();
            holder.iconView = convertView.findViewById(ResourceHelper.getViewId("ivIcon"));
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }
        final Nav nav = items.get(position);
        ImageLoaderUtils.loadImageWithAppContext(nav.getIcon(), holder.iconView);
        // The listener is replaced on every bind so a recycled row acts on the Nav at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav.setBack(true);
                if (TextUtils.equals(nav.getType(), NavRouter.APP_JUMP)) {
                    // This cast requires an Activity context, or the tap throws
                    // ClassCastException.
                    NavRouter.openUrl((Activity) context, nav);
                } else {
                    EventBus.getInstance().post(new Gson().toJson(nav));
                }
            }
        });
        return convertView;
    }

    public void setItems(ArrayList<Nav> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class IconHolder {
        public ImageView iconView;
    }
}
