/*
 * Stand-in for NoHttp's Headers: the request headers, in the order they were added.
 */
package com.yanzhenjie.nohttp;

import org.json.JSONObject;

import java.util.LinkedHashMap;

public class Headers extends LinkedHashMap<String, String> {

    public String toJSONString() {
        return new JSONObject(this).toString();
    }
}
