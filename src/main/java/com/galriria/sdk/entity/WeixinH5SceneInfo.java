/*
 * Mutable holder for the scene details of a WeChat H5 payment, a type, a name and a URL, each a
 * String with a plain getter and setter.
 */
package com.galriria.sdk.entity;

/**
 * 微信H5支付场景信息
 */
public class WeixinH5SceneInfo {
    //场景类型
    private String sceneType;
    //场景名称
    private String sceneName;
    //场景地址
    private String sceneUrl;

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneUrl() {
        return sceneUrl;
    }

    /**
     * The URL is stored as given, without parsing.
     */
    public void setSceneUrl(String sceneUrl) {
        this.sceneUrl = sceneUrl;
    }
}
