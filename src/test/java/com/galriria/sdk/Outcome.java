package com.galriria.sdk;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.executer.ResultListenerAdpater;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what an executer reports to its listener, as a caller of the SDK would receive it.
 */
public class Outcome extends ResultListenerAdpater {

    public final List<String> calls = new ArrayList<String>();

    public JSONObject json;

    @Override
    public void success(JSONObject jsonObject) {
        calls.add("success");
        json = jsonObject;
    }

    @Override
    public void failure(JSONObject jsonObject) {
        calls.add("failure");
        json = jsonObject;
    }

    @Override
    public void pending(JSONObject jsonObject) {
        calls.add("pending");
        json = jsonObject;
    }

    @Override
    public void redirect(JSONObject jsonObject, String url) {
        calls.add("redirect " + url);
        json = jsonObject;
    }
}
