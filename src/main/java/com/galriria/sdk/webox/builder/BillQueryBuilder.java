/*
 * Gathers the values for a paged, monthly bill query and produces a wrapped JSONObject. Both build
 * methods start from the inherited assembleBuild, put an "hmac" entry into it and pass it with
 * merchantId to CipherWrapper. encryptBuild signs the superclass base string with
 * SignUtils.signMd5 and a per-merchant key. bothEncryptBuild stores RSAUtils.encryptSHA over the
 * same string's UTF-8 bytes and calls bothEncryptWrap.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class BillQueryBuilder extends BuilderSupport {
    //商户ID
    private String merchantId;
    //商户流水号
    private String requestId;
    //商户钱包账号
    private String walletId;
    //页数
    private String pageIndex;
    //每页条数
    private String pageSize;
    //月份
    private String queryMonth;
    //交易类型
    private String tradeType;
    //借贷标识
    private String direction;

    /**
     * The constructor takes the merchant id because every build reads it for the key and the wrap.
     */
    public BillQueryBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public BillQueryBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public BillQueryBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Paging, month, trade type and direction are all held as plain strings and are not checked
     * here.
     */
    public BillQueryBuilder setPageIndex(final String pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public BillQueryBuilder setQueryMonth(final String queryMonth) {
        this.queryMonth = queryMonth;
        return this;
    }

    public BillQueryBuilder setTradeType(final String tradeType) {
        this.tradeType = tradeType;
        return this;
    }

    public BillQueryBuilder setWalletId(final String walletId) {
        this.walletId = walletId;
        return this;
    }

    public BillQueryBuilder setPageSize(final String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Like the other setters it returns this, so calls can be chained before a build.
     */
    public BillQueryBuilder setDirection(final String direction) {
        this.direction = direction;
        return this;
    }

    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();

        // The entry must be in place before encryptWrap receives the object.
        json.put("hmac", this.orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    protected String orderGenerateHmac() {
        final String orderGenerateHmac = super.orderGenerateHmac();

        // Key lookup uses merchantId as it stands when this runs.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    //非对称加密
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            // A failure in encoding or in RSAUtils.encryptSHA surfaces as UnknownException
            // wrapping the cause.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (final Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        final String orderGenerateHmac = super.orderGenerateHmac();
        // The fixed "UTF-8" charset name is why getBytes throws a checked exception here.
        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

}
