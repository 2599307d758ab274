/*
 * Shows recharge amount options as text cells in an AdapterView and styles each cell by whether
 * its Goods entry is selected. The list is supplied through setGoods, which refreshes the view;
 * until then the adapter reports zero items.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bq4.sdk2.beans.Goods;

import java.util.ArrayList;

public class PayMoneyAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Goods> goods;

    public PayMoneyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if called before setGoods, since goods is still null then; getCount reporting
        // zero is what keeps an empty list from asking.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no view is recycled, and the TextView is looked up once and
        // kept in the tag.
        if (view == null) {
            view = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_paymoney"), null, false);
            holder = new ViewHolder();
            holder.textView = view.findViewById(ResourceHelper.getViewId("tvPayMoney"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Goods goods = this.goods.get(position);
        holder.textView.setText(goods.getName());
        if (goods.getSelect()){
            ButtonStyles.applyButtonStyle(holder.textView);
        }else{
            // The unselected branch must reset both tint and text color, because a recycled row
            // may still carry the selected style.
            holder.textView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(ResourceHelper.getColorId("kyzh_f5f5f5"))));
            holder.textView.setTextColor(context.getResources().getColor(ResourceHelper.getColorId("kyzh_font_33")));

        }
        return view;

    }

    public void setGoods(ArrayList<Goods> goods) {
        // The list is kept by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        this.goods = goods;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView textView;
    }


}
