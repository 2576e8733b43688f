/*
 * Runs the version-2 bind-card calls over HTTP: bind, bind confirm, bind query and unbind. Each
 * takes the builder's encrypted request, posts it with HttpClientUtils.post3 to a URL from
 * ConfigurationUtils and parses the reply with fastjson. The reply is then decrypted through
 * CipherWrapper.bothDecryptWrap and checked with the inherited bothVerifyHmacOrder before its
 * status is sent to the ResultListener. Each of these four methods wraps any exception, including
 * its own ResponseException, in UnknownException. bothCipherCallback handles an encrypted payload
 * that has already been received in the same way, but also maps the cancel and init states and
 * lets its exceptions through unwrapped.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardConfirmBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.UnBindCardBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 绑卡账户支付2.0版本
 */
public class BindCardExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(BindCardExecuter.class);

    /**
     * 双工绑卡
     * 
     * @param builder
     */
    public void bothBindCard(BindCardBuilder builder, ResultListener resultListener) {
    	// Steps run in a fixed order: build, post, parse, decrypt, check for ERROR, verify,
    	// dispatch. Verification is given the decrypted object, so it comes after bothDecryptWrap.
    	try {
    		// 构建加密请求数据
    		JSONObject requestData = builder.bothEncryptBuild();

    		this.LOGGER.debug("bindCard requestData:[" + requestData.toJSONString() + "]");

    		// 请求地址
    		String url = ConfigurationUtils.getErtBindCardUrlV2();
    		String responseStr = HttpClientUtils.post3(url, requestData);

    		this.LOGGER.info("bindCard responseStr:[" + responseStr + "]");

    		// 解析返回数据
    		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

    		// Replaces the parsed reply with its decrypted form, so status and every later read
    		// come from the decrypted object, not the raw reply.
    		responseData = CipherWrapper.bothDecryptWrap(responseData);
    		this.LOGGER.debug("responseStr:[" + responseData + "]");

    		// 返回状态
    		String status = responseData.getString(Constants.STATUS);

    		// An ERROR status throws before bothVerifyHmacOrder runs, so error replies skip
    		// verification. The catch below then rethrows it as an UnknownException that wraps the
    		// ResponseException.
    		if (Constants.ERROR.equals(status)) {
    			// 异常处理
    			throw new ResponseException(responseData);
    		}

    		// 订单结果不可信任
    		this.bothVerifyHmacOrder(responseData);

    		// Only the bind call handles REDIRECT and passes the reply's redirectUrl field to the
    		// listener. It reads the same status key again, so it matches the status variable. The
    		// other calls fall through to the exception for this status.
    		if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
    			// 跳转页面链接
    			resultListener.redirect(responseData, responseData.getString("redirectUrl"));
    		}

    		else if (Constants.SUCCESS.equals(status)) {
    			// 结果有效
    			resultListener.success(responseData);
    		} else if (Constants.FAILED.equals(status)) {
    			// 失败
    			resultListener.failure(responseData);
    		} else {
    			// Any other status, including a missing one (null), ends here.
    			throw new ResponseException(responseData);
    		}
    	} catch (Exception e) {
    		// The error is logged and rethrown, so callers see UnknownException for any failure in
    		// the try block, with the original exception as its cause.
    		this.LOGGER.error("bothBindCard error", e);
    		throw new UnknownException(e);
    	}

    }
    
    
    /**
     * 绑卡确认
     * 
     * @param builder
     * @param resultListener
     */
    public void bothBindCardConfirm(BindCardConfirmBuilder builder, ResultListener resultListener) {
        // Same steps as bothBindCard but with no REDIRECT branch. The request and raw reply are
        // logged at info level.
        try {
            // 构建加密请求数据
            JSONObject requestData = builder.bothEncryptBuild();
            this.LOGGER.info("bindCardConfirm requestData:[" + requestData.toJSONString() + "]");

            // 请求绑卡URL
            String url = ConfigurationUtils.getErtBindCardConfirmUrlV2();
            String responseStr = HttpClientUtils.post3(url, requestData);
            this.LOGGER.info("bindCardConfirm responseStr:[" + responseStr + "]");

            // 解析返回数据
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            responseData = CipherWrapper.bothDecryptWrap(responseData);
            this.LOGGER.debug("responseStr:[" + responseData + "]");

            // 返回状态
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                // 异常处理
                throw new ResponseException(responseData);
            }

            // 订单结果不可信任
            this.bothVerifyHmacOrder(responseData);

            // Uses the status read before verification. Anything but SUCCESS or FAILED throws
            // ResponseException, which the catch wraps.
            if (Constants.SUCCESS.equals(status)) {
                // 结果有效
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                // 失败
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
        	this.LOGGER.error("bothBindCardConfirm error", e);
        	throw new UnknownException(e);
        }

    }

    /**
     * 绑卡查询
     * 
     * @param builder
     * @param resultListener
     */
    public void bothBindCardQuery(BindCardQueryBuilder builder, ResultListener resultListener) {
        // Same steps as bothBindCardConfirm, sent to the query URL.
        try {
            // 构建加密请求数据
            JSONObject requestData = builder.bothEncryptBuild();
            this.LOGGER.info("bindCardQuery requestData:[" + requestData.toJSONString() + "]");
            // 请求地址
            String url = ConfigurationUtils.getErtBindCardQueryUrlV2();
            String responseStr = HttpClientUtils.post3(url, requestData);
            this.LOGGER.info("bindCardQuery responseStr:[" + responseStr + "]");

            // 解析返回数据
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            responseData = CipherWrapper.bothDecryptWrap(responseData);
            this.LOGGER.debug("responseStr:[" + responseData + "]");

            // 返回状态
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                // 异常处理
                throw new ResponseException(responseData);
            }

            // 订单结果不可信任
            this.bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                // 结果有效
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                // 失败
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
        	this.LOGGER.error("bothBindCardQuery error", e);
        	throw new UnknownException(e);
        }
    }
    


    /**
     * 解绑
     * 
     * @param builder
     * @param resultListener
     */
    public void bothUnbindCard(UnBindCardBuilder builder, ResultListener resultListener) {
        try {
            // 构建加密请求数据
            JSONObject requestData = builder.bothEncryptBuild();

            this.LOGGER.debug("unbindCard requestData:[" + requestData.toJSONString() + "]");

            // 请求地址
            String url = ConfigurationUtils.getErtUnBindCardUrlV2();
            // Logs the target URL at info level. The request and raw reply go to debug only,
            // whereas confirm and query log them at info.
            this.LOGGER.info("url:" + url);
            String responseStr = HttpClientUtils.post3(url, requestData);
            this.LOGGER.debug("unbindCard responseStr:[" + responseStr + "]");

            // 解析返回数据
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            responseData = CipherWrapper.bothDecryptWrap(responseData);
            this.LOGGER.debug("responseStr:[" + responseData + "]");

            // 返回状态
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                // 异常处理
                throw new ResponseException(responseData);
            }

            // 订单结果不可信任
            this.bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                // 结果有效
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                // 失败
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
        	this.LOGGER.error("bothUnbindCard error", e);
        	throw new UnknownException(e);
        }
    }
    /**
     * 密文处理回调
     * 
     * @param responseData
     * @param listener
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
 		// A null listener fails at once, before any decryption or verification.
 		if (listener == null) {
 		    throw new NullPointerException();
 		}
 		
 		// This method has no ERROR check and no try/catch, so exceptions from decryption,
 		// verification and the final ResponseException reach the caller unwrapped.
 		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
 		this.bothVerifyHmacOrder(data);
 		
 		String status = data.getString(Constants.STATUS);
 
 		// A blank or missing status returns quietly without calling the listener.
 		if (StringUtils.isNotBlank(status)) {
 		
 		    // SUCCESS maps to success, FAILED or CANCEL to failure, and INIT to pending. Any other
 		    // status, for example ERROR, throws ResponseException.
 		    if (Constants.SUCCESS.equals(status)) {
 		        // 成功
 		        listener.success(data);
 		    } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
 		        // 失败或取消
 		        listener.failure(data);
 		    } else if (Constants.INIT.equals(status)) {
 		        // 初始化
 		        listener.pending(data);
 		    } else {
 		        // 异常状态
 		        throw new ResponseException(data);
 		    }
 		}
 	
 	}

}
