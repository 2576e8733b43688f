/*
 * Synchronizes bind-card records and lists bound cards. bindCardSync and bindCardList run the same
 * sequence with different builders and URLs. Each one encrypt-builds the request, posts it, parses
 * and decrypts the reply, rejects ERROR, verifies the HMAC, and passes SUCCESS or FAILED to the
 * listener. After decryption only the status field is logged, not the whole reply.
 */
package com.galriria.sdk.webox.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.webox.builder.BindCardListQueryBuilder;
import com.galriria.sdk.webox.builder.BindCardSyncBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindCardRecordExecuter extends Executer {
	/**
	 * 日志对象
	 */
	static final Logger LOGGER = LoggerFactory.getLogger(BindCardRecordExecuter.class);

	/**
	 * 同步绑卡记录
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bindCardSync(BindCardSyncBuilder builder, ResultListener resultListener) {
		try {
			// 加密参数生成请求数据
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bindCardSync requestData:[" + requestData.toJSONString() + "]");
			// 发起请求
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxBindCardSyncUrl(), requestData);
			LOGGER.info("bindCardSync responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// 持卡人信息，验证信息加解密
			responseData = CipherWrapper.bothDecryptWrap(responseData);

			// The status log guards against null itself, because the null check on responseData
			// runs only after this line.
			LOGGER.info("bindCardSync status:[" + (null == responseData ? null : responseData.getString(Constants.STATUS)) + "]");

			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			// 通信状态判定
			String status = responseData.getString(Constants.STATUS);
			// ERROR is thrown before bothVerifyHmacOrder, so error replies skip signature
			// checking.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			// 验签
			bothVerifyHmacOrder(responseData);

			// 业务状态划分
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				// There is no REDIRECT branch, so a REDIRECT or missing status ends here.
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			// Every exception in the try, including the ResponseExceptions above and any listener
			// exception, is logged and rethrown wrapped in UnknownException.
			LOGGER.error("wallet bothCreate error", e);
			throw new UnknownException(e);
		}
	}


	/**
	 * 查询绑卡列表
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bindCardList(BindCardListQueryBuilder builder, ResultListener resultListener) {
		try {
			// 加密参数生成请求数据
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bindCardList requestData:[" + requestData.toJSONString() + "]");
			// 发起请求
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxBindCardListQuery(), requestData);
			LOGGER.info("bindCardList responseStr:[" + responseStr + "]");
			// The steps match bindCardSync; only the builder type and the list-query URL differ.
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// 持卡人信息，验证信息加解密
			responseData = CipherWrapper.bothDecryptWrap(responseData);

			// As in bindCardSync, only the null-guarded status is logged, because the null check
			// comes next.
			LOGGER.info("bindCardList status:[" + (null == responseData ? null : responseData.getString(Constants.STATUS)) + "]");

			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			// 通信状态判定
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				// An ERROR reply is thrown unverified. An unknown status is verified first and
				// then thrown at the final else.
				throw new ResponseException(responseData);
			}
			// 验签
			bothVerifyHmacOrder(responseData);

			// 业务状态划分
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("wallet bothCreate error", e);
			// The same wrapping as in bindCardSync applies to failures of the list query.
			throw new UnknownException(e);
		}
	}

}
