package com.galriria.sdk.reader;

/**
 * 证书读取器
 * 如若有特殊的方式来获取秘钥，请实现此接口
 */
public interface CertificateReader {

    /**
     * 根据商户号获取私钥(可从缓存、配置文件、数据库或其他存储方式获取私钥，注意重复调用的情况)
     *
     * @param merchantId
     * @return
     * @throws Exception
     */
    String readPrivateKey(String merchantId) throws Exception;

    /**
     * 读取老版本私钥
     *
     * @param merchantId
     * @return
     * @throws Exception
     */
    String readOldPrivateKey(String merchantId) throws Exception;


    /**
     * 获取公钥
     *
     * @return
     * @throws Exception
     */
    @Deprecated
    public String readPublicKey() throws Exception;

    /**
     * 根据商户读取公钥
     * @param merchantId 商户号
     * @return 公钥
     * @throws Exception
     */
    public String readPublicKey(String merchantId) throws Exception;

}
