package com.alibaba.fastjson15.parser;

/**
 * fastjson15的解析配置, 基于fastjson的ParserConfig
 */
public class ParserConfig extends com.alibaba.fastjson.parser.ParserConfig {

}
