/*
 * Base listener whose every callback only logs a warning that it was not overridden, so subclasses
 * override just the outcomes they handle and the rest return normally after logging.
 */
package com.galriria.sdk.executer;

import com.alibaba.fastjson15.JSONObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 不用全部实现成功,失败,等待,处理中四个方法,只implements需要处理的方法即可
 */
public abstract class ResultListenerAdpater implements ResultListener{

    /**
     * One static logger shared by all subclasses, so their default-callback warnings are all
     * logged under this class's name.
     */
    static final Logger LOGGER =  LoggerFactory.getLogger(ResultListenerAdpater.class);

    /**
     * Each default logs at warn level instead of throwing, so an unhandled outcome shows in the
     * logs while the caller continues.
     */
    @Override
	public void failure(com.alibaba.fastjson15.JSONObject jsonObject) {
        LOGGER.warn("public void failure(com.alibaba.fastjson15.JSONObject jsonObject) not Override");
    }

    @Override
    public void success(com.alibaba.fastjson15.JSONObject jsonObject) {
        LOGGER.warn("public void success(com.alibaba.fastjson15.JSONObject jsonObject) not Override");
    }

    @Override
    public void pending(com.alibaba.fastjson15.JSONObject jsonObject) {
        LOGGER.warn("public void pending(com.alibaba.fastjson15.JSONObject jsonObject) not Override");
    }

    @Override
    public void processing(com.alibaba.fastjson15.JSONObject jsonObject) {
        LOGGER.warn("public void processing(com.alibaba.fastjson15.JSONObject jsonObject) not Override");
    }

    /**
     * Declares IOException to match the interface though this default never throws it; the second
     * argument is ignored and not logged.
     */
    @Override
    public void redirect(com.alibaba.fastjson15.JSONObject jsonObject, String redirectUrl) throws IOException{
        LOGGER.warn("public void redirect(com.alibaba.fastjson15.JSONObject jsonObject) not Override");
    }
}
