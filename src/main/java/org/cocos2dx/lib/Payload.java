/*
 * Immutable holder that pairs a content string with a map of string parameters; only the
 * references are final, so the map itself can still change.
 */
package org.cocos2dx.lib;

import java.util.Map;

public class Payload {
    public final String content;
    public final Map<String, String> params;

    public Payload(String content, Map<String, String> params) {
        this.content = content;
        this.params = params;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
