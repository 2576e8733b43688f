/*
 * Sends online-payment requests (order, query, refund, refund query, split order, split query and
 * cancel) over HTTP and turns each JSON reply into a call on a ResultListener. There are three
 * request styles: plain JSONObject requests sent with post, requests from encryptBuild sent with
 * post2, and requests from bothEncryptBuild sent with post3. Every builder method except
 * bothCancelOrder first rejects a reply whose outer status is ERROR. It then unwraps the reply
 * with the matching CipherWrapper method and runs the matching inherited HMAC check. Only after
 * that does it read status to choose redirect, success, failure or pending, and an unmatched
 * status raises ResponseException. The query-style methods hand the decrypt, verify and dispatch
 * steps to the public callback methods, which callers can also invoke directly on a received
 * payload.
 */
package com.galriria.sdk.onlinepay.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.HmacArray;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.onlinepay.builder.OrderBuilder;
import com.galriria.sdk.onlinepay.builder.QueryBuilder;
import com.galriria.sdk.onlinepay.builder.RefundBuilder;
import com.galriria.sdk.onlinepay.builder.SplitOrderBuilder;
import com.galriria.sdk.onlinepay.builder.SplitQueryBuilder;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no instance fields; the methods share only the static logger and the three field lists
 * below, and the plain-JSON methods pick a list to tell one reply shape from another.
 */
public class OnlinePayOrderExecuter extends Executer {
	
	static final Logger LOGGER = LoggerFactory.getLogger(OnlinePayOrderExecuter.class);
	
	/**
	 * Reply fields passed to verifyHmac for the plain order reply. The builder-based order methods
	 * call verifyHmacOrder or bothVerifyHmacOrder instead, and neither of those reads this list.
	 */
	final static String[] ORDER_RESPONSE_HMAC_FIELDS = new String[] { Constants.MERCHANT_ID, Constants.REQUEST_ID,
			Constants.STATUS, "redirectUrl", Constants.SCANCODE, Constants.APPPARAMS, Constants.JSSTRING };
	
	/**
	 * Typed as Object[] because one entry is an HmacArray rather than a field name: it names the
	 * subOrders list and the three fields taken from each element of that list. callback and,
	 * through it, query(JSONObject) pass this list to verifyHmac.
	 */
	final static Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[] {
			// 商户号
			Constants.MERCHANT_ID,
			// 商户订单号
			Constants.REQUEST_ID,
			// 流水号
			Constants.SERIAL_NUMBER,
			// 退款请求总数
			"totalRefundCount",
			// 退款总金额
			"totalRefundAmount",
			// 币种
			"orderCurrency",
			// 订单金额
			"orderAmount",
			// 处理状态
			Constants.STATUS,
			// 完成时间
			"completeDateTime",
			// 备注
			"remark",
			// 绑卡ID
			"bindCardId",
			HmacArray
					.create("subOrders", new String[] { Constants.REQUEST_ID, "orderAmount", Constants.SERIAL_NUMBER }),
			"usersSign" };
	
	/**
	 * Shared by refund(JSONObject) and refundCallback, and used by refundQuery(JSONObject) through
	 * refundCallback.
	 */
	final static String[] REFUND_RESPONSE_HMAC_FIELDS = new String[] { Constants.MERCHANT_ID, Constants.REQUEST_ID,
			Constants.SERIAL_NUMBER, "orderId", Constants.STATUS, "errorMessage", "amount", "currency",
			"completeDateTime" };
	
