package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.RequestListener;
import com.pellalix.channelsdk.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NetApiTest extends SdkTestBase {
    private final List<String> results = new ArrayList<>();

    private void loadSmallList() {
        NetApi.loadSmallList(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {
                results.add(data.getSmall_list().get(0).getUser_name());
            }

            @Override
            public void error(String message) {
                results.add("error: " + message);
            }
        });
        // The count is taken per call, so each call waits for its own answer and results stay in
        // call order.
        int count = results.size();
        waitFor(() -> results.size() > count);
    }

    @Test
    public void answersReachTheListenerByTheirCode() {
        initSdk();
        registerAndLogin("secret1");
        KyzhLib.logoutListener = new LogoutListener() {
            @Override
            public void success() {
                results.add("logged out");
            }

            @Override
            public void error(String message) {
            }
        };
        loadSmallList();
        String token = AppConstants.channelTag;
        // With an empty token, the answer reaches the listener's error, not onSuccess.
        AppConstants.channelTag = "";
        loadSmallList();
        // A revoked token goes to the logout listener instead of either callback.
        server.revoke(token);
        AppConstants.channelTag = token;
        loadSmallList();
        // With the server stopped, the request fails on the network, which gives the last error.
        server.stop();
        loadSmallList();
        assertEquals("[小号1, error: 请先登录, logged out, error: 网络错误]", results.toString());
    }
}
