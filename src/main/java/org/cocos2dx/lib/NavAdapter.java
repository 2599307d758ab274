/*
 * Binds a list of Nav entries to rows that show a title, an icon, and either a text value or a
 * switch. Types "13" and "14" get a switch bound to stored preference flags (the pact state and
 * the auto-login flag); every other type gets text with a grey right arrow. Tapping a row opens a
 * URL through NavRouter or posts a Nav as JSON on the EventBus. setNavs swaps in new data and
 * refreshes the list; setContent supplies the text carried by phone-bind and password rows.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NavAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    /**
     * Null until setNavs runs; getCount treats null as zero rows, so the list stays empty until
     * data arrives.
     */
    public ArrayList<Nav> navs;
    /**
     * Text forwarded as the content of the phone/password Nav built on click; it stays null until
     * setContent is called.
     */
    public String content;

    public NavAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return navs == null ? 0 : navs.size();
    }

    @Override
    public Object getItem(int position) {
        return navs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated once and its child views are cached in a ViewHolder stored as the
        // view's tag; recycled rows reuse that holder instead of looking the views up again.
        if (convertView == null) {
            convertView = inflater.inflate(
                    ResourceHelper.getLayoutId("kyzh_item_ball_type4"),
                    null,
                    false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(
                    ResourceHelper.getViewId("tvTitle"));
            holder.icon = convertView.
                    findViewById(ResourceHelper.getViewId("icon"));
            holder.switchView = convertView.findViewById(
                    ResourceHelper.getViewId("sw"));
            holder.editText = convertView.
                    findViewById(ResourceHelper.getViewId("tvEdit"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Nav nav = navs.get(position);
        holder.title.setText(nav.getName());
        holder.editText.setText(nav.getContent());
        ImageLoaderUtils.loadImageWithAppContext(nav.getIcon(), holder.icon);
        holder.switchView.setOnCheckedChangeListener(null);
        if (TextUtils.equals("13", nav.getType())) {
            // The checked state is set before the new listener is attached; a recycled row's old
            // listener was detached above, so it does not fire here with the previous row's nav.
            holder.switchView.setChecked(PrefsHelper.getPactState());
            ScreenUtils2.setVisible(false, holder.editText);
            ScreenUtils2.setVisible(true, holder.switchView);
        } else if (TextUtils.equals("14", nav.getType())) {
            holder.switchView.setChecked(PrefsHelper.isAutoLogin());
            ScreenUtils2.setVisible(false, holder.editText);
            ScreenUtils2.setVisible(true, holder.switchView);
        } else {
            ScreenUtils2.setVisible(true, holder.editText);
            ScreenUtils2.setVisible(false, holder.switchView);
        }

        // A new listener is attached on each bind and captures this row's nav and holder, so a
        // switch change acts on the item currently shown.
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.equals("13", nav.getType())) {
                    // Turning type 13 off asks for confirmation first, and the stored state stays
                    // true until then. Confirming closes the float, releases the pop-up manager
                    // and stores false. Cancelling sets the switch back on, which re-enters this
                    // listener with isChecked true, so it stores true and shows the opened toast.
                    if (!isChecked) {
                        new ConfirmDialog.Builder()
                                .setMessage("摇一摇即可重新打开悬浮球")
                                .setConfirmText("确定")
                                .setConfirmListener(new ConfirmDialog.DialogClickListener() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        dialog.dismiss();
                                        FloatViewController.closeFloat(1);
                                        PopDialogManager.release();
                                        PrefsHelper.setPactState(false);
                                        ToastUtils.showShortToast("悬浮球已关闭");
                                    }
                                }).setCancelListener(new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void click(AlertDialog dialog) {
                                dialog.dismiss();
                                holder.switchView.setChecked(true);
                            }
                        }).create(context).showDialog();
                    } else {
                        PrefsHelper.setPactState(true);
                        ToastUtils.showShortToast("悬浮球已打开");
                    }
                } else if (TextUtils.equals("14", nav.getType())) {
                    // Type 14 writes the switch state straight through, with no confirmation.
                    PrefsHelper.setAutoLogin(isChecked);
                }
            }
        });

        // APP_JUMP rows open their URL directly. PHONE_BIND and CHANGE_PSW rows post a fresh Nav
        // that carries the adapter's content with back enabled. Any other row posts this nav
        // itself after setBack(true), which changes the item held in the list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(nav.getType(), NavRouter.APP_JUMP)) {// app跳转
                    // The cast requires the adapter to have been created with an Activity; any
                    // other Context makes this click throw ClassCastException.
                    NavRouter.openUrl((Activity) context, nav);
                } else if (TextUtils.equals(nav.getType(), NavRouter.PHONE_BIND) || TextUtils.equals(nav.getType(), NavRouter.CHANGE_PSW)) {
                    EventBus.getInstance().post(new Gson().toJson(
                            new Nav.NavBuilder("手机号/密码", nav.getType())
                                    .setContent(content)
                                    .setBack(true).build()));
                } else {
                    nav.setBack(true);
                    EventBus.getInstance().post(new Gson().toJson(nav));
                }
            }
        });
        // Switch rows (13 and 14) get no arrow. Every other row shows the arrow on its text view.
        setRightArrow(!TextUtils.equals("13", nav.getType()) && !TextUtils.equals("14", nav.getType()),
                holder.editText);
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView icon;
        public Switch switchView;
        public TextView editText;
    }

    public void setNavs(ArrayList<Nav> data) {
        // The list is kept by reference, not copied. notifyDataSetChanged makes the ListView query
        // getCount again and rebind the visible rows.
        this.navs = data;
        notifyDataSetChanged();
    }


    public void setRightArrow(Boolean show, TextView tvEdit) {
        if (show) {
            Drawable drawable = context.getResources().getDrawable(
                    ResourceHelper.getDrawableId("kyzh_ic_right"));
            drawable.setTint(Color.parseColor("#cccccc"));
            tvEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            // Passing null for all four sides clears an arrow left over from the row's earlier
            // bind.
            tvEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }
}
