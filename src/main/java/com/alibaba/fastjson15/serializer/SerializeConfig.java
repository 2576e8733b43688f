package com.alibaba.fastjson15.serializer;

/**
 * fastjson15的序列化配置, 基于fastjson的SerializeConfig
 */
public class SerializeConfig extends com.alibaba.fastjson.serializer.SerializeConfig {

}
