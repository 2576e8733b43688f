/*
 * Extends the base fastjson JSON facade with static overloads that accept this package's Feature
 * and SerializerFeature types. Each method forwards its arguments to the same-named method on
 * com.alibaba.fastjson.JSON, first passing the feature array through Utils.convert, so no parsing
 * or serialization happens here. Where the base method returns a fastjson JSONObject or JSONArray,
 * that result also goes through Utils.convert, so callers get this package's JSONObject and
 * JSONArray types. The class holds no fields, so its calls need no set-up and no particular order.
 */
package com.alibaba.fastjson15;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson15.parser.Feature;
import com.alibaba.fastjson15.parser.deserializer.ParseProcess;
import com.alibaba.fastjson15.serializer.SerializeConfig;
import com.alibaba.fastjson15.serializer.SerializeFilter;
import com.alibaba.fastjson15.serializer.SerializerFeature;

import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.CharsetDecoder;

public abstract class JSON extends com.alibaba.fastjson.JSON {

    /**
     * Returns whatever value the base parser builds, such as an object, array or scalar; the
     * return type is plain Object, so Utils.convert is applied only to the features and not to the
     * result.
     */
    public static Object parse(byte[] input, Feature... features) {
        return com.alibaba.fastjson.JSON.parse(input, Utils.convert(features));
    }

    /**
     * Only len bytes starting at off are decoded with charsetDecoder and parsed; for example, off
     * 4 and len 10 read indexes 4 through 13.
     */
    public static Object parse(byte[] input, int off, int len, CharsetDecoder charsetDecoder, Feature... features) {
        return com.alibaba.fastjson.JSON.parse(input, off, len, charsetDecoder, Utils.convert(features));
    }

    public static Object parse(String text, Feature... features) {
        return com.alibaba.fastjson.JSON.parse(text, Utils.convert(features));
    }

    /**
     * The base JSONObject result goes through Utils.convert to yield this package's JSONObject
     * type.
     */
    public static JSONObject parseObject(String text, Feature... features) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(text, Utils.convert(features));
        return Utils.convert(jsonObject);
    }

    /**
     * Has the same parameter list as the inherited parseObject(String), so it hides that method
     * for calls made through this class; it adds no features and returns the converted JSONObject.
     */
    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(text);
        return Utils.convert(jsonObject);
    }

    /**
     * A TypeReference can carry a full generic type, such as a List of a bean class, which a Class
     * argument cannot express; the call uses the global ParserConfig and the inherited
     * DEFAULT_PARSER_FEATURE mask together with the converted features.
     */
    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(text, type.getType(), ParserConfig.getGlobalInstance(),
                DEFAULT_PARSER_FEATURE, Utils.convert(features));
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz, Utils.convert(features));
    }

    /**
     * The ParseProcess hook is handed to the base parser unchanged; only the features are
     * converted.
     */
    public static <T> T parseObject(String text, Class<T> clazz, ParseProcess processor, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz, processor, Utils.convert(features));
    }

    public static <T> T parseObject(String input, Type clazz, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, clazz, Utils.convert(features));
    }

    public static <T> T parseObject(String input, Type clazz, ParseProcess processor, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, clazz, processor, Utils.convert(features));
    }

    /**
     * featureValues is an int bit mask and is passed through as is, while the Feature array is
     * converted separately; both reach the base method.
     */
    public static <T> T parseObject(String input, Type clazz, int featureValues, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, clazz, featureValues, Utils.convert(features));
    }

    /**
     * The config argument is this package's ParserConfig and is passed to the base method without
     * any conversion.
     */
    public static <T> T parseObject(String input, Type clazz,
                                    com.alibaba.fastjson15.parser.ParserConfig config, int featureValues, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, clazz, config, featureValues, Utils.convert(features));
    }

    public static <T> T parseObject(String input, Type clazz, com.alibaba.fastjson15.parser.ParserConfig config, ParseProcess processor,
                                    int featureValues, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, clazz, config, processor, featureValues,
                Utils.convert(features));
    }

    public static <T> T parseObject(byte[] input, Type clazz, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, clazz, Utils.convert(features));
    }

    public static <T> T parseObject(byte[] input, int off, int len, CharsetDecoder charsetDecoder, Type clazz, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, off, len, charsetDecoder, clazz, Utils.convert(features));
    }

    /**
     * Only the first length characters of input are parsed, so a larger reused buffer works as
     * long as length is exact.
     */
    public static <T> T parseObject(char[] input, int length, Type clazz, Feature... features){
        return com.alibaba.fastjson.JSON.parseObject(input, length, clazz, Utils.convert(features));
    }

    /**
     * The serialization overloads all follow one shape: the object and any filters or config pass
     * through, and only the SerializerFeature array is converted.
     */
    public static String toJSONString(Object object, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONString(object, Utils.convert(features));
    }

    /**
     * dateFormat is the pattern the base serializer applies to date values in the output.
     */
    public static String toJSONStringWithDateFormat(Object object, String dateFormat, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONStringWithDateFormat(object, dateFormat, Utils.convert(features));
    }

    public static String toJSONString(Object object, SerializeFilter filter, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONString(object, filter, Utils.convert(features));
    }

    public static String toJSONString(Object object, SerializeFilter[] filters, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONString(object, filters, Utils.convert(features));
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONString(object, config, Utils.convert(features));
    }

    public static String toJSONString(Object object,
                                      SerializeConfig config, SerializeFilter filter, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONString(object, config, filter, Utils.convert(features));
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializeFilter[] filters,
                                      SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONString(object, config, filters, Utils.convert(features));
    }

    public static String toJSONStringZ(Object object, SerializeConfig mapping, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONStringZ(object, mapping, Utils.convert(features));
    }

    /**
     * Returns encoded bytes rather than a String, using the supplied SerializeConfig for type
     * mappings.
     */
    public static byte[] toJSONBytes(Object object, SerializeConfig config, SerializerFeature... features) {
        return com.alibaba.fastjson.JSON.toJSONBytes(object, config, Utils.convert(features));
    }

    /**
     * Streams the JSON text into writer instead of returning it.
     */
    public static void writeJSONStringTo(Object object,
                                         Writer writer,
                                         SerializerFeature... features) {
        com.alibaba.fastjson.JSON.writeJSONStringTo(object, writer, Utils.convert(features));
    }

    /**
     * This overload takes no ParseProcess and no feature mask; config still reaches the base
     * method unchanged.
     */
    public static <T> T parseObject(String input, Type clazz, com.alibaba.fastjson15.parser.ParserConfig config, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(input, clazz, config, Utils.convert(features));
    }

    /**
     * Hides the inherited parseArray(String) and converts the base JSONArray into this package's
     * JSONArray.
     */
    public static JSONArray parseArray(String text) {
        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSON.parseArray(text);
        return Utils.convert(jsonArray);
    }

}
