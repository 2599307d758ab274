package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.bq4.sdk2.beans.MemberUserBean;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class MemberNamePopup {

    /**
     * Shows a modal drop-down list under the name field. Choosing a row passes the account at that
     * same position to listener.onSuccess, so the adapter must keep the order of accounts. An
     * adapter error is forwarded to listener.error and closes the popup. The names list is
     * built but never read.
     */
    public static void showMemberNamePopup(final ArrayList<MemberUserBean> accounts, EditText name, Context ctx, final RequestListener listener) {
        List<String> names = new ArrayList<>();
        for (MemberUserBean a : accounts) {
            names.add(a.getName());
        }
        final ListPopupWindow popupWindow = new ListPopupWindow(ctx);
        MemberAccountAdapter adapter = new MemberAccountAdapter(ctx);
        popupWindow.setAdapter(adapter);
        adapter.setNoticeListener(new NoticeListener() {
            @Override
            public void success() {
                popupWindow.dismiss();
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
                popupWindow.dismiss();
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnchorView(name);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSuccess(accounts.get(position));
                popupWindow.dismiss();
            }
        });
        // The accounts are set after the listeners and before show(), so the list is filled when
        // the popup first appears.
        adapter.setAccounts(accounts);
        popupWindow.show();
    }

}
