/*
 * Converts values between the com.alibaba.fastjson15 types and the com.alibaba.fastjson types.
 * Feature enums are matched by constant name. JSON containers are copied one level deep. A null
 * argument always returns null.
 */
package com.alibaba.fastjson15;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	public static SerializerFeature[] convert(
			com.alibaba.fastjson15.serializer.SerializerFeature... serializerFeatures) {
		if (serializerFeatures == null) {
			return null;
		}
		SerializerFeature[] res = new SerializerFeature[serializerFeatures.length];
		int index = 0;
		for (com.alibaba.fastjson15.serializer.SerializerFeature serializerFeature : serializerFeatures) {
			// valueOf throws IllegalArgumentException if a fastjson15 constant has no same-named
			// fastjson constant, so the two enums must stay in step.
			res[index] = SerializerFeature.valueOf(serializerFeature.name());
			index++;
		}
		return res;
	}

	public static Feature[] convert(
			com.alibaba.fastjson15.parser.Feature... features) {
		if (features == null) {
			return null;
		}
		Feature[] res = new Feature[features.length];
		int index = 0;
		for (com.alibaba.fastjson15.parser.Feature feature : features) {
			res[index] = Feature.valueOf(feature.name());
			index++;
		}
		return res;
	}

	public static JSONObject convert(com.alibaba.fastjson.JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		// The copy is shallow: nested values are shared, not converted. Because the copy is a
		// HashMap, the key order of the source object is not kept.
		Map<String, Object> map = new HashMap<>(jsonObject);
		return new JSONObject(map);
	}

	public static JSONArray convert(com.alibaba.fastjson.JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<Object> list = new ArrayList<>(jsonArray.size());
		for (Object obj : jsonArray) {
			// Only top-level object elements are converted; a nested JSONArray, or an object
			// inside one, is added as is.
			if (obj instanceof com.alibaba.fastjson.JSONObject) {
				list.add(convert((com.alibaba.fastjson.JSONObject) obj));
			} else {
				list.add(obj);
			}
		}
		return new JSONArray(list);
	}

}
