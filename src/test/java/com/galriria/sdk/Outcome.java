package com.galriria.sdk;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.executer.ResultListenerAdpater;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;

/**
 * Collects what an executer reports to its listener, as a caller of the SDK would receive it.
 */
public class Outcome extends ResultListenerAdpater {

    /**
     * Every callback in order. For example, "[success]" means exactly one success call.
     */
    public final List<String> calls = new ArrayList<String>();

    /**
     * The payload of the last callback, whichever it was.
     */
    public JSONObject json;

    /** A call of an executer with a listener. */
    public interface Call {
        void with(Outcome outcome) throws Exception;
    }

    /** Makes the call and checks that the listener heard success only; returns what it heard. */
    public static JSONObject success(Call call) throws Exception {
        Outcome outcome = new Outcome();
        call.with(outcome);
        // Fails if any other callback was heard, or if success came twice.
        Assert.assertEquals("[success]", outcome.calls.toString());
        return outcome.json;
    }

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
        // Keeps the URL so assertions can compare it.
        calls.add("redirect " + url);
        json = jsonObject;
    }
}
