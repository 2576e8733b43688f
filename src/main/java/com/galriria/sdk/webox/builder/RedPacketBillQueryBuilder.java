/*
 * Builds an encrypted, paged query for a wallet's red-packet bill, filtered by month, trade type
 * and direction. Paging and filters are set through chained setters before a build call. Each
 * build method takes the superclass assembleBuild JSON, adds an "hmac" entry, and wraps it under
 * merchantId. encryptBuild uses an MD5 signature with the merchant's configured HMAC key and
 * encryptWrap. bothEncryptBuild uses SHA bytes from RSAUtils and bothEncryptWrap.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class RedPacketBillQueryBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String walletId;
    /**
     * Page index and page size are strings, and this class does not parse them or check that they
     * are positive.
     */
    private String pageIndex;
    private String pageSize;
    /**
     * Query month is a raw string with no format check in this class.
     */
    private String queryMonth;
    private String tradeType;
    private String direction;

    public RedPacketBillQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public RedPacketBillQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public RedPacketBillQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public RedPacketBillQueryBuilder setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public RedPacketBillQueryBuilder setQueryMonth(String queryMonth) {
        this.queryMonth = queryMonth;
        return this;
    }

    public RedPacketBillQueryBuilder setTradeType(String tradeType) {
        this.tradeType = tradeType;
        return this;
    }

    public RedPacketBillQueryBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public RedPacketBillQueryBuilder setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public RedPacketBillQueryBuilder setDirection(String direction) {
        this.direction = direction;
        return this;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Signs only after the setters have run, so the paging and filter values set beforehand
        // are what gets signed.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Turns the superclass string into an MD5 signature under the HMAC key ConfigurationUtils
     * returns for merchantId.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Checked exceptions from the SHA step are wrapped as UnknownException, so the method
            // stays free of throws clauses.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Hashes the UTF-8 bytes of the superclass string and bypasses the MD5 override by calling
     * super directly.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
