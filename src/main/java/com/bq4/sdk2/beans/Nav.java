/*
 * Describes one navigation entry that is only created through NavBuilder: the private constructor
 * copies every builder field, and build() is the sole caller. Name and type come from the
 * builder's constructor; every other field starts as an empty string, or false for back, until its
 * builder setter runs. After building, only back, content, o, type and url can still change; name,
 * icon, location, id, status and android_app have no setter on Nav.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;

public class Nav implements Serializable {
    /**
     * These initial values are always replaced by the constructor's copy, so a null passed for
     * name or type to NavBuilder ends up null here despite the empty-string default.
     */
    private String name = "";

    public String getName() {
        return name;
    }

    private String icon = "";
    private String location = "";

    private String id = "";
    private String type = "";
    private String url ="";
    private String content = "";
    private Object o = "";
    private String status = "";
    private Boolean back = false;
    private String android_app = "";

    /**
     * A null field prints as the word null; o is printed through its own toString without quotes,
     * and status is printed before o.
     */
    @Override
    public String toString() {
        return "Nav{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", location='" + location + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", status='" + status + '\'' +
                ", o=" + o +
                ", back=" + back +
                ", android_app='" + android_app + '\'' +
                '}';
    }

    /**
     * References are copied, not contents, so a mutable object passed as o stays shared between
     * the builder and every Nav built from it.
     */
    private Nav(NavBuilder builder) {
        name = builder.name;
        icon = builder.icon;
        location = builder.location;
        id = builder.id;
        type = builder.type;
        url = builder.url;
        content = builder.content;
        status = builder.status;
        o = builder.o;
        back = builder.back;
        android_app = builder.android_app;
    }

    public String getAndroid_app() {
        return android_app;
    }

    public Boolean getBack() {
        return back;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public Object getO() {
        return o;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setBack(Boolean back) {
        this.back = back;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setO(Object o) {
        this.o = o;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A builder can be reused: build() reads its current fields each time, so two calls give two
     * distinct Nav objects, and setter calls made later don't affect a Nav already built.
     */
    public static class NavBuilder {
        private String name;
        private String icon = "";
        private String location = "";
        private String id = "";
        private String type;
        private String url ="";
        private String content = "";
        private Object o = "";
        private String status = "";
        private Boolean back = false;
        private String android_app = "";

        /**
         * name and type are the required values; nothing rejects null or empty strings here.
         */
        public NavBuilder(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public Nav build() {
            return new Nav(this);
        }

        /**
         * Each setter returns this so calls chain, e.g. new NavBuilder(name,
         * type).setUrl(url).setBack(true).build().
         */
        public NavBuilder setAndroid_app(String android_app) {
            this.android_app = android_app;
            return this;
        }

        public NavBuilder setBack(Boolean back) {
            this.back = back;
            return this;
        }

        public NavBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public NavBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public NavBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public NavBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        public NavBuilder setO(Object o) {
            this.o = o;
            return this;
        }

        public NavBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public NavBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

}
