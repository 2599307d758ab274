/*
 * Keeps the saved member accounts (name and password) as one JSON string stored under the prefs
 * SAVE key. Every call reads the whole list with Gson, changes it and writes all of it back.
 * Saving appends and removes duplicates, deleting removes by name, and reading returns the newest
 * entries first.
 */
package org.cocos2dx.lib;

import android.text.TextUtils;

import com.bq4.sdk2.beans.MemberUserBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 成员账号本地存储工具类
 * 负责管理成员账号列表的保存、查询和更新
 */
public class MemberAccountStore {

    /** Gson 实例 */
    public static final Gson gson = new Gson();

    /**
     * 保存或删除成员账号
     * 删除时移除同名账号，保存时追加到列表并去重
     *
     * @param account  账号名称
     * @param password 密码
     * @param isDelete true=删除账号，false=保存账号
     */
    public static void saveMemberAccount(String account, String password, boolean isDelete) {
        // 1. 获取已保存的成员列表
        String jsonStr = PrefsHelper.getSaveData();
        ArrayList<MemberUserBean> memberList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            // An empty stored string leaves the fresh empty list; otherwise Gson parses the JSON
            // with MemberUserBean.LIST_TYPE.
            memberList = gson.fromJson(jsonStr, MemberUserBean.LIST_TYPE);
        }

        if (isDelete) {
            // 删除账号
            if (memberList != null && !memberList.isEmpty()) {
                Iterator<MemberUserBean> iterator = memberList.iterator();
                while (iterator.hasNext()) {
                    // Every entry with a matching name is removed, not only the first, and
                    // TextUtils.equals treats two null names as equal.
                    if (TextUtils.equals(iterator.next().getName(), account)) {
                        iterator.remove();
                    }
                }
                PrefsHelper.setSaveData(gson.toJson(memberList));
            }
        } else {
            // 保存账号
            MemberUserBean member = new MemberUserBean();
            member.setName(account);
            member.setPassword(password);
            // The new account is appended last, before the dedupe step runs.
            memberList.add(member);
            memberList = dedupeMembers(memberList);

            String userString = gson.toJson(memberList);
            PrefsHelper.setSaveData(userString);
        }
    }

    /**
     * 账号去重
     * 使用 LinkedHashSet 保持插入顺序
     *
     * @param memberList 原始成员列表
     * @return 去重后的成员列表
     */
    public static ArrayList<MemberUserBean> dedupeMembers(ArrayList<MemberUserBean> memberList) {
        // LinkedHashSet keeps the first of any equal elements, so when an equal account already
        // exists the newly appended copy is dropped and the old entry keeps its place.
        Set<MemberUserBean> set = new LinkedHashSet<>(memberList);
        return new ArrayList<>(set);
    }

    /**
     * 获取已保存的成员列表
     *
     * @return 成员账号列表（逆序，最新添加的在前）
     */
    public static ArrayList<MemberUserBean> getMemberList() {
        String jsonStr = PrefsHelper.getSaveData();
        ArrayList<MemberUserBean> memberList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            memberList = gson.fromJson(jsonStr, MemberUserBean.LIST_TYPE);
        }
        // 逆转列表
        Collections.reverse(memberList);
        return memberList;
    }
}
