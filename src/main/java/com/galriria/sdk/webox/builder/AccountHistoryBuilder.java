/*
 * Collects the values for an account history query and turns them into a wrapped JSONObject signed
 * for the current merchant. Each build starts from the inherited assembleBuild, adds an "hmac"
 * entry, and hands the object to CipherWrapper keyed by merchantId. encryptBuild stores a string
 * from SignUtils.signMd5 and calls encryptWrap. bothEncryptBuild stores the byte array from
 * RSAUtils.encryptSHA and calls bothEncryptWrap.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class AccountHistoryBuilder extends BuilderSupport {

    //商户ID
    private String merchantId;
    //商户钱包账号
    private String walletId;
    //页数
    private String pageIndex;
    //每页条数
    private String pageSize;
    //起始时间
    private String startDateTime;
    //结束时间
    private String endDateTime;
    //交易类型
    private String tradeType;
    //币种
    private String currency;

    /**
     * The merchant id is taken up front because both build paths read it, for the key lookup and
     * for the wrap; setMerchantId can replace it before a build.
     */
    public AccountHistoryBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public AccountHistoryBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * Page, size and date values are kept as the strings given, with no range or format check
     * here.
     */
    public AccountHistoryBuilder setPageIndex(final String pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public AccountHistoryBuilder setStartDateTime(final String startDateTime) {
        this.startDateTime = startDateTime;
        return this;
    }

    public AccountHistoryBuilder setEndDateTime(final String endDateTime) {
        this.endDateTime = endDateTime;
        return this;
    }

    public AccountHistoryBuilder setWalletId(final String walletId) {
        this.walletId = walletId;
        return this;
    }

    public AccountHistoryBuilder setPageSize(final String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public AccountHistoryBuilder setTradeType(final String tradeType) {
        this.tradeType = tradeType;
        return this;
    }

    public AccountHistoryBuilder setCurrency(final String currency) {
        this.currency = currency;
        return this;
    }

    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();

        // The entry is put before the wrap call, so the object handed to CipherWrapper already
        // carries it.
        json.put("hmac", this.orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    protected String orderGenerateHmac() {
        final String orderGenerateHmac = super.orderGenerateHmac();

        // The base string from the superclass is signed with the key that ConfigurationUtils
        // returns for the current merchantId.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    //非对称加密
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            // Any exception from bothOrderGenerateHmac, including the checked encoding one, is
            // rethrown inside UnknownException, so this method declares no throws clause.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (final Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        final String orderGenerateHmac = super.orderGenerateHmac();
        // Naming the charset by string makes getBytes declare UnsupportedEncodingException, one
        // reason this method is declared to throw Exception.
        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

}
