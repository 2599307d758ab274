/*
 * List adapter that shows saved member accounts, one row each, with a name and a delete icon. The
 * caller supplies the rows with setAccounts and a NoticeListener with setNoticeListener. Clicking
 * a row's icon writes that account to MemberAccountStore with the flag true, then rereads the
 * stored list. It reports error when that list is null or empty, and success otherwise.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq4.sdk2.beans.MemberUserBean;
import com.bq4.sdk2.listener.NoticeListener;

import java.util.ArrayList;

public class MemberAccountAdapter extends BaseAdapter {

    public ArrayList<MemberUserBean> accounts;
    public Context context;
    public LayoutInflater inflater;

    public MemberAccountAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAccounts(ArrayList<MemberUserBean> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list view before
        // setAccounts is called.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Accounts have no stable id of their own, so the row position is used as the id.
        return position;
    }

    public NoticeListener noticeListener;

    public void setNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows keep their ViewHolder in the view tag. The name and icon views are
        // therefore looked up by resource name only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getLayoutId("kyzh_item_account"), null, false);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(ResourceHelper.getViewId("tv1"));
            holder.deleteButton = convertView.findViewById(ResourceHelper.getViewId("iv1"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The click listener is replaced on every bind and captures this row's member. A recycled
        // row therefore always acts on the account it currently shows.
        MemberUserBean member = accounts.get(position);
        holder.nameText.setText(member.getName());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberAccountStore.saveMemberAccount(member.getName(), member.getPassword(), true);
                if (MemberAccountStore.getMemberList() == null || MemberAccountStore.getMemberList().size() == 0) {
                    // setNoticeListener must be called before the first click. The error is
                    // reported with an empty message.
                    noticeListener.error("");
                } else {
                    noticeListener.success();
                }
                // Rows are redrawn from the adapter's accounts field. New data reaches it only
                // through setAccounts.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView deleteButton;
    }
}
