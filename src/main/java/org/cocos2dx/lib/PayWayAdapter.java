/*
 * Feeds a list of payment methods to an AdapterView, one row per entry. setItems swaps in the list
 * and triggers a redraw. getView inflates a row by resource name, caches its child views in a
 * ViewHolder tag, and paints the name, the icon and a selected or unselected style. The context
 * must be an Activity because it is cast for image loading.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bq4.sdk2.beans.PayConfigBean;

import java.util.ArrayList;

public class PayWayAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<PayConfigBean.Data.PayMent> items;

    public PayWayAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {

        // A null list, as before the first setItems, shows as empty.
        if(items == null ){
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
        ViewHolder holder = null;

        // New rows are inflated with no parent and not attached; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_payway"), null, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(ResourceHelper.getViewId("tvPayName"));
            holder.icon = convertView.findViewById(ResourceHelper.getViewId("payIcon"));
            holder.selectIcon = convertView.findViewById(ResourceHelper.getViewId("ivSelect"));
            holder.selectLayout = convertView.findViewById(ResourceHelper.getViewId("linSelect"));
            holder.rootLayout = convertView.findViewById(ResourceHelper.getViewId("linRoot"));
            convertView.setTag(holder);
            // mutate() gives this row its own drawable state, so setColor and setStroke below do
            // not spread to other rows that share the same background resource.
            holder.rootLayout.getBackground().mutate();
            holder.selectLayout.getBackground().mutate();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayConfigBean.Data.PayMent item = items.get(position);

        holder.name.setText(item.getName());
        ImageLoaderUtils.loadImage((Activity) context, item.getIcon(), holder.icon);

        GradientDrawable rootBackground = (GradientDrawable) holder.rootLayout.getBackground();
        GradientDrawable selectBackground = (GradientDrawable) holder.selectLayout.getBackground();

        // Both branches set the fill, stroke and check icon, so a recycled row never keeps the
        // previous item's style.
        if(item.getSelect()){
            selectBackground.setColor(ButtonStyles.getButtonBgColor());
            // The stroke width is 1 pixel, not scaled by density.
            rootBackground.setStroke(1,ButtonStyles.getButtonBgColor());
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceHelper.getDrawableId("kyzh_ic_agree_bg")));
        }else{
            selectBackground.setColor(context.getResources().getColor(ResourceHelper.getColorId("kyzh_00")));
            rootBackground.setStroke(1,context.getResources().getColor(ResourceHelper.getColorId("kyzh_eeeeee")));
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceHelper.getDrawableId("kyzh_ic_noagree")));
        }
        return convertView;
    }

    public void setItems(ArrayList<PayConfigBean.Data.PayMent> items) {
        // Keeps the caller's list itself, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView name;
        public ImageView icon;
        public ImageView selectIcon;
        public LinearLayout selectLayout;
        public LinearLayout rootLayout;
    }

}
