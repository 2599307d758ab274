/*
 * Delivers a SmallUserBean.Data on success, with failures through the inherited error(message).
 */
package com.bq4.sdk2.listener;

import com.bq4.sdk2.beans.SmallUserBean;

public interface SmallUserInfoListener extends BaseListener{
    void success(SmallUserBean.Data data);
}
