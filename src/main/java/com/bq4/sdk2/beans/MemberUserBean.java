package com.bq4.sdk2.beans;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A remembered account. Two beans are equal when their names are, so a set keeps one per name.
 */
public class MemberUserBean implements Serializable {

    /**
     * Gson needs this type token to read a stored list back as ArrayList<MemberUserBean>, because
     * generic types are erased.
     */
    public static final Type LIST_TYPE = new TypeToken<ArrayList<MemberUserBean>>() {
    }.getType();

    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MemberUserBean)) return false;
        String other = ((MemberUserBean) o).name;
        // Password is ignored, so adding a bean with a known name to a set keeps the old entry and
        // its old password.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
