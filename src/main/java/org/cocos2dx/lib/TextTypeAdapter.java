/*
 * Lists Nav entries as text-and-icon rows and decides what a tap does. App-jump entries open
 * through NavRouter.openUrl. The entry named "联系客服" is special-cased: on a cloud phone it is
 * re-typed as a support entry, and otherwise it hands off to an external app. Everything else
 * opens KyzhWealActivity in mode 0, or is posted as Gson JSON on the EventBus in any other mode.
 * Rows are recycled through a holder stored in the view tag.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class TextTypeAdapter extends BaseAdapter {
    public ArrayList<Nav> items;
    public Context context;
    public LayoutInflater inflater;
    /**
     * A value of 0 launches KyzhWealActivity on tap; any other value posts to the EventBus and
     * sets back to true.
     */
    public int mode;

    public TextTypeAdapter(Context context, int mode) {
        this.mode = mode;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        TextTypeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_ball_type2"), null, false);
            holder = new TextTypeHolder();
            holder.titleView = convertView.findViewById(ResourceHelper.getViewId("tvTitle"));
            holder.iconView = convertView.findViewById(ResourceHelper.getViewId("ivIcon"));
            convertView.setTag(holder);
        } else {
            holder = (TextTypeHolder) convertView.getTag();
        }
        final Nav nav = items.get(position);
        holder.titleView.setText(nav.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(nav.getType(), NavRouter.APP_JUMP)) {
                    // Matching is by display name, so the customer-service handling fires only
                    // when the name equals this exact string.
                    if ("联系客服".equals(nav.getName())) {
                        if(UserManager.isCloudPhone()){
                            Logger.getInstance("").info("新版联系客服 重定向");
                            // The Nav is changed in place to the support type with a null url,
                            // then falls through to the mode routing below.
                            nav.setType(NavRouter.SUPPORT);
                            nav.setUrl(null);
                        }else{
                            Intent authIntent = new Intent();
                            authIntent.setClassName(AppConstants.gamePackage, AppConstants.authActivityClass);
                            // resolveActivity returns null when the auth activity does not exist
                            // in AppConstants.gamePackage. In that case a download prompt is
                            // shown, only when the context is an Activity, and the tap ends.
                            if (context.getPackageManager().resolveActivity(authIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                                if (context instanceof Activity) {
                                    String text = "请下载星河游戏平台联系客服^_^";
                                    PopDialogManager.showUpdateDialog((Activity) context, text);
                                }
                                return;
                            }
                            Intent launchIntent = new Intent();
                            launchIntent.setComponent(new ComponentName(AppConstants.gamePackage, AppConstants.launchActivityClass));
                            // NEW_TASK lets the launch work even when the context is not an
                            // Activity.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                            return;
                        }
                    }
                    if (mode == 0) {
                        nav.setBack(false);
                        KyzhWealActivity.launchWithNav(context, nav);
                    } else {
                        nav.setBack(true);
                        EventBus.getInstance().post(new Gson().toJson(nav));
                    }
                } else {
                    // Unlike the other branches, a non-Activity context makes an app-jump tap do
                    // nothing.
                    if (context instanceof Activity) {
                        NavRouter.openUrl((Activity) context, nav);
                    }
                }
            }
        });
        ImageLoaderUtils.loadImageWithAppContext(nav.getIcon(), holder.iconView);
        return convertView;
    }

    public void replaceItems(ArrayList<Nav> items) {
        // Refills the current list unless the caller passes that same list object, because clear()
        // on it would also empty the argument before addAll copies from it.
        if (this.items != null && this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<Nav> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class TextTypeHolder {
        public TextView titleView;
        public ImageView iconView;
    }
}
