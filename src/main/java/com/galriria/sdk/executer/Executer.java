/*
 * Checks the signature on response JSON before callers use it. Each public method first turns a
 * response whose status equals the error constant into a RequestException. It then builds a source
 * string from the fields, taken in the caller's order, in sorted order, or as every key walked
 * recursively in sorted order. It compares a keyed MD5 of that string with the response's hmac and
 * throws HmacVerifyException on a mismatch. bothVerifyHmacOrder builds the same all-keys string
 * but leaves the check to CipherWrapper.signAndVerify.
 */
package com.galriria.sdk.executer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.IllegalClassException;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(Executer.class);
	/**
	 * Keys skipped by appendKeys; hmac is left out because it holds the value being checked.
	 */
	private final String[] excludeField = {Constants.HMAC};


	/**
	 * 未参数化的HMAC校验
	 */
	public void verifyHmac(String[] fields, JSONObject json) {

		// Error replies stop here, before any signature work, so an error body never reaches the
		// HMAC comparison.
		if (Constants.ERROR.equals(json.getString(Constants.STATUS))) {
			throw new RequestException(json);
		}

		StringBuilder hmacSource = new StringBuilder();

		for (String field : fields) {
			// Each field is a JSONPath expression, and a missing value adds an empty string;
			// values are joined with no separator, so fields {"a","b"} with a="1" and b absent
			// give "1".
			hmacSource.append(ObjectUtils.defaultIfNull(JSONPath.eval(json, field), ""));
		}
		String source = hmacSource.toString();
		String hmac = json.getString("hmac");
		String merchantId = json.getString(Constants.MERCHANT_ID);

		LOGGER.debug("json : {}", json.toJSONString());

		// The key is looked up from configuration by the response's own merchant id, so each
		// merchant's replies are checked with that merchant's key.
		String sourceHmac = SignUtils.signMd5(source,
				ConfigurationUtils.getHmacKey(merchantId));
		// Comparing from the computed side means a response with no hmac fails the check instead
		// of throwing a NullPointerException.
		if (!sourceHmac.equals(hmac)) {
			throw new HmacVerifyException(source, sourceHmac, hmac);
		}
	}

	/**
	 * 参数化的HMAC校验(嵌套JSON顺序) 返回值 不做排序 可传JsonArray
	 */
	public void verifyHmac(Object[] fields, JSONObject json) {

		if (Constants.ERROR.equals(json.getString(Constants.STATUS))) {
			throw new RequestException(json);
		}

		// Fields keep the caller's order; an HmacArray entry expands into every element of the
		// array it names.
		String source = getHmacSource(fields, json);

		LOGGER.debug("verifyHmac source:[" + source + "]");
		LOGGER.debug("json : {}", json.toJSONString());

		String hmac = json.getString("hmac");

		String sourceHmac = SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(json.getString(Constants.MERCHANT_ID)));
		if (!sourceHmac.equals(hmac)) {
			throw new HmacVerifyException(source, sourceHmac, hmac);
		}
	}

	/**
	 * 参数化的HMAC校验(按字母顺序自动排序) 返回值 自动排序 嵌套JSON 可传JsonArray
	 */
	public void verifyHmacOrder(Object[] params, JSONObject json) {
		
		LOGGER.debug("resp json : {}",json);
		if (Constants.ERROR.equals(json.getString(Constants.STATUS))) {
			throw new RequestException(json);
		}
		
		// A sorted copy is used, so the caller's array stays in its original order.
		Object[] fs = sortFields(params);
		
		String source = getHmacSourceSort(fs, json);
		
		LOGGER.debug("verifyHmacOrder source : {}",source);
		
		LOGGER.debug("json : {}", json.toJSONString());
		
		String hmac = json.getString("hmac");

		String sourceHmac = SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(json.getString(Constants.MERCHANT_ID)));
		if (!sourceHmac.equals(hmac)) {
			throw new HmacVerifyException(source, sourceHmac, hmac);
		}
	}

	/**
	 * 按字母顺序自动排序(除hmac外所有字段) 返回值 自动排序 去除hmac字段 嵌套JSON
	 */
	public void verifyHmacOrder(JSONObject json) {
		
		LOGGER.debug("resp json : {}",json);

		if (json == null || Constants.ERROR.equals(json.getString(Constants.STATUS))) {
			throw new RequestException(json);
		}
		// httpStatus is parsed only when it is present and non-empty, and a non-numeric value
		// throws NumberFormatException; only 406 is rejected, and any other status goes on to
		// verification.
		if (StringUtils.isNotEmpty(json.getString("httpStatus"))) {
			int httpStatus = Integer.parseInt(json.getString("httpStatus"));
			LOGGER.info("HttpStatus[" + httpStatus + "]");
			if (httpStatus == 406) {
				// The message is written into the JSON itself, so it travels inside the
				// ResponseException.
				json.put("errorMessage", "Data error, Access denied. Http status is 406 !");
				throw new ResponseException(json);
			}
		}
		
		StringBuilder hmacSource = new StringBuilder();
		
		// For example, {"b":"2","a":{"c":"3"},"hmac":"x"} yields "3#2#": key a expands its nested
		// object first, then b follows, and hmac is skipped.
		appendKeys(json, hmacSource);
		
		String source = hmacSource.toString();

		LOGGER.debug("verifyHmacOrder source : {}",source);

		LOGGER.debug("json : {}", json.toJSONString());

		String hmac = json.getString("hmac");
		
		String hmacKey = ConfigurationUtils.getHmacKey(json.getString(Constants.MERCHANT_ID));

		String sourceHmac = SignUtils.signMd5(source, hmacKey);
		if (!sourceHmac.equals(hmac)) {
			LOGGER.debug("verifyHmacOrder invalid sourceHmac : [{}],hmac:[{}]",sourceHmac,hmac);
			throw new HmacVerifyException(source, sourceHmac, hmac);
		} else {
			LOGGER.debug("verifyHmacOrder pass sourceHmac : [{}],hmac:[{}]",sourceHmac,hmac);
		}
	}


	/**
	 * 返回值新型加密验证方式 按字母顺序自动排序(除hmac外所有字段) 返回值 自动排序 去除hmac字段 嵌套JSON,拼接方式与HMAC一致
	 */
	public void bothVerifyHmacOrder(JSONObject json) {

		LOGGER.debug("resp json : {}",json);

		if (json == null || Constants.ERROR.equals(json.getString(Constants.STATUS))) {
			throw new RequestException(json);
		}
		if (StringUtils.isNotEmpty(json.getString("httpStatus"))) {
			int httpStatus = Integer.parseInt(json.getString("httpStatus"));
			LOGGER.info("HttpStatus[" + httpStatus + "]");
			if (httpStatus == 406) {
				json.put("errorMessage", "Data error, Access denied. Http status is 406 !");
				throw new ResponseException(json);
			}
		}

		StringBuilder hmacSource = new StringBuilder();
		appendKeys(json, hmacSource);
		String source = hmacSource.toString();
		LOGGER.debug("bothVerifyHmacOrder source : {}",source);
		LOGGER.debug("json : {}", json.toJSONString());
		String hmac = json.getString(Constants.HMAC);

		// Only the HmacVerifyException raised for a false result passes through unchanged; any
		// other exception from signAndVerify is printed and wrapped in UnknownException.
		try {
			boolean verify = CipherWrapper.signAndVerify(json.getString(Constants.MERCHANT_ID), json.getString(Constants.PARTNER_ID),source,hmac);
			if(!verify){
				LOGGER.debug("verifyHmacOrder sign invalid ");
				// The expected-value argument is empty because the comparison happened inside
				// CipherWrapper.
				throw new HmacVerifyException(source, "", hmac);
			}
		} catch (HmacVerifyException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new UnknownException(e);
		}

	}

	/**
	 * 按字母顺序自动排序(除hmac外所有字段) 去除hmac字段 嵌套JSON递归拼接, 非空值以"#"分隔
	 */
	private void appendKeys(JSONObject json, StringBuilder hmacSource) {

		// Keys are sorted with case-sensitive String order at every nesting level, and hmac is
		// excluded at every level too, because each recursive call checks excludeField.
		Set<String> keys = json.keySet();
		List<String> list = new ArrayList<String>(keys);
		Collections.sort(list);
		for (String key : list) {
			boolean exclude = false;
			for (String field : excludeField) {
				if (key.equals(field)) {
					exclude = true;
					break;
				}
			}
			if (!exclude) {
				Object obj = json.get(key);
				// A null value is logged and adds nothing to the source, not even a separator.
				if (obj == null) {
					LOGGER.warn("value is null for key:[{}],json:[{}]", key, json.toJSONString());
				}else if (obj instanceof JSONObject) {
					appendKeys((JSONObject) obj, hmacSource);
				} else if (obj instanceof JSONArray) {
					JSONArray array = (JSONArray) obj;
					// Objects inside arrays recurse, and scalar elements are appended in array
					// order without sorting; null and blank elements are skipped.
					for (Object o : array) {
						if (o instanceof JSONObject) {
							appendKeys((JSONObject) o, hmacSource);
						} else if (o != null && StringUtils.isNotBlank(o.toString())) {
							hmacSource.append(o).append("#");
						}
					}
				} else if(StringUtils.isNotBlank(obj.toString())){
					hmacSource.append(obj).append("#");
				}
			}
		}
	}

	private Object[] sortFields(Object[] fields) {
		Object[] fs = new Object[fields.length];
		System.arraycopy(fields, 0, fs, 0, fields.length);
		Arrays.sort(fs, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				// String compareTo makes the order case-sensitive, so "Z" sorts before "a".
				return sortKey(a).compareTo(sortKey(b));
			}
		});
		return fs;
	}

	@SuppressWarnings("rawtypes")
	private String sortKey(Object field) {
		// An HmacArray sorts by its key, and any other field sorts by its string form.
		if (field instanceof HmacArray) {
			return String.valueOf(((HmacArray) field).getKey());
		}
		return String.valueOf(field);
	}

	@SuppressWarnings("rawtypes")
	private String getHmacSource(Object[] fields, JSONObject json) {
		StringBuilder hmacSource = new StringBuilder();
		for (Object field : fields) {

			if (field instanceof String) {
				hmacSource.append(ObjectUtils.defaultIfNull(JSONPath.eval(json, (String) field), ""));
			} else if (field instanceof HmacArray) {
				HmacArray ha = (HmacArray) field;
				JSONArray jsons = json.getJSONArray(ha.getKey());
				if (jsons != null) {
					for (Object o : jsons) {
						hmacSource.append(getHmacSource(ha.getItems(), (JSONObject) o));

					}
				}
			} else {
				throw new IllegalClassException("field class:[" + field.getClass() + "]");
			}
		}
		return hmacSource.toString();
	}

	@SuppressWarnings("rawtypes")
	private String getHmacSourceSort(Object[] fields, JSONObject json) {
		StringBuilder hmacSource = new StringBuilder();
		for (Object field : fields) {
			if (field instanceof String) {
				hmacSource.append(ObjectUtils.defaultIfNull(JSONPath.eval(json, (String) field), ""));
			} else if (field instanceof HmacArray) {
				HmacArray ha = (HmacArray) field;
				// Items are sorted once per HmacArray and reused for every element of the array.
				Object[] items = sortFields(ha.getItems());
				JSONArray jsons = json.getJSONArray(ha.getKey());
				if (jsons != null) {
					for (Object o : jsons) {
						hmacSource.append(getHmacSourceSort(items, (JSONObject) o));
					}
				}
			} else {
				throw new IllegalClassException("field class:[" + field.getClass() + "]");
			}
		}
		return hmacSource.toString();
	}

}
