/*
 * Checks signatures on JSON responses: every public method first rejects a response whose status
 * equals Constants.ERROR with RequestException, then builds a source string from the response and
 * compares it with the response's hmac field. Three variants build the source from caller-given
 * JSONPath strings, the Object[] ones also accepting HmacArray groups and one of them sorting
 * fields first. The two single-argument variants instead join every value in sorted key order
 * through appendKeys. All but the last sign with SignUtils.signMd5 using the key
 * ConfigurationUtils returns for the response's merchant id, while the last verifies through
 * CipherWrapper; a mismatch throws HmacVerifyException.
 */
package com.galriria.sdk.executer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.alibaba.fastjson15.Utils;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.IllegalClassException;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Executer {

    static final Logger LOGGER =  LoggerFactory.getLogger(Executer.class);

    /**
     * 需要排除验签字段
     */
    private final String[] excludeField  = {Constants.HMAC};

    /**
     * 验签(源的key即每个字段名称在json中的路径,特殊需求时使用):<br/>
     * 按照源的key从返回数据中获取各个字段的值,重新计算hmac,再与返回数据中的hmac比较
     * 。当返回数据中有status字段且值为"error"时抛出{@link RequestException}
     * 。当重新计算的hmac与返回数据中的hmac不同时抛出{@link HmacVerifyException}
     *
     * @param keys 源的key
     * @param json 返回的json数据
     */
    public void verifyHmac(String[] keys, JSONObject json) {
        // The error check runs before any signature work, so an error response is reported as
        // RequestException even if it carries no hmac.
        if (Constants.ERROR.equals(json.getString(Constants.STATUS))) {
            throw new RequestException(Utils.convert(json));
        }

        StringBuilder hmacSource = new StringBuilder();
        // Each key is a JSONPath expression evaluated against the whole response; a missing value
        // adds an empty string and values are joined with no separator, e.g. keys {"$.a","$.b"}
        // with a=1 and b absent give source "1".
        for (String key : keys) {
            hmacSource.append(ObjectUtils.defaultIfNull(JSONPath.eval(json, key), ""));
        }
        String source = hmacSource.toString();
        String hmac = json.getString("hmac");
        String merchantId = json.getString(Constants.MERCHANT_ID);
        LOGGER.info("json : {}",json.toJSONString());
        String sourceHmac = SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(merchantId));
        // The comparison is case-sensitive, and if the response has no hmac field, equals(null) is
        // false and HmacVerifyException is thrown.
        if (!sourceHmac.equals(hmac)) {
            throw new HmacVerifyException(source, sourceHmac, hmac);
        }
    }

    /**
     * 验签:<br/>
     * 按照源的key从返回数据中获取各个字段的值,重新计算hmac,再与返回数据中的hmac比较
     * 。当返回数据中有status字段且值为"error"时抛出{@link RequestException}
     * 。当重新计算的hmac与返回数据中的hmac不同时抛出{@link HmacVerifyException}
     *
     * @param fields 源(字段)
     * @param json   返回的json数据
     */
    public void verifyHmac(Object[] fields, JSONObject json) {
        if (Constants.ERROR.equals(json.getString(Constants.STATUS))) {
            throw new RequestException(Utils.convert(json));
        }

        // Fields are read in exactly the order the caller gives; see getHmacSource for how
        // HmacArray groups expand.
        String source = getHmacSource(fields, json);
        LOGGER.debug("verifyHmac source:[" + source + "]");
        LOGGER.info("json : {}",json.toJSONString());
        String hmac = json.getString("hmac");
        String sourceHmac = SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(
                json.getString(Constants.MERCHANT_ID)));
        if (!sourceHmac.equals(hmac)) {
            throw new HmacVerifyException(source, sourceHmac, hmac);
        }
    }

    /**
     * 验签:<br/>
     * 与 {@link #verifyHmac(Object[], JSONObject)}区别在于:它会对不同顺序的字段进行排列,
     * 然后再验签
     *
     * @param fields 源(字段)
     * @param json   返回的json数据
     */
    public void verifyHmacOrder(Object[] fields, JSONObject json) {
        LOGGER.info("resp json : {}", json);
        if (Constants.ERROR.equals(json.getString(Constants.STATUS))) {
            throw new RequestException(Utils.convert(json));
        }

        // A sorted copy is used so the source does not depend on the caller's field order; all
        // fields must be mutually comparable or Arrays.sort throws ClassCastException.
        Object[] fs = sortFields(fields);
        String source = getHmacSourceSort(fs, json);
        LOGGER.info("verifyHmacOrder source : {}", source);
        LOGGER.info("json : {}",json.toJSONString());
        String hmac = json.getString("hmac");
        String sourceHmac = SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(
                json.getString(Constants.MERCHANT_ID)));
        if (!sourceHmac.equals(hmac)) {
            throw new HmacVerifyException(source, sourceHmac, hmac);
        }
    }

    /**
     * 验签:<br/>
     * 按照源的key从返回数据中获取各个字段的值,重新计算hmac,再与返回数据中的hmac比较
     * 。当返回数据中有status字段且值为"error"时抛出{@link RequestException}
     * 。当重新计算的hmac与返回数据中的hmac不同时抛出{@link HmacVerifyException}
     *
     * @param json 返回的json数据
     */
    public void verifyHmacOrder(JSONObject json) {
        LOGGER.info("resp json : {}", json);
        // A null response is reported as RequestException before any field is read.
        if (null == json || Constants.ERROR.equals(json.getString(Constants.STATUS))) {
            throw new RequestException(Utils.convert(json));
        }
        // A present httpStatus must be an integer string or parseInt throws NumberFormatException;
        // 406 writes errorMessage into the caller's own json object and then throws
        // ResponseException.
        if(StringUtils.isNotEmpty(json.getString("httpStatus"))) {
            int httpStatus = Integer.parseInt(json.getString("httpStatus"));
            LOGGER.info("HttpStatus["+httpStatus+"]");
            if(httpStatus == 406){
                json.put("errorMessage", "Data error, Access denied. Http status is 406 !");
                throw new ResponseException(Utils.convert(json));
            }
        }
        StringBuilder hmacSource = new StringBuilder();
        // The source is every value in the response in sorted key order, each followed by '#'; see
        // appendKeys.
        appendKeys(json, hmacSource);
        String source = hmacSource.toString();
        LOGGER.info("verifyHmacOrder source : {}", source);
        LOGGER.info("json : {}",json.toJSONString());
        String hmac = json.getString("hmac");
        String hmacKey = ConfigurationUtils.getHmacKey(json.getString(Constants.MERCHANT_ID));
        String sourceHmac = SignUtils.signMd5(source, hmacKey);
        if (!sourceHmac.equals(hmac)) {
            LOGGER.debug("verifyHmacOrder invalid sourceHmac : [{}],hmac:[{}]", sourceHmac, hmac);
            throw new HmacVerifyException(source, sourceHmac, hmac);
        } else {
            LOGGER.debug("verifyHmacOrder pass sourceHmac : [{}],hmac:[{}]", sourceHmac, hmac);
        }
    }
    /***
     * 双重签名验证
     * @param json
     */
    public void bothVerifyHmacOrder(JSONObject json) {
        // Shares the null, status, 406 and source-building steps with verifyHmacOrder(JSONObject),
        // but hands merchant id, partner id, source and received hmac to
        // CipherWrapper.signAndVerify instead of recomputing an MD5.
        LOGGER.info("resp json : {}", json);
        if (null == json || Constants.ERROR.equals(json.getString(Constants.STATUS))) {
            throw new RequestException(Utils.convert(json));
        }
        if(StringUtils.isNotEmpty(json.getString("httpStatus"))) {
            int httpStatus = Integer.parseInt(json.getString("httpStatus"));
            LOGGER.info("HttpStatus["+httpStatus+"]");
            if(httpStatus == 406){
                json.put("errorMessage", "Data error, Access denied. Http status is 406 !");
                throw new ResponseException(Utils.convert(json));
            }
        }
        StringBuilder hmacSource = new StringBuilder();
        appendKeys(json, hmacSource);
        String source = hmacSource.toString();
        LOGGER.info("bothVerifyHmacOrder source : {}", source);
        LOGGER.debug("json : {}",json.toJSONString());
        String hmac = json.getString(Constants.HMAC);
        // Any exception raised in this block is printed to standard error and rethrown wrapped in
        // UnknownException.
        try {
            boolean verify = CipherWrapper.signAndVerify(json.getString(Constants.MERCHANT_ID), json.getString(Constants.PARTNER_ID), source, hmac);
            if (!verify) {
                LOGGER.debug("verifyHmacOrder sign invalid ");
                throw new HmacVerifyException(source, "", hmac);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw  new UnknownException(e);
        }

    }


    /**
     * 把json中所有的key按照ascii码升序排列,并拼接hmac源字符串
     *
     * @param json       json
     * @param hmacSource 拼接后的源字符串
     */
    private void appendKeys(JSONObject json, StringBuilder hmacSource) {
        // Keys are sorted by String natural order (UTF-16 code units, so uppercase sorts before
        // lowercase), e.g. {"b":"2","a":"1"} gives "1#2#".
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
            if (exclude) {
                continue;
            }
            Object obj = json.get(key);
            // Null values are skipped with a warning and add no separator.
            if (null == obj) {
                LOGGER.warn("value is null for key:[{}],json:[{}]", key, json.toJSONString());
                continue;
            }
            // A nested object's values are inserted at the parent key's position, in the nested
            // object's own sorted key order; the key name itself is never added.
            if (obj instanceof JSONObject) {
                appendKeys((JSONObject) obj, hmacSource);
            } else if (obj instanceof JSONArray) {
                // Every element must be a JSONObject; each is cast and expanded in array order.
                JSONArray array = (JSONArray) obj;
                for (Object o : array) {
                    appendKeys((JSONObject) o, hmacSource);
                }
            } else if (StringUtils.isNotBlank(obj.toString())) {
                hmacSource.append(obj).append("#");
            }
        }
    }

    /**
     * 按字段排序
     *
     * @param fields {@link HmacArray}和 String,
     *               需实现{@link java.lang.Comparable}接口才行
     */
    private Object[] sortFields(Object[] fields) {
        // Copying leaves the caller's array in its original order.
        Object[] fs = new Object[fields.length];
        System.arraycopy(fields, 0, fs, 0, fields.length);
        Arrays.sort(fs);
        return fs;
    }

    /**
     * 获取源串,按fields的顺序
     *
     * @param fields {@link HmacArray}和 String
     * @return 源串, 如"abcdef"
     */
    private String getHmacSource(Object[] fields, JSONObject json) {
        StringBuilder hmacSource = new StringBuilder();
        for (Object field : fields) {
            // A String field is a JSONPath expression evaluated against the current object, which
            // for array items is the element, not the whole response.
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
                // Any other field type aborts verification with IllegalClassException.
                throw new IllegalClassException("field class:[" + field.getClass() + "]");
            }
        }
        return hmacSource.toString();
    }

    /**
     * 获取源串,按fields排序
     *
     * @param fields {@link HmacArray}和 String
     * @return 源串, 如"abcdef"
     */
    private String getHmacSourceSort(Object[] fields, JSONObject json) {
        StringBuilder hmacSource = new StringBuilder();
        for (Object field : fields) {
            if (field instanceof String) {
                hmacSource.append(ObjectUtils.defaultIfNull(JSONPath.eval(json, (String) field), ""));
            } else if (field instanceof HmacArray) {
                HmacArray ha = (HmacArray) field;
                // Item fields are sorted once before the element loop, and nested groups sort
                // their own items again on recursion.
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