	/**
	 * 
	 * 功能描述：下单接口
	 * 
	 * 
	 * @param requestData
	 * @param resultListener
	 */
	public void order(JSONObject requestData, ResultListener resultListener) {
		// Only IOException is caught here, so a ResponseException thrown below for an unusable
		// reply leaves this method as itself. The other methods that have a try block catch
		// Exception and wrap it in UnknownException.
		try {
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			LOGGER.debug("subOrders is null:[" + requestData.get("subOrders") + "]");
			String responseStr = HttpClientUtils.post(ConfigurationUtils.getOnlinePayOrderUrl(),
					requestData.toJSONString());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			// The check runs before any listener method, so no callback fires until verifyHmac has
			// returned.
			verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);
			
			// Branch order matters. A REDIRECT reply goes to redirect only when jsString is empty.
			// For example, with status REDIRECT and jsString "x", the first two tests fail and the
			// third sends the reply to success. A reply with any status and a non-empty jsString
			// also ends in success.
			if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))
					&& StringUtils.isEmpty(responseData.getString(Constants.JSSTRING))) {
				resultListener.redirect(responseData, responseData.getString("redirectUrl"));
			} else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else if(StringUtils.isNotEmpty(responseData.getString(Constants.JSSTRING))){
				resultListener.success(responseData);
			}else{
				// Reached when status is not SUCCESS and jsString is empty, and the reply is not a
				// REDIRECT with an empty jsString; for example, status FAILED with no jsString.
				throw new ResponseException(responseData);
			}
		} catch (IOException e) {
			LOGGER.error("request order exception",e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * Verifies and dispatches a query-shaped reply; query(JSONObject) also calls it after parsing.
	 * A null or empty status calls no listener method and returns quietly. FAILED and CANCEL both
	 * map to failure, INIT maps to pending, and any other non-empty status throws
	 * ResponseException. Nothing is decrypted here, so the argument must already be plain JSON.
	 */
	public void callback(JSONObject responseData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);
		
		String status = responseData.getString(Constants.STATUS);
		// Only null and "" are skipped here; a whitespace-only status such as " " passes this
		// test, matches no constant and throws.
		if (status != null && !status.equals("")) {
			if (Constants.SUCCESS.equals(status)) {
				listener.success(responseData);
			} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
				listener.failure(responseData);
			} else if (Constants.INIT.equals(status)) {
				listener.pending(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		}

	}

	/**
	 * 
	 * 功能描述：查询接口，响应与{@link #callback(JSONObject, ResultListener)}相同，
	 * 根据其status结果作相应处理。
	 * 
	 * @param requestData
	 * @param listener
	 */
	public void query(JSONObject requestData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post(ConfigurationUtils.getOnlinePayQueryUrl(),
					requestData.toJSONString());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			// Every exception raised inside callback, including its ResponseException for an
			// unknown status, is caught below and rethrown wrapped in UnknownException.
			callback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception",e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 
	 * 功能描述：退款接口。
	 * 
	 * @param requestData
	 * @param listener
	 */
	public void refund(JSONObject requestData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post(ConfigurationUtils.getOnlinePayRefundUrl(),
					requestData.toJSONString());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			verifyHmac(REFUND_RESPONSE_HMAC_FIELDS, responseData);
			
			// Unlike refundCallback, this method does not map CANCEL. A CANCEL reply therefore
			// reaches the else branch, throws ResponseException, and the catch wraps that
			// exception in UnknownException.
			String status = responseData.getString(Constants.STATUS);
			if (Constants.SUCCESS.equals(status)) {
				listener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				listener.failure(responseData);
			} else if (Constants.INIT.equals(status)) {
				listener.pending(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("request order exception",e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 
	 * 功能描述：退款回调
	 * 
	 * @param responseData
	 * @param listener
	 */
	public void refundCallback(JSONObject responseData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		
		verifyHmac(REFUND_RESPONSE_HMAC_FIELDS, responseData);
		
		// There is no empty-status guard here, unlike callback. A null or empty status matches
		// none of the equals tests, because Constants.X.equals(null) is false, so it throws
		// ResponseException.
		String status = responseData.getString(Constants.STATUS);
		if (Constants.SUCCESS.equals(status)) {
			listener.success(responseData);
		} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
			listener.failure(responseData);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}
	
	/**
	 * Parses the reply and passes it to refundCallback, so it uses REFUND_RESPONSE_HMAC_FIELDS and
	 * a missing status ends in ResponseException. The catch wraps every exception in
	 * UnknownException.
	 */
	public void refundQuery(JSONObject requestData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post(
					ConfigurationUtils.getOnlinePayRefundQueryUrl(), requestData.toJSONString());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			refundCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception",e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * Builder variant of order. encryptBuild produces the request and post2 sends it. The outer
	 * reply is tested for ERROR before decryption, so that ResponseException carries the
	 * undecrypted JSON. The same redirect/success dispatch as the plain order method then runs on
	 * the decrypted data. Because the catch covers all exceptions, any ResponseException reaches
	 * the caller wrapped in UnknownException.
	 */
	public void order(OrderBuilder builder, ResultListener resultListener) {
		try {

			JSONObject requestData = builder.encryptBuild();
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post2(ConfigurationUtils.getOnlinePayOrderUrl(),
					requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			String status = responseData.getString(Constants.STATUS);
			
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			
			// responseData is replaced by the decrypted object, and every later status and
			// jsString test reads that object rather than the envelope used for the ERROR test.
			responseData = CipherWrapper.decryptWrap(responseData);

			LOGGER.debug("responseStr:[" + responseData + "]");
			
			// verifyHmacOrder takes no field list, unlike verifyHmac in the plain methods, and it
			// runs on the decrypted data before dispatch.
			verifyHmacOrder(responseData);
			
			if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))
					&& StringUtils.isEmpty(responseData.getString(Constants.JSSTRING))) {
				resultListener.redirect(responseData, responseData.getString("redirectUrl"));
			} else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else if(StringUtils.isNotEmpty(responseData.getString(Constants.JSSTRING))){
				resultListener.success(responseData);
			}else{
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("request order exception",e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * There is no try block, so any exception from encryptBuild, post2, parsing, decryption,
	 * verification or the ResponseException below reaches the caller unwrapped.
	 */
	public void refund(RefundBuilder builder, ResultListener listener) {
				if (listener == null) {
			throw new NullPointerException();
		}

			String responseStr = HttpClientUtils.post2(ConfigurationUtils.getOnlinePayRefundUrl(),
					builder.encryptBuild());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			//解密
			responseData = CipherWrapper.decryptWrap(responseData);
			
			// 验签
			verifyHmacOrder(responseData);
			// The reassignment makes dispatch use the decrypted status; the earlier value came
			// from the outer envelope. CANCEL is not mapped here and falls through to
			// ResponseException.
			status = responseData.getString(Constants.STATUS);
			if (Constants.SUCCESS.equals(status)) {
				listener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				listener.failure(responseData);
			} else if (Constants.INIT.equals(status)) {
				listener.pending(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		
	}
	
	/**
	 * Only the outer ERROR test happens here. The still-encrypted reply goes to cipherCallback,
	 * which decrypts it, runs verifyHmacOrder and dispatches.
	 */
	public void query(QueryBuilder builder, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			JSONObject requestData = builder.encryptBuild();
			LOGGER.debug("requestData:[" + requestData + "]");
			String responseStr = HttpClientUtils.post2(ConfigurationUtils.getOnlinePayQueryUrl(),
					requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			
			if (Constants.ERROR.equals(status)) {
				// The reply logged here has not been decrypted.
				LOGGER.debug("decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug("responseStr:[" + responseStr + "]");
			cipherCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 退款查询
	 * 
	 * @param builder
	 * @param listener
	 */
	public void refundQuery(RefundBuilder builder, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			String responseStr = HttpClientUtils.post2(
					ConfigurationUtils.getOnlinePayRefundQueryUrl(), builder.encryptBuild());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug("decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug("responseStr:[" + responseStr + "]");
			// cipherRefundCallback decrypts, verifies and dispatches. Its ResponseException for a
			// missing or unknown status is wrapped by the catch below.
			cipherRefundCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 
	 * 功能描述：在线支付加密回调
	 * 
	 * @param responseData
	 * @param listener
	 */
	public void cipherCallback(JSONObject responseData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		// Listeners receive this decrypted object, not the responseData argument.
		JSONObject data = CipherWrapper.decryptWrap(responseData);
		verifyHmacOrder(data);
		String status = data.getString(Constants.STATUS);
		// isNotBlank skips null, empty and whitespace-only status without calling the listener.
		// For example, status " " returns quietly here, while callback would let " " through to
		// ResponseException.
		if (StringUtils.isNotBlank(status)) {
			if (Constants.SUCCESS.equals(status)) {
				listener.success(data);
			} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
				listener.failure(data);
			} else if (Constants.INIT.equals(status)) {
				listener.pending(data);
			} else {
				throw new ResponseException(data);
			}
		}

	}
	
	/**
	 * 退款查询响应解密，有验签
	 * 
	 * @param responseData
	 * @param listener
	 */
	public void cipherRefundCallback(JSONObject responseData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		responseData = CipherWrapper.decryptWrap(responseData);
		verifyHmacOrder(responseData);
		
		// There is no blank check in this method, unlike cipherCallback, so a missing status
		// throws ResponseException.
		String status = responseData.getString(Constants.STATUS);
		if (Constants.SUCCESS.equals(status)) {
			listener.success(responseData);
		} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
			listener.failure(responseData);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}
	
	/**
	 * 
	 * 功能描述：下单接口,请求、响应为双向加密使用
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bothOrder(OrderBuilder builder, ResultListener resultListener) {
		try {
			// Same flow and dispatch as order(OrderBuilder), except that bothEncryptBuild, post3,
			// bothDecryptWrap and bothVerifyHmacOrder take the place of the single-direction
			// calls.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOnlinePayOrderUrl(),
					requestData);
			LOGGER.info("responseStr :{}", responseStr);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			String status = responseData.getString(Constants.STATUS);
			
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			
			LOGGER.debug("responseStr:[" + responseData + "]");
			
			bothVerifyHmacOrder(responseData);
			
			if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))
					&& StringUtils.isEmpty(responseData.getString(Constants.JSSTRING))) {
				resultListener.redirect(responseData, responseData.getString("redirectUrl"));
			} else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else if (StringUtils.isNotEmpty(responseData.getString(Constants.JSSTRING))) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 退款，双向加密使用
	 * 
	 * @param builder
	 * @param listener
	 */
	public void bothRefund(RefundBuilder builder, ResultListener listener) {
		// Mirrors refund(RefundBuilder) with the both* calls. It also has no try block, so
		// exceptions propagate unwrapped and CANCEL ends in ResponseException.
		if (listener == null) {
			throw new NullPointerException();
		}
		
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOnlinePayRefundUrl(),
				builder.bothEncryptBuild());
		LOGGER.debug("responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		//解密
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		
		// 验签
		bothVerifyHmacOrder(responseData);
		// Reassigned from the decrypted data; the status read above came from the outer reply.
		status = responseData.getString(Constants.STATUS);
		if (Constants.SUCCESS.equals(status)) {
			listener.success(responseData);
		} else if (Constants.FAILED.equals(status)) {
			listener.failure(responseData);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(responseData);
		} else {
			throw new ResponseException(responseData);
		}
		
	}
	
	/**
	 * 订单查询。双向加密使用
	 * 
	 * @param builder
	 * @param listener
	 */
	public void bothQuery(QueryBuilder builder, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("requestData:[" + requestData + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOnlinePayQueryUrl(),
					requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug("decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug("responseStr:[" + responseStr + "]");
			// bothCipherCallback decrypts with bothDecryptWrap, verifies with bothVerifyHmacOrder
			// and dispatches. Any exception it throws is wrapped below.
			bothCipherCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 退款查询，双向加密特有
	 * 
	 * @param builder
	 * @param listener
	 */
	public void bothRefundQuery(RefundBuilder builder, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getOnlinePayRefundQueryUrl(), builder.bothEncryptBuild());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug("decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug("responseStr:[" + responseStr + "]");
			// bothCipherRefundCallback throws ResponseException for a missing or unknown status,
			// and the catch below wraps it in UnknownException.
			bothCipherRefundCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 
	 * 功能描述：在线支付加密回调。双向加密使用
	 * 
	 * @param responseData
	 * @param listener
	 */
	public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		bothVerifyHmacOrder(data);
		String status = data.getString(Constants.STATUS);
		// Logged before the blank check, so a null or blank status is also recorded even though no
		// listener is then called.
		LOGGER.info("status:{}", status);
		// Same rule as cipherCallback: a null, empty or whitespace-only status calls no listener
		// and returns.
		if (StringUtils.isNotBlank(status)) {
			if (Constants.SUCCESS.equals(status)) {
				listener.success(data);
			} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
				listener.failure(data);
			} else if (Constants.INIT.equals(status)) {
				listener.pending(data);
			} else {
				throw new ResponseException(data);
			}
		}
		
	}
	
	/**
	 * 退款查询响应解密，有验签。双向加密特有
	 * 
	 * @param responseData
	 * @param listener
	 */
	public void bothCipherRefundCallback(JSONObject responseData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		bothVerifyHmacOrder(responseData);
		
		// A missing status is not skipped and throws ResponseException. CANCEL and FAILED both go
		// to failure.
		String status = responseData.getString(Constants.STATUS);
		if (Constants.SUCCESS.equals(status)) {
			listener.success(responseData);
		} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
			listener.failure(responseData);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}
	
	/**
	 * 分账下单，双向加密使用
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bothSplitOrder(SplitOrderBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothSplitOrder requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getOnlinePaySplitOrderUrl(), requestData);
			LOGGER.info("bothSplitOrder responseStr :{}", responseStr);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			String status = responseData.getString(Constants.STATUS);
			
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			
			LOGGER.info("bothSplitOrder responseStr:{}", responseData);
			bothVerifyHmacOrder(responseData);
			// Only SUCCESS reaches the listener. Any other status, such as FAILED or INIT, throws
			// ResponseException, which the catch wraps, so this method never calls failure,
			// pending or redirect.
			status = responseData.getString(Constants.STATUS);
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 分账查询，双向加密使用
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bothSplitOrderQuery(SplitQueryBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothSplitOrderQuery requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getOnlinePaySplitOrderQueryUrl(), requestData);
			LOGGER.info("bothSplitOrderQuery responseStr :{}", responseStr);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			String status = responseData.getString(Constants.STATUS);
			
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			
			LOGGER.info("bothSplitOrderQuery responseStr:{}", responseData);
			bothVerifyHmacOrder(responseData);
			// Same single-outcome rule as bothSplitOrder: only SUCCESS calls success, and every
			// other status ends in a wrapped ResponseException.
			status = responseData.getString(Constants.STATUS);
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 订单取消，双向加密使用
	 * 
	 * @param builder
	 * @param listener
	 */
	public void bothCancelOrder(QueryBuilder builder, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		// There is no outer ERROR test and no try block. The parsed reply goes straight to
		// bothCipherCallback, and any exception from building, posting, parsing or that callback
		// reaches the caller unwrapped.
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("订单取消请求参数:{}", requestData);
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCancelOrderUrl(),
				requestData);
		LOGGER.debug("订单取消应答:{}", responseStr);
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		
		// Reuses the query dispatch. A cancel reply with status CANCEL or FAILED goes to failure,
		// INIT goes to pending, SUCCESS goes to success, and a blank status calls nothing.
		bothCipherCallback(responseData, listener);
	}
}
