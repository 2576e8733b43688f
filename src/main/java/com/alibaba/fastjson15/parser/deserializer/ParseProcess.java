/*
 * Empty subinterface; instances still satisfy the base fastjson ParseProcess contract.
 */
package com.alibaba.fastjson15.parser.deserializer;

public interface ParseProcess extends com.alibaba.fastjson.parser.deserializer.ParseProcess {

}
