/*
 * Empty subinterface; instances still satisfy the base fastjson SerializeFilter contract.
 */
package com.alibaba.fastjson15.serializer;

public interface SerializeFilter extends com.alibaba.fastjson.serializer.SerializeFilter {

}
