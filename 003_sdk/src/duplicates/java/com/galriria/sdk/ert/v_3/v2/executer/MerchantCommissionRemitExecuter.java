/*
 * Sends merchant commission remit orders and their queries in the two-way encrypted mode. Each
 * method builds an encrypted request from its builder, posts it to a configured URL and parses the
 * reply with fastjson. The reply is decrypted, its HMAC is checked through the inherited
 * bothVerifyHmacOrder, and its status is turned into a ResultListener call or an exception.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.ert.v_3.v2.builder.MerchantCommissionRemitBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.RemitQueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二代手续费代付接口
 */
public class MerchantCommissionRemitExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(MerchantCommissionRemitExecuter.class);

    /**
     * 第二代商户代付（同步如果出错）
     * <p>
     * 只有成功时调用resultListener，其他状态抛出异常
     * </p>
     * 
     * @param builder
     */
    public void bothMerchantCommissionRemitOrder(MerchantCommissionRemitBuilder builder, ResultListener resultListener) {
        // Everything in this block is caught below. A ResponseException thrown here, a
        // NullPointerException from a null resultListener, or an exception thrown by the listener
        // itself all reach the caller as UnknownException.
        try {
            // 构建加密请求数据
            JSONObject requestData = builder.bothEncryptBuild();

            this.LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

            // 请求下单地址
            String ertCommissionRemitOrderUrl = ConfigurationUtils.getErtMerchantCommissionRemitUrlV2();
            String responseStr = HttpClientUtils.post3(ertCommissionRemitOrderUrl, requestData);

            // 解析返回数据
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            // The reply is decrypted before anything is read from it, so the status check and the
            // HMAC check both use the decrypted object.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            this.LOGGER.debug("responseStr:[" + responseData + "]");

            // 返回状态
            String status = responseData.getString(Constants.STATUS);

            // An ERROR status is rejected before the HMAC is verified.
            if (Constants.ERROR.equals(status)) {
                // 异常处理
                throw new ResponseException(responseData);
            }

            // 订单结果不可信任
            this.bothVerifyHmacOrder(responseData);

            // Only SUCCESS reaches the listener. Any other verified status, such as INIT, is
            // thrown, so this method never calls failure or pending.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                // 结果有效
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            this.LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    
    public void bothQuery(RemitQueryBuilder builder, ResultListener listener) {
		// This check sits outside the try block, so a missing listener surfaces as a bare
		// NullPointerException rather than being wrapped.
		if (listener == null) {
			throw new NullPointerException();
		}

		try {
			// 构建加密请求数据
			JSONObject requestData = builder.bothEncryptBuild();
			this.LOGGER.debug("requestData:[" + requestData + "]");

			// 请求地址
			String url = ConfigurationUtils.getErtMerchantCommissionRemitQueryUrlV2();
			String responseStr = HttpClientUtils.post3(url, requestData);

			// 解析返回数据
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// 返回状态
			String status = responseData.getString(Constants.STATUS);

			// Here the status is read from the raw reply, before any decryption.
			if (Constants.ERROR.equals(status)) {
				// 查询失败
				this.LOGGER.debug("decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}

			this.LOGGER.debug("responseStr:[" + responseStr + "]");
			// Decryption, HMAC verification and the choice of listener callback are all handed to
			// bothCipherCallback.
			this.bothCipherCallback(responseData, listener);
		} catch (Exception e) {
			this.LOGGER.error("request order exception", e);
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
        // This method is public, so the listener is checked here too for callers that pass their
        // own response.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        this.bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);

        // A blank or missing status calls no listener and returns normally, so the caller hears
        // nothing.
        if (StringUtils.isNotBlank(status)) {

            // SUCCESS goes to success, FAILED or CANCEL to failure and INIT to pending. Any other
            // non-blank value throws ResponseException.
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
