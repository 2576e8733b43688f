/*
 * Runs one order query outside any container. It fills an in-memory map with content types, key
 * locations and the query URL, and installs the map as the SDK configuration source. It then
 * builds a query for one merchant number and request number and prints whichever listener callback
 * the executer invokes.
 */
package com.galriria.sdk.config;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.onlinepay.builder.QueryBuilder;
import com.galriria.sdk.onlinepay.executer.OnlinePayOrderExecuter;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.MapConfiguration;

/**
 * 
 * 通过MapConfiguration加载自定义配置，并执行订单查询<br>
 * 
 *
 */
public class CustomConfig {
	
	public static void main(String[] args) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("http.content.type.v3", "application/vnd.5upay-v3.0+json");
		map.put("http.content.type.v4", "application/vnd.5upay-v4.0+json");

		// The client key entries are keyed with the same number that is later passed to
		// QueryBuilder as merchantId.
		map.put("890000593.client.private.key.path", "keys/890000593.p12");
		map.put("890000593.client.private.key.password", "123456");
		map.put("server.public.key.path", "keys/gateway.cer");

		// 订单查询
		map.put("onlinepay.query.url", "http://127.0.0.1:8091/onlinePay/query");
		// The map entries take effect only once installed here, and this call comes before the
		// builder and executer are created.
		ConfigurationUtils.setConfigSource(new MapConfiguration(map));

		String merchantId = "890000593"; //商家编号
		String requestId = "1695515483149";	//流水号

		QueryBuilder builder = new QueryBuilder(merchantId);
		builder.setRequestId(requestId);

		// Held in a final local so the anonymous listener below can refer to it.
		final PrintStream out = System.out;

		OnlinePayOrderExecuter executer = new OnlinePayOrderExecuter();
		// Each of the three overridden callbacks prints a status label and then the response JSON.
		// Because print is used rather than println, the JSON is not followed by a newline.
		executer.bothQuery(builder, new ResultListenerAdpater() {

			public void success(JSONObject jsonObject) {
				out.println("处理成功！<br/>");
				String result = jsonObject.toJSONString();
				out.print(result);
			}
			
			public void failure(JSONObject jsonObject) {
				out.println("处理失败！<br/>");
				String result = jsonObject.toJSONString();
				out.print(result);
			}
			
			public void pending(JSONObject jsonObject) {
				out.println("待处理！<br/>");
				String result = jsonObject.toJSONString();
				out.print(result);
			}
		});
	}
}
