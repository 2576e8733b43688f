/*
 * Resolves named settings, mostly service endpoint addresses but also per-merchant key paths and
 * passwords, content types and connection timeouts, from one Apache Commons Configuration object
 * shared through the nested Holder class. Most public getters pass either a fixed key or a
 * merchant id joined to a suffix to getString. That method trims the stored text, logs a warning
 * when it is blank and still returns it, so an absent entry reaches the caller as null. Holder
 * loads the properties file named by CONFIG_FILE the first time its field is touched, unless
 * setConfigSource has already marked a custom source. setConfigSource and setProperty both act on
 * that same shared object, so their effects are seen by every later getter.
 */
package com.galriria.sdk;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供获取、修改配置信息工具类.
 * 
 */
public abstract class ConfigurationUtils {
    /**
     * Package-private so the nested Holder can report a failed file load through it; getString and
     * getValue also write their blank-value warnings here.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationUtils.class);

    /**
     * Read only by Holder's static initializer, which runs once, so the flag changes behaviour
     * only if it is set before Holder is first initialized; afterwards nothing consults it again.
     * Only setConfigSource sets it.
     */
    private static boolean customSource = false;// 是否是自定义配置源

    /**
     * Suffix joined to a merchant id to build that merchant's public-key entry name, so merchant
     * "M100" looks up "M100.public".
     */
    private static final String PUBLIC = ".public";// 公钥

    /**
     * 默认配置文件名，classpath下.
     */
    public static final String CONFIG_FILE = "5upay-config.properties";

    /**
     * 获取配置的<code>String</code> 
     */
    private static String getString(String key) {
        // With the library's missing-key exception off, which is its default,
        // Configuration.getString gives null for an absent key, and trim passes null through. A
        // missing entry and an all-whitespace one therefore both count as blank below. The first
        // call here triggers Holder's initialization and with it the file load.
        String value = StringUtils.trim(Holder.config.getString(key));
        // The warning is the only reaction and the blank value is still returned: "   " comes back
        // as "" and an absent key as null, so callers of the public getters must check for both.
        if (StringUtils.isBlank(value)) {
            LOGGER.warn("ConfigurationUtils.getString:[" + key + "] is blank");
        }
        return value;
    }
    
    /**
     * 获取配置的<code>Integer</code> 
     */
    private static Integer getInteger(String key, Integer defaultValue) {
        // Unlike getString, nothing is trimmed and no blank warning is logged. With the null
        // default the timeout getters pass, an absent key returns null, and a value the library
        // cannot convert to an integer raises its conversion exception instead of falling back to
        // the default.
        return Holder.config.getInteger(key, defaultValue);
    }
   
    /**
     * 获取商户公钥
     * 
     * @param merchantId
     *            商户号
     * @return 公钥
     */
    public static String getPublicKey(String merchantId) {
        // The id is concatenated as given with no blank check, so a null id looks up "null.public"
        // and, if that entry is absent, returns null after a warning.
        return getString(merchantId + PUBLIC);
    }
    
    /**
     * The merchant id itself is the key, with no suffix, so "M100" reads the entry "M100", which
     * sits alongside "M100.public" read by getPublicKey.
     */
    public static String getHmacKey(String merchantId) {
        return getString(merchantId);
    }

    /**
     * 购汇下单地址
     * 
     * @return 请求地址
     */
    public static String getForeignExchangeOrderUrl() {
        // getString removes surrounding spaces from the stored address, so a value padded with
        // spaces in the properties file is still returned usable as-is.
        return getString("foreignexchange.order.url");
    }

    /**
     * 购汇查询地址
     * 
     * @return 请求地址
     */
    public static String getForeignExchangeQueryUrl() {
        // Resolved independently of the order address: no entry in this class falls back to
        // another, so each key a caller needs must exist in the loaded source.
        return getString("foreignexchange.query.url");
    }

    /**
     * 本币退款请求地址
     * 
     * @return 请求地址
     */
    public static String getForeignExchangeRefundUrl() {
        return getString("foreignexchange.refund.url");
    }
    
    /**
     * 本币退款查询请求地址
     * 
     * @return 请求地址
     */
    public static String getForeignExchangeRefundQueryUrl() {
        return getString("foreignexchange.refund.query.url");
    }
    
    /**
     * 国际汇率询价地址
     * 
     * @return 请求地址
     */
    public static String getForeignExchangeListpriceLockUrl() {
        // A missing entry is not an error at this point; the warning names the key in brackets,
        // which shows which property the running configuration lacks.
        return getString("foreignexchange.listpricelock.url");
    }
    
    /**
     * 购汇转账地址
     * 
     * @return 请求地址
     */
    public static String getForeignExchangeTransferOrderUrl() {
        // Transfer order and transfer query share the foreignexchange transfer prefix but are
        // separate entries, so changing one key in the file leaves the other untouched.
        return getString("foreignexchange.transfer.order.url");
    }
    
    /**
     * 购汇转账查询地址
     * 
     * @return 请求地址
     */
    public static String getForeignExchangeTransferQueryUrl() {
        return getString("foreignexchange.transfer.query.url");
    }
    
    
    /**
     * 获取非即时到账下单地址 
     * @return 非即时到账下地址
     */
    public static String getOnlinePayOrderUrl() {
        // The onlinepay family covers order, cancel order, split order, split query, query, refund
        // and refund query, each read by its own literal key, so renaming a key in the properties
        // file requires changing the matching literal here.
        return getString("onlinepay.order.url");
    }
    
    /**
     * appdemo仅在测试时候使用
     * @return
     */
    public static String getAppDemoOnlinePayOrderMerchantId() {
        // Demo values go through the same getString path as addresses, so a blank demo merchant id
        // logs the same style of warning and returns null or an empty string.
        return getString("appDemo.onlinepay.order.merchantId");
    }
    
    /**
     * appdemo仅在测试时候使用
     * @return
     */
    public static String getAppDemoOnlinePayOrderAppid() {
        // Returned trimmed, so an application id padded with spaces in the file comes back without
        // them.
        return getString("appDemo.onlinepay.order.appid");
    }
    
    
    /**
     * 查询demo 
     * @return 商户号
     */
    public static String getAppDemoIccCashierOrderMerchantId() {
        // The icc cashier demo merchant id and terminal number are two independent entries; either
        // may be missing without affecting the other.
        return getString("appDemo.icc.order.cashier.merchantId");
    }
    
    
    /**
     * 查询demo 
     * @return 终端号
     */
    public static String getAppDemoIccCashierOrderTerminalNo() {
        return getString("appDemo.icc.order.cashier.terminalNo");
    }
    
    
    /**
     * 查询demo
     * @return web版本
     */
    public static String getAppDemoSdkWeb() {
        // This appDemo entry is different from the "sdk.web" entry read by getSdkWeb, so the two
        // can hold different values.
        return getString("appDemo.sdk.web");
    }
    

    /**
     * 获取取消订单地址 
     * @return 地址
     */
    public static String getCancelOrderUrl() {
        // Although the method name omits it, the key lives under the onlinepay prefix next to the
        // order and query entries.
        return getString("onlinepay.cancelOrder.url");
    }
    
    
    /**
     * 获取非即时到账分单访问地址
     * @return 分单访问地址
     */
    public static String getOnlinePaySplitOrderUrl() {
        return getString("onlinepay.split.order.url");
    }
    
    /**
     * 获取非即时到账分单查询地址
     * @return 分单查询地址
     */
    public static String getOnlinePaySplitOrderQueryUrl() {
        return getString("onlinepay.split.order.query.url");
    }
    
    /**
     * 获取非即时到账查询url 
     * @return 查询地址
     */
    public static String getOnlinePayQueryUrl() {
        // None of these onlinepay getters takes a merchant id, so every merchant shares the same
        // query, refund and refund query addresses.
        return getString("onlinepay.query.url");
    }
    
    /**
     * 获取网关退款请求地址 
     * @return 地址
     */
    public static String getOnlinePayRefundUrl() {
        return getString("onlinepay.refund.url");
    }
    
    /**
     * 获取网关退款查询地址 
     * @return 地址
     */
    public static String getOnlinePayRefundQueryUrl() {
        return getString("onlinepay.refund.query.url");
    }
    
    
    /**
     * 获取转账接口下单地址 
     * @return 地址
     */
    public static String getTransferOrderUrl() {
        // Transfer addresses are global entries shared by every merchant, unlike the key-path
        // getters further down that prefix the merchant id.
        return getString("transfer.order.url");
    }
    
    /**
     * 获取转账接口查询地址 
     * @return 地址
     */
    public static String getTransferQueryUrl() {
        return getString("transfer.query.url");
    }
    
    /**
     * 获取制证接口下单地址 
     * @return 地址
     */
    public static String getTransferValidateUrl() {
        // Validate and validate query form a separate pair under the transfer prefix; a null from
        // either means that entry is absent or blank in the loaded source.
        return getString("transfer.validate.url");
    }
    
    /**
     * 获取制证接口查询地址 
     * @return 地址
     */
    public static String getTransferValidateQueryUrl() {
        return getString("transfer.validate.query.url");
    }
    
    
    /**
     * 转帐接口询价地址
     * @return
     */
    public static String getTransferListpriceLockUrl() {
        return getString("transfer.listpricelock.url");
    }
    
    //====================================海关任务start===================================
    
    /**
     * 获取海关地址
     * @return 地址
     */
    public static String getHgOrderUrl() {
        // First of the hg addresses; the getters that follow read the member, member query, query
        // and pay order query entries in the same way.
        return getString("hg.order.url");
    }
    
    public static String getHgMemberUrl() {
        // Blank handling matches every other getString caller: a warning is logged and the blank
        // value is returned.
        return getString("hg.member.url");
    }
    
   /**
     * 获取查询 用户接口上传信息
     * @return 地址
     */
    public static String getHgMemberQueryUrl() {
        return getString("hg.member.query.url");
    }
    
    /**
     * 获取海关查询接口地址
     * @return 地址
     */
    public static String getHgQueryUrl() {
        return getString("hg.query.url");
    }
    
    /**
     * 获取海关支付订单查询接口地址
     * @return 地址
     */
    public static String getHgPayOrderQueryUrl() {
        // Unlike most address keys, this one has no ".url" ending, so the properties file must use
        // exactly this name.
        return getString("hg.pay.order.query");
    }

    /**
     * 获取大额查询地址
     * @return 请求地址
     */
    public static String getBankChannelQueryUrl() {
        // Placed in the hg section but reads a bankchannel key; the grouping of methods in this
        // class does not follow key prefixes.
        return  getString("bankchannel.query.url");
    }
    
    //====================================海关任务end====================================
    
    //========================================易汇宝=======================================
    
    /**
     * 获取易汇宝授信查询地址
     * @return 请求地址
     */
    public static String getCreditQueryOrderUrl() {
        // The rz getters use keys that do not mirror the method names: credit query reads the
        // credit entry, order reads the auth entry and query reads the search entry.
        return getString("rz.credit.url");
    }
    
    /**
     * 获取易汇宝验证申请支付(快捷支付)地址
     * @return 请求地址
     */
    public static String getRzOrderUrl() {
        return getString("rz.auth.url");
    }
    
    /**
     * 获取易汇宝订单查询（快捷支付）地址
     * @return 请求地址
     */
    public static String getRzQueryUrl() {
        return getString("rz.search.url");
    }
    
    /**
     * 获取鉴权转账下单地址 
     * @return 地址
     */
    public static String getRzAuthTransferUrl() {
        return getString("rz.authtransfer.order.url");
    }
    
    /**
     * 获取鉴权转账订单查询地址
     * @return 地址
     */
    public static String getRzAuthTransferQueryUrl() {
        return getString("rz.authtransfer.query.url");
    }
    
    /**
     * 获取快捷充值下单地址 
     * @return 地址
     */
    public static String getQuickRechargeOrderUrl() {
        return getString("quickrecharge.order.url");
    }
    
    /**
     * 获取快捷充值订单查询地址 
     * @return 地址
     */
    public static String getQuickRechargeUrl() {
        // Despite the method name, this returns the query entry, the counterpart of the order
        // entry read by getQuickRechargeOrderUrl.
        return getString("quickrecharge.query.url");
    }
    
    /**
     * 获取国内转账下单地址
     * @return
     */
    public static String getTransferDomesticOrderUrl() {
        // Domestic transfer has batch order, single order, query, single query, voucher and
        // balance entries, and the single and batch order addresses are separate keys, so both
        // must be configured if both are called.
        return getString("transferDomestic.order.url");
    }
    
    /**
     * 获取国内转账批量下单地址
     * @return
     */
    public static String getTransferDomesticBatchOrderUrl() {
        return getString("transferDomestic.batch.order.url");
    }
    
    /**
     * 获取国内转账订单查询地址
     * @return
     */
    public static String getTransferDomesticQueryUrl() {
        return getString("transferDomestic.query.url");
    }
    
    /**
     * 获取账户转账下单地址
     * @return
     */
    public static String getTransferAccountOrderUrl() {
        return getString("transferAccount.order.url");
    }
    
    /**
     * 获取账户转账订单查询地址
     * @return
     */
    public static String getTransferAccountQueryUrl() {
        return getString("transferAccount.query.url");
    }
    
    /**
     * 获取转账底单接口地址(账户转账)
     * @return
     */
    public static String getTransferAccountGenerateTransferVoucherUrl() {
        // Voucher entries exist for account transfers and sub-merchant transfers under
        // transferAccount and a third under transferDomestic; each getter reads only its own key.
        return getString("transferAccount.generateTransferVoucher.url");
    }
    
    /**
     * 获取二级商户充值凭证接口地址(账户转账)
     * @return
     */
    public static String getTransferAccountGenerateSubTransferVoucherUrl() {
        return getString("transferAccount.generateSubTransferVoucher.url");
    }
    
    /**
     * 获取转账底单接口地址(国内转账)
     * @return
     */
    public static String getTransferDomesticGenerateTransferVoucherUrl() {
        return getString("transferDomestic.generateTransferVoucher.url");
    }
    
    /**
     * 获取国内转账单笔下单地址
     * @return
     */
    public static String getTransferDomesticSingleOrderUrl() {
        return getString("transferDomestic.single.order.url");
    }
    
    /**
     * 获取国内转账单笔查询地址
     * @return
     */
    public static String getTransferDomesticSingleQueryUrl() {
        return getString("transferDomestic.single.query.url");
    }
    
    /**
     * 获取渠道可用余额查询地址
     * @return
     */
    public static String getTransferDomesticAccountAvailableBalanceUrl() {
        return getString("transferDomestic.account.availableBalance.url");
    }
    
   /**
     * 海关申报地址
     * @return
     */
    public static String getCustomsOrderUrl() {
        // These entries use the "customs" and "foreign.customs" prefixes, separate from the hg
        // entries above, so the two groups are configured independently.
        return getString("customs.order.url");
    }
    
    /**
     * 海关申报查询地址
     * @return
     */
    public static String getCustomsQueryUrl() {
        return getString("customs.query.url");
    }
    
    /**
     * 境内外申报地址
     * @return
     */
    public static String getForeignCustomsReportUrl() {
        return getString("foreign.customs.report.url");
    }
    
    /**
     * 境内外申报查询地址
     * @return
     */
    public static String getForeignCustomsReportQueryUrl() {
        return getString("foreign.customs.report.query.url");
    }
    
    /**
     * 跨境通重复申报地址
     * @return
     */
    public static String getCustomsRepeatDeclareUrl() {
        return getString("customs.repeatDeclare.url");
    }
    
    
    /**
     * 获取海关转账下单地址
     * @return 地址
     */
    public static String getHgTransferOrderURl() {
        // Back under the hg prefix: transfer order, pay order, recharge, recharge query, transfer
        // query and account query are each a single fixed key.
        return getString("hg.transferorder.url");
    }
    
  /**
     * 获取海关支付下单地址
     * @return 地址
     */
    public static String getHgPayOrderUrl() {
        return getString("hg.payorder.url");
    }
    
    /**
     * 获取销毁接口下单地址
     * @return
     */
    public static String getDestroyOrderUrl() {
        // Two destroy entries and two sell entries live under the prepay prefix; the prepaycard
        // entries further down are a different set of keys.
        return getString("prepay.destroy.url");
    }
    
    /**
     * 获取预付卡虚拟卡销毁查询地址
     * @return  查询地址
     */
    public static String getDestroyQueryUrl() {
        return getString("prepay.destroyQuery.url");
    }

    /**
     * 获取预付卡销售下单地址
     * @return 申请地址
     */
    public static String getPrepaySellOrderURl() {
        return getString("prepay.sell.order.url");
    }
    
    /**
     * 获取预付卡信息查询地址
     * @return 查询地址
     */
    public static String getPrepaySellQueryURl() {
        return getString("prepay.sell.query.url");
    }
    
    /**
     * 获取充值地址
     * @return
     */
    public static String getRechareUrl() {
        // Reads the hg recharge entry, not a general one; the webox recharge addresses further
        // down are separate entries.
        return getString("hg.recharge.url");
    }
    
    /**
     * 获取充值查询地址
     * @return
     */
    public static String getRechareQueryUrl() {
        return getString("hg.recharge.query.url");
    }
    
    /**
     * 获取转账查询地址
     * @return 请求地址
     */
    public static String getHgTransferQueryUrl() {
        return getString("hg.transfer.query.url");
    }
    
    /**
     * 获取海关渠道查询地址
     * @return 请求地址
     */
    public static String getHgAccountQueryUrl() {
        return  getString("hg.account.query.url");
    }

    /**
     * 获取与后端连接超时时间(毫秒)<br>
     */
    public static Integer getConnectTimeout() {
        // Routed through getInteger with a null default, so an unset timeout is returned as null
        // rather than a number and the caller decides what null means; a stored "5000" comes back
        // as the Integer 5000.
        return getInteger("ehking.sdk.net.client.defaultConnectTimeout", null);
    }

    /**
     * 获取与后端连接读写超时时间(毫秒)<br>
     */
    public static Integer getReadTimeout() {
        // Same rules as the connect timeout: no blank warning, null when absent, and a non-numeric
        // value such as "5s" raises the library's conversion exception.
        return getInteger("ehking.sdk.net.client.defaultReadTimeout", null);
    }
    
    /**
     * 获取代扣单笔下单url
     * @return
     */
    public static String getWithholdingOrderUrl() {
        // Withholding has single order, single query and batch order entries, each under its own
        // key.
        return getString("withholding.order.url");
    }
    
    /**
     * 获取代扣单笔查询url
     * @return
     */
    public static String getWithholdingQueryUrl() {
        return getString("withholding.query.url");
    }
    
    /**
     * 获取代扣批量下单url
     * @return
     */
    public static String getWithholdingOrderBatchUrl() {
        return getString("withholding.orderBatch.url");
    }
    /**
     * 获取代付批量下单url
     * @return
     */
    public static String getForeignpayExchangesettlementOrderBatchUrl() {
        // The batch order and batch query entries use the camel-case foreignpayExchangesettlement
        // prefix; the V3 getters near the end read different keys under the dotted
        // foreignpay.exchangesettlement prefix.
        return getString("foreignpayExchangesettlement.orderBatch.url");
    }
    /**
     * Batch query counterpart of the batch order address above, resolved the same way.
     */
    public static String getForeignpayExchangesettlementQueryBatchUrl() {
        return getString("foreignpayExchangesettlement.queryBatch.url");
    }
    
    /**
     * 获取预付卡支付地址 
     * @return 地址
     */
    public static String getPcardOnlinePayOrderUrl() {
        // The prepaycard entries cover order, query, balance query and destroy query and are
        // distinct from the prepay destroy entries above.
        return getString("prepaycard.order.url");
    }
    
    /**
     * 获取预付卡支付查询地址
     * @return 查询地址
     */
    public static String getPcardOnlinePayQueryUrl() {
        return getString("prepaycard.query.url");
    }
    
    
    
    /**
     * 获取预付卡余额查询地址 
     * @return 地址
     */
    public static String getPcardBalanceCardQueryUrl() {
        return getString("prepaycard.balance.card.query.url");
    }
    
    
    
    /**
     * 获取预付卡销毁查询地址 
     * @return 地址
     */
    public static String getPcardDestroyCardQueryUrl() {
        return getString("prepaycard.destroy.card.query.url");
    }

    /**
     * 获取用户查询地址
     * @return
     */
    public static String getMemberBalanceQueryUrl() {
        // The member snapshot address further down is a separate entry; neither is derived from
        // the other.
        return getString("member.query.balance.url");
    }
    
    //====================================凤凰平台==========================================
    /**
     * 获取下单地址
     * @return
     */
    public static String getPhoenixOrderUrl(){
        // Phoenix entries share the phoenix prefix; the report modify, bind, bind confirm, bind
        // query and unbind getters later in the class also read phoenix keys although they sit
        // outside this section.
        return getString("phoenix.order.url");
    }
    
    /**
     * 获取报备地址
     * @return
     */
    public static String getPhoenixReportUrl() {
        return getString("phoenix.report.url");
    }
    
    /**
     * 获取查询地址
     * @return
     */
    public static String getPhoenixQueryUrl() {
        return getString("phoenix.query.url");
    }
    
    /**
     * 获取退款地址
     * @return
     */
    public static String getPhoenixRefundUrl() {
        return getString("phoenix.refund.url");
    }
    
    /**
     * 获取退款查询地址
     * @return
     */
    public static String getPhoenixRefundQueryUrl() {
        return getString("phoenix.refund.query.url");
    }
    
    /**
     * 获取用户创建地址
     * @return
     */
    public static String getPhoenixUserCreateUrl() {
        return getString("phoenix.user.create.url");
    }
    
    /**
     * 获取用户查询地址
     * @return
     */
    public static String getPhoenixUserQueryUrl() {
        return getString("phoenix.user.query.url");
    }
    
    //=====================================凤凰结束==========================================
    
    
    /**
     * 获取凤凰联合账户资质上传地址
     * @return 地址
     */
    public static String getJointUploadQualificationUrl() {
        // Joint entries use the "joint" prefix, and qualification upload, creation, creation
        // query, qualification query, transfer, settlement profile and onlinepay order are all
        // separate keys.
        return getString("joint.upload.qualification.url");
    }
    
    
    /**
     * 获取凤凰联合账户地址
     * @return 地址
     */
    public static String getJointaccountCreateUrl() {
        return getString("joint.create.url");
    }
    
    
    /**
     * 获取凤凰联合账户创建结果查询地址
     * @return 地址
     */
    public static String getJointaccountQueryCreateUrl() {
        return getString("joint.query.url");
    }
    
    /**
     * Distinct from getJointaccountQueryCreateUrl, which reads "joint.query.url", whereas this
     * reads the jaccount entry, so the two are configured separately.
     */
    public static String getJAccountQueryCreateUrl() {
        return getString("joint.query.jaccount.url");
    }
    
    /**
     * 获取凤凰联合账户资质查询结果查询地址
     * @return 地址
     */
    public static String getJointQualificationQueryUrl() {
        return getString("joint.qualification.query.url");
    }
    
    /**
     * 获取凤凰联合账户转账下单地址
     * @return 地址
     */
    public static String getJointTransferOrderCreateUrl() {
        return getString("joint.transfer.order.create.url");
    }
    
    /**
     * 获取凤凰联合账户转账查询地址
     * @return 地址
     */
    public static String getJointTransferOrderQueryUrl() {
        return getString("joint.transfer.order.query.url");
    }
    
    /**
     * 获取凤凰平台添加结算记录地址
     * @return 地址
     */
    public static String getJointSettlementProfileUrl() {
        return getString("joint.settlement.profile.url");
    }
    
    /**
     * 获取凤凰平台查询结算记录地址
     * @return 地址
     */
    public static String getJointSettlementProfileQueryUrl() {
        return getString("joint.settlement.profile.query.url");
    }
    
    /**
     * 获取凤凰联合非即时支付url 
     * @return 联合非即时支付url
     */
    public static String getJointOnlinePayOrderUrl() {
        return getString("joint.onlinepay.order.url");
    }
    
    
    /**
     * 获取修改报备接口地址
     * @return 订单改证件信息url
     */
    public static String getReportModifyUrl() {
        // Reads a phoenix key although placed after the joint section; the report address and this
        // modify address are separate entries.
        return getString("phoenix.report.modify.url");
    }
    
    
    /**
     * 获取伟链宝变更地址
     * @return 修改伟链宝地址
     */
    public static String getWeilianbaoModifyUrl() {
        // Bypasses getString, so a blank or missing entry is returned, null or "", without any
        // warning being logged; only the trim is applied.
        return StringUtils.trim(Holder.config.getString("phoenix.weilianbao.modify.url"));

    }
    
    /**
     * 获取快速下单地址
     * @return 地址
     */
    public static String getProxyOnlinePayOrderUrl() {
        return getString("proxy.onlinePay.order.url");
    }
    
    
    /**
     * 获取contenttype类型
     * @return contenttypeid
     */
    public static String getHttpContentType() {
        // Base content type entry; the versioned getters that follow do not derive from it.
        return getString("http.content.type");
    }
    
    /**
     * 获取http v2版本接口，contenttypeid的值
     * @return
     */
    public static String getHttpContentTypeV2() {
        // Each interface version has its own content type key with no fallback, so if the v2 entry
        // is absent, this returns null rather than the base value.
        return getString("http.content.type.v2");
    }
    
    
    /**
     * 获取http v3版本接口，contenttypeid的值
     * @return
     */
    public static String getHttpContentTypeV3() {
        return getString("http.content.type.v3");
    }
    /**
     * Fourth versioned content type entry, resolved like the others: trimmed, warned on when
     * blank, with no fallback to earlier versions.
     */
    public static String getHttpContentTypeV4() {
        return getString("http.content.type.v4");
    }
    
    /**
     * 获取消金订单接口地址
     * @return 地址
     */
    public static String getConsumerFinanceOrderUrl() {
        // Consumer finance has order, repayment query and order query entries; the unbind and bind
        // getters that follow read phoenix keys instead.
        return getString("consumerFinance.order.url");
    }
    
    /**
     * 获取消金还款查询地址
     * @return 地址
     */
    public static String getConsumerFinanceRepaymentQueryUrl() {
        return getString("consumerFinance.repayment.query.url");
    }
    
    /**
     * 获取消金订单查询地址
     * @return 地址
     */
    public static String getConsumerFinanceOrderQueryUrl() {
        return getString("consumerFinance.order.query.url");
    }
    
    /**
     * 获取消金解绑地址
     * @return 地址
     */
    public static String getPhoenixUnBindCardUrl() {
        return getString("phoenix.unbind.url");
    }
    
    /**
     * 获取云券通绑卡链接
     * @return
     */
    public static String getPhoenixBindCardUrl() {
        return getString("phoenix.bind.url");
    }
    
    /**
     * Bind confirmation entry, sitting between the bind and bind query addresses; each of the
     * three is a separate phoenix key.
     */
    public static String getPhoenixBindCardConfirmUrl() {
        return getString("phoenix.bindConfirm.url");
    }
    
    /**
     * 获取解码绑卡信息的地址
     * @return
     */
    public static String getPhoenixBindCardQueryUrl() {
        return getString("phoenix.bindQuery.url");
    }
    
    /**
     * 获取服务器端公钥地址
     * @return 返回地址
     */
    @Deprecated
    public static String getServerPublicKey() {
        // Reads the same global key that getServerPublicKey(String) uses as its fallback.
        return getString("server.public.key.path");
    }
    
    /**
     *  获取服务器端公钥地址
     *  
     *  优先读取指定商户的
     * 
     * @param merchantId
     *      商户号
     * @return
     */
    public static String getServerPublicKey(String merchantId) {
        // A blank or null merchant id skips the per-merchant lookup entirely, so no warning is
        // logged for it and the global entry is read directly.
        if(StringUtils.isNotBlank(merchantId)){
            // Per-merchant entry name: merchant "M100" reads "M100.server.public.key.path". If
            // that entry is absent, getString logs a warning before the fallback below, even when
            // the global entry exists.
            final String publishKey = getString(merchantId+".server.public.key.path");
            // Only a non-blank per-merchant value wins; an empty or whitespace-only one is treated
            // like an absent one.
            if(StringUtils.isNotBlank(publishKey)){
                return publishKey;
            }
        }
        
        // Global fallback: every merchant without a usable entry of its own gets this same path,
        // and gets null with a warning if this entry is missing too.
        return  getString("server.public.key.path");
    }
    /**
     * 获取客户端安全算法类型：RSA -- RSA算法；SM2 -- SM2国密算法
     * 
     * @return 算法类型
     */
    public static String getClientCryptoType(String merchantId) {
        // Read directly rather than through getString, so a missing crypto type returns null
        // without a warning; the value is trimmed, so " SM2 " comes back as "SM2".
        return StringUtils.trim(Holder.config.getString(merchantId + ".client.crypto"));
    }
    
    /**
     * 获取客户端私钥地址
     * @return 返回地址
     */
    public static String getClientPrivateKeyPath(String merchantId) {
        // The merchant id is used as a prefix again, so "M100" reads
        // "M100.client.private.key.path", and a null id reads "null.client.private.key.path".
        return getString(merchantId + ".client.private.key.path");
    }
    
    /**
     * 获取私钥密码
     * @return 私钥密码
     */
    public static String getClientPrivateKeyPassword(String merchantId) {
        // The trim applies to the password too, so a password stored here cannot begin or end with
        // spaces.
        return getString(merchantId + ".client.private.key.password");
    }
    
    
    /**
     *获取ert转帐接口下单地址
     *@return 统一下单地址
     */
    public static String getErtTradeRemitOrderUrl() {
        // The ert prefix carries trade remit, bind card, user, merchant and commission entries
        // plus a v2 set, each resolved by its own key.
        return getString("ert.trade.remit.order.url");
    }
    
    
    /**
     *获取ert查询接口地址
     *@return 统一地址
     */
    public static String getErtTradeRemitOrderQueryUrl() {
        return getString("ert.trade.remit.order.query.url");
    }
    
    
    /**
     * 获取二类户绑卡提交个人信息及银行卡信息地址
     * @return
     */
    public static String getErtBindCardUrl() {
        return getString("ert.bindcard.request.url");
    }
    
    /**
     * 获取二类户确认绑定银行卡地址
     * @return
     */
    public static String getErtBindCardConfirmUrl() {
        return getString("ert.bindcard.confirm.url");
    }
    
    /**
     * 获取二类户绑卡查询地址
     * @return
     */
    public static String getErtBindCardQueryUrl() {
        return getString("ert.bindcard.query.url");
    }
    
    /**
     * 获取二类户解绑卡查询地址
     * @return
     */
    public static String getErtUnBindCardUrl() {
        return getString("ert.bindcard.unbind.url");
    }
    
    //======================================渠道商户ervp二期======================
    
    /**
     * 获取渠道商户二类户绑卡提交个人信息及银行卡信息地址(二期)
     * @return
     */
    public static String getErtBindCardUrlV2() {
        // v2 entries insert "v2" after the ert prefix and do not fall back to the unversioned ert
        // entries when absent.
        return getString("ert.v2.bindcard.request.url");
    }
    
    /**
     * 获取渠道商户二类户确认绑定银行卡地址(二期)
     * @return
     */
    public static String getErtBindCardConfirmUrlV2() {
        return getString("ert.v2.bindcard.confirm.url");
    }
    
    /**
     * 获取渠道商户二类户绑卡查询地址(二期)
     * @return
     */
    public static String getErtBindCardQueryUrlV2() {
        return getString("ert.v2.bindcard.query.url");
    }
    
    /**
     * 获取渠道商户二类户解绑卡查询地址(二期)
     * @return
     */
    public static String getErtUnBindCardUrlV2() {
        return getString("ert.v2.bindcard.unbind.url");
    }
    
    /**
     * 获取渠道商户收款下单地址(二期)
     * @return
     */
    public static String getErtReceiptOrderUrlV2() {
        return getString("ert.v2.order.url");
    }
    
    /**
     * 获取渠道商户收款单笔查询地址(二期)
     * @return
     */
    public static String getErtOrderQueryUrlV2() {
        return getString("ert.v2.query.url");
    }
    
    /**
     * 获取渠道商户收款付款地址(二期)
     * @return
     */
    public static String getErtReceiptPaymentUrlV2() {
        return getString("ert.v2.order.payment.url");
    }
    
    /**
     * 获取渠道C端用户付款转帐地址(二期)
     * @return
     */
    public static String getErtUserLaunchRemitOrderUrlV2() {
        return getString("ert.v2.user.remit.url");
    }
    
    /**
     * 获取渠道用户出款查询地址(二期)
     * @return
     */
    public static String getErtUserLaunchTradeRemitQueryUrlV2() {
        return getString("ert.v2.user.remit.query.url");
    }
    
    /**
     * 获取渠道C端子商户佣金提现地址(二期)
     * @return
     */
    public static String getErtMerchantCommissionRemitUrlV2() {
        return getString("ert.v2.merchant.remit.url");
    }
    
    /**
     * 获取渠道C端子商户佣金提现查询地址(二期)
     * @return
     */
    public static String getErtMerchantCommissionRemitQueryUrlV2() {
        return getString("ert.v2.merchant.remit.query.url");
    }
    
    /**
     * 渠道二类户余额查询地址(二期)
     * @return
     */
    public static String getErtUserBalanceQueryUrlV2() {
        return getString("ert.v2.user.balance.query.url");
    }
    
    
    /**
     * 获取用户注册地址
     * @return
     */
    public static String getErtUserSignUp() {
        return getString("ert.user.signUp.url");
    }
    
    /**
     * 渠道商户注册地址
     * @return
     */
    public static String getMerchantUserSignUp() {
        // Although the name has no V2 suffix, this reads a v2 merchant entry, whereas
        // getErtUserSignUp reads an unversioned user entry.
        return getString("ert.v2.merchant.signUp.url");
    }
    
    
    /**
     *获取ert接口下单地址
     *@return 统一下单地址
     */
    public static String getErtOrderUrl() {
        return getString("ert.order.url");
    }
    
    
    /**
     *获取ert查询接口地址
     *@return 统一地址
     */
    public static String getErtQueryUrl() {
        return getString("ert.query.url");
    }
    
    
    /**
     *获取ert子商户查询接口地址
     *@return 统一地址
     */
    public static String getErtQuerySubMerchantUrl() {
        return getString("ert.query.submerchant.url");
    }
    
    
    /**
     *获取ert转帐接口下单地址
     *@return 统一转帐下单地址
     */
    public static String getErtCommissionRemitOrderUrl() {
        return getString("ert.commission.remit.order.url");
    }
    
    
    /**
     * 获取ert转帐接口查询地址
     * @return 统一转帐接口地址
     */
    public static String getErtCommissionRemitOrderQueryUrl() {
        return getString("ert.commission.remit.order.query.url");
    }
    
    
    /**
     * Unversioned user balance query entry; getErtUserBalanceQueryUrlV2 reads the v2 entry, so
     * either can be configured without the other.
     */
    public static String getErtUserBalanceQueryUrl() {
        return getString("ert.user.balance.query.url");
    }
    
    /**
     * 获取渠道商户报备地址
     * @return
     */
    public static String getErtMerchantReportUrl() {
        // Merchant report, report query, wechat config and config query entries all sit under the
        // ert v2 merchant prefix.
        return getString("ert.v2.merchant.report.url");
    }
    
    /**
     * 获取渠道商户报备查询地址
     * @return
     */
    public static String getErtMerchantReportQueryUrl() {
        return getString("ert.v2.merchant.report.query.url");
    }
    
    /**
     * 获取渠道商户微信配置地址
     * @return
     */
    public static String getErtMerchantWechatConfigUrl() {
        return getString("ert.v2.merchant.wechat.config.url");
    }
    
    
    /**
     * 获取渠道商户微信配置地址查询地址
     * @return
     */
    public static String getErtMerchantWechatConfigQueryUrl() {
        return getString("ert.v2.merchant.wechat.config.query.url");
    }
    
    /**
     * 获取新零售拆单地址
     * @return
     */
    public static String getNewRetailSplitOrderUrl() {
        // New retail entries use the newretail prefix; split, create, query, refund, refund query,
        // guarantee extension and completion, account query, card binding and subsidy addresses
        // are separate keys.
        return getString("newretail.split.order.url");
    }
    
    /**
     * 获取新零售下单地址
     * @return
     */
    public static String getNewRetailOrderUrl() {
        return getString("newretail.create.order.url");
    }
    
    /**
     * 获取新零售查询地址
     * @return
     */
    public static String getNewRetailOrderQueryUrl() {
        return getString("newretail.query.order.url");
    }
    
    /**
     * 获取新零售退款地址
     * @return
     */
    public static String getNewRetailOrderRefundUrl() {
        return getString("newretail.order.refund.url");
    }
    
    /**
     * 获取新零售退款查询地址
     * @return
     */
    public static String getNewRetailOrderRefundQueryUrl() {
        return getString("newretail.order.refund.query.url");
    }
    
    /**
     * 获取新零售延长担保周期地址
     * @return
     */
    public static String getNewRetailOrderExtendGuaranteeUrl() {
        return getString("newretail.order.extend.guarantee.url");
    }
    
    /**
     * 获取新零售查询账户信息
     * @return
     */
    public static String getNewRetailQueryAccountUrl() {
        return getString("newretail.query.account.url");
    }
    
    /**
     * 获取新零售担保订单完成地址
     * @return
     */
    public static String getNewRetailGuaranteeFinishUrl() {
        return getString("newretail.order.guarantee.complete.url");
    }
    
    /**
     * 获取新零售绑卡提交个人信息及银行卡信息地址(二期)
     * @return
     */
    public static String getNewRetailBindCardUrl() {
        // Card binding entries use a camel-case "bindCard" segment, and configuration keys are
        // case-sensitive, so the file must match that case.
        return getString("newretail.bindCard.request.url");
    }
    
    /**
     * 获取获取新零售绑卡确认地址(二期)
     * @return
     */
    public static String getNewRetailBindCardConfirmUrl() {
        return getString("newretail.bindCard.confirm.url");
    }
    
    /**
     * 获取新零售绑卡查询地址(二期)
     * @return
     */
    public static String getNewRetailBindCardQueryUrl() {
        return getString("newretail.bindCard.query.url");
    }
    
    /**
     * 获取新零售解绑卡查询地址(二期)
     * @return
     */
    public static String getNewRetailUnBindCardUrl() {
        return getString("newretail.bindCard.unbind.url");
    }
    
    /**
     * 获取渠道新零售补贴下单地址
     * @return
     */
    public static String getNewRetailSubsidyOrderUrl() {
        // Subsidy entries use the camel-case "orderQuery" and "refundQuery" segments rather than
        // the dotted "query" segments used elsewhere.
        return getString("newretail.subsidy.order.url");
    }
    
    /**
     * 获取渠道新零售补贴下单查询地址
     * @return
     */
    public static String getNewRetailSubsidyOrderQueryUrl() {
        return getString("newretail.subsidy.orderQuery.url");
    }
    
    /**
     * 获取渠道新零售补贴退款地址
     * @return
     */
    public static String getNewRetailSubsidyRefundUrl() {
        return getString("newretail.subsidy.refund.url");
    }
    
    /**
     * 获取渠道新零售补贴退款查询地址
     * @return
     */
    public static String getNewRetailSubsidyRefundQueryUrl() {
        return getString("newretail.subsidy.refundQuery.url");
    }
    
    /**
     * 获取二类户佣金余额查询地址
     * @return
     */
    public static String getErtCommissionBalanceQueryUrl() {
        // Commission balance entry under the ert prefix, placed apart from the other ert getters.
        return getString("ert.commission.balance.query.url");
    }
    
    /**
     * 获取渠道二类户收银台绑卡查询地址(二期)
     * @return
     */
    public static String getCashierBindCardQueryUrl() {
        // Cashier entries use the cashier prefix; bind card, bind card query, confirm, kaptcha,
        // unbind, receipt payment and exclusive account query are separate keys.
        return getString("cashier.bindcard.query.url");
    }
    
    
    /**
     * 获得渠道二类户收银台绑卡提交个人信息及银行卡信息地址(二期)
     * @return
     */
    public static String getCashierBindCardUrl() {
        return getString("cashier.bindcard.url");
    }
    
    /**
     * 获得渠道获收银台绑卡确认地址(二期)
     * @return
     */
    public static String getCashierBindCardConfirmUrl() {
        return getString("cashier.bindcard.confirm.url");
    }
    
    /**
     * 获得渠道二类户收银台发送验证码地址(二期)
     * @return
     */
    public static String getCashierBindCardKaptchaUrl() {
        return getString("cashier.bindcard.kaptcha.url");
    }
    
    /**
     * 获取渠道收银台解绑卡查询地址(二期)
     * @return
     */
    public static String getCashierUnBindCardUrl() {
        return getString("cashier.unbindcard.url");
    }
    
    /**
     * 获取渠道收银台收款付款地址(二期)
     * @return
     */
    public static String getCashierReceiptPaymentUrl() {
        return getString("cashier.receipt.payment.url");
    }
    
    /**
     * 获取渠道商户专属id查询地址
     * @return
     */
    public static String getCashierExclusiveAccountQueryUrl() {
        return getString("cashier.exclusive.account.query.url");
    }
    
    /**
     * 获取报单申报地址
     * @return
     */
    public static String getDeclarationSubMerchantDeclareUrl() {
        // Declaration entries for sub-merchants; the serviceprovider declaration getters later in
        // the class read different keys.
        return getString("declaration.sub.merchant.declare.url");
    }
    
    /**
     * 获取报单查询地址
     * @return
     */
    public static String getDeclarationSubMerchantQueryUrl() {
        return getString("declaration.sub.merchant.query.url");
    }
    
    /**
     * 获取易购下单地址
     * @return
     */
    public static String getEshoppingGetPolicyUrl() {
        // Despite the method name, this reads the getPolicy entry under the eshopping prefix,
        // while the order entry is read by getEshoppingOrderUrl.
        return getString("eshopping.getPolicy.url");
    }
    
    /**
     * 获取易购下单查询地址
     * @return
     */
    public static String getEshoppingOrderUrl() {
        return getString("eshopping.order.url");
    }
    
    /**
     * 获取易购下单支付地址
     * @return
     */
    public static String getEshoppingPayUrl() {
        return getString("eshopping.pay.url");
    }
    
    /**
     * 获取易购下单支付查询地址
     * @return
     */
    public static String getEshoppingQueryUrl() {
        return getString("eshopping.query.url");
    }
    
    /**
     * 获取vcc卡的个人充值地址
     * @return
     */
    public static String getEshoppingVccRechargeUrl() {
        // VCC-related eshopping entries use camel-case segments such as "vccRecharge" and
        // "applyVccCard" that the properties file must reproduce exactly.
        return getString("eshopping.vccRecharge.url");
    }
    
    /**
     * 获取虚拟卡的申请地址
     * @return
     */
    public static String getEshoppingApplyVccCardUrl() {
        return getString("eshopping.applyVccCard.url");
    }
    
    /**
     * 获取虚拟卡的申请批量查询地址
     * @return
     */
    public static String getEshoppingQueryApplyVccCardUrl() {
        return getString("eshopping.queryApplyVccCard.url");
    }
    
    /**
     * 获取虚拟卡的注销地址
     * @return
     */
    public static String getEshoppingCancelVccCardUrl() {
        return getString("eshopping.cancelVccCard.url");
    }
    
    /**
     * 获取vcc的虚拟卡注册个人地址
     * @return
     */
    public static String getEshoppingVccCardOrderServiceUrl() {
        return getString("eshopping.vccCardOrderService.url");
    }
    
    /**
     * 获取VCC会员虚拟卡注销申请查询的地址
     * @return
     */
    public static String getEshoppingCancelVccCardQueryUrl() {
        return getString("eshopping.cancelVccCardQuery.url");
    }
    
    /**
     * 获取vcc的拆单下单地址
     * @return
     */
    public static String getEshoppingVccExpenseCreateUrl() {
        return getString("eshopping.vccExpenseCreate.url");
    }
    
    /**
     * 获取vcc的险种名称查询
     * @return
     */
    public static String getEshoppingVccExpenseQueryUrl() {
        return getString("eshopping.vccExpenseQuery.url");
    }
    
    /**
     * 获取VCC会员价格查询地址   
     * @return
     */
    public static String getEshoppingGetListPriceUrl() {
        return getString("eshopping.getListPrice.url");
    }
    
    /**
     * 获取VCC会员转账接口地址
     */
    public static String getEshoppingTransferAmountUrl() {
        // Reads the getTransferAmount entry; the method name drops the "get" found in the key.
        return getString("eshopping.getTransferAmount.url");
    }
    
    /**
     * VCC商户通用交易地址
     * @return
     */
    public static String getEshoppingVccMerchantTradeOrderUrl() {
        return getString("eshopping.vccMerchantTradeOrder.url");
    }
    
    /**
     * 获取结算地址.
     * @return
     */
    public static String getSettlementOrderUrl() {
        // Settlement order, billing order and settlement rule query are global entries not tied to
        // a merchant id.
        return getString("settlement.order.url");
    }
    
    /**
     * 获取下单地址
     * @return
     */
    public static String getBillingOrderUrl() {
        return getString("billing.order.url");
    }
    
    /**
     * 商户结算规则查询.
     * @return url
     */
    public static String getSettlementRuleQueryUrl() {
        return getString("settlement.rule.query.url");
    }
    
    /**
     * 钱包提现地址
     * @return 返回地址
     */
    public static String getWalletWithdrawUrl() {
        // Withdraw, query, certificate and partner certificate are four separate wallet keys; the
        // quota query that follows uses the webox prefix instead.
        return getString("wallet.withdraw.url");
    }
    
    /**
     * 钱包提现查询地址
     * @return 返回地址
     */
    public static String getWalletWithdrawQueryUrl() {
        return getString("wallet.withdraw.query.url");
    }
    
    /**
     * 钱包提现打印回单地址
     * @return 返回地址
     */
    public static String getWalletWithdrawCertificateUrl() {
        return getString("wallet.withdraw.certificate.url");
    }
    
    /**
     * 钱包提现打印回单地址(合作方)
     * @return 返回地址
     */
    public static String getWalletWithdrawCertificatePartnerUrl() {
        return getString("wallet.withdraw.certificate.partner.url");
    }
    
    /**
     * 钱包限额查询地址
     * @return 返回地址
     */
    public static String getWeboxWalletQuotaQueryUrl() {
        return getString("webox.wallet.quota.query.url");
    }
    
    /**
     * 电子账户提现下单地址
     * @return 返回地址
     */
    public static String getElectronicAccountWithdrawOrderUrl() {
        // Electronic account withdraw order and its query form a pair; exclusive account batch
        // open, query, update and order cancel follow as four more keys.
        return getString("electronic.account.withdraw.order.url");
    }
    
    /**
     * 电子账户提现订单查询地址
     * @return 返回地址
     */
    public static String getElectronicAccountWithdrawOrderQueryUrl() {
        return getString("electronic.account.withdraw.order.query.url");
    }
    
    /**
     * 专属账户批量开通地址
     * @return 返回地址
     */
    public static String getExclusiveAccountBatchOpen() {
        // The name lacks the Url ending used elsewhere, but the return value is the configured
        // address string like every other getter.
        return getString("exclusive.account.batch.open.url");
    }
    
    /**
     * 专属账户查询地址
     * @return 返回地址
     */
    public static String getExclusiveAccountQuery() {
        return getString("exclusive.account.query.url");
    }
    
    /**
     * 专属账户更新地址
     * @return 返回地址
     */
    public static String getExclusiveAccountUpdate() {
        return getString("exclusive.account.update.url");
    }
    
    /**
     * 专属账户订单取消地址
     * @return 返回地址
     */
    public static String getExclusiveAccountOrderCancel() {
        return getString("exclusive.account.order.cancel.url");
    }
    
    /**
     * icc消费类API下单地址
     * @return 返回地址
     */
    public static String getIccConsumeApiOrderUrl() {
        // The icc entries for API order, token order, query, preauth confirm, cashier, refund,
        // refund query, delivery and backfill are each a separate key under the icc prefix.
        return getString("icc.order.api.url");
    }
    
    /**
     * icc API token支付下单地址
     * @return 返回地址
     */
    public static String getIccApiTokenPayOrderUrl() {
        return getString("icc.order.api.token.url");
    }
    
    /**
     * icc查询订单地址
     * @return 返回地址
     */
    public static String getIccQueryOrderUrl() {
        return getString("icc.order.query.url");
    }
    
    /**
     * icc预授权完成地址
     * @return 返回地址
     */
    public static String getIccPreauthConfirmUrl() {
        return getString("icc.order.preauthconfirm.url");
    }
    
    /**
     * icc收银台下单地址
     * @return 返回地址
     */
    public static String getIccCashierOrderUrl() {
        return getString("icc.order.cashier.url");
    }
    
    /**
     * icc订单退款地址
     * @return 返回地址
     */
    public static String getIccOrderRefundUrl() {
        return getString("icc.order.refund.url");
    }
    
    /**
     * icc退款查询地址
     * @return 返回地址
     */
    public static String getIccRefundQueryUrl() {
        return getString("icc.refund.query.url");
    }
    
    /**
     * icc订单发货接口
     * @return 返回地址
     */
    public static String getIccOrderDeliveryUrl() {
        return getString("icc.order.delivery.url");
    }
    
    /**
     * icc商城回填地址
     * @return 返回地址
     */
    public static String getIccBrowseBackFillUrl() {
        return getString("icc.browse.backfill.url");
    }
    
    /**
     * 修改配置.
     * @param key
     *            key
     * @param value
     *            value
     */
    public static void setProperty(String key, Object value) {
        // Goes through Holder, so calling it first triggers the file load. The change lands on the
        // shared object and is seen by every later getter, including those that build keys from a
        // merchant id. Called after setConfigSource, it changes the custom source instead.
        Holder.config.setProperty(key, value);
    }
    
    /**
     * 如果读取其他配置源，则放在这.
     * @param configSource
     *            为null时报错IllegalArgumentException
     */
    public static void setConfigSource(Configuration configSource) {
        // Rejecting null here matters because the assignment below would otherwise leave every
        // getter reading a null configuration.
        if (configSource == null) {
            throw new IllegalArgumentException("configSource is null");
        }
        // Must run before Holder.config is written, because when no getter has run yet that write
        // is what initializes Holder, and the static block must already see true so that it skips
        // loading the file.
        customSource = true;
        // If a getter ran earlier, Holder was already initialized from the file and this
        // assignment replaces that object, so the file-backed settings are no longer consulted.
        Holder.config = configSource;
    }
    
    /**
     * 充值创建
     * @return 返回地址
     */
    public static String getWeboxRechargeUrl() {
        // Webox entries use the webox prefix; recharge, merchant recharge, transfer, onlinepay,
        // withholding, red packet, wallet, bind card, bill and account history addresses are each
        // a separate key.
        return getString("webox.recharge.create.url");
    }
    
    /**
     * 充值查询
     * @return 返回地址
     */
    public static String getWeboxRechargeQueryUrl() {
        return getString("webox.recharge.query.url");
    }
    
    /**
     * 商户充值
     * @return 返回地址
     */
    public static String getWeboxMerchantRechargeUrl() {
        return getString("webox.merchantRecharge.create.url");
    }
    
    /**
     * 商户批量充值
     * @return 返回地址
     */
    public static String getWeboxMerchantRechargeBatchUrl() {
        // Batch merchant recharge uses the camel-case "merchantRechargeBatch" segment, separate
        // from the single merchant recharge entry.
        return getString("webox.merchantRechargeBatch.create.url");
    }
    
    /**
     * 商户充值查询
     * @return 返回地址
     */
    public static String getWeboxMerchantRechargeQueryUrl() {
        return getString("webox.merchantRecharge.query.url");
    }
    
    /**
     * 用户转账
     * @return 返回地址
     */
    public static String getWeboxTransferCreateUrl() {
        return getString("webox.transfer.create.url");
    }
    
    /**
     * 快捷支付
     * @return 返回地址
     */
    public static String getWeboxOnlinePayCreateUrl() {
        return getString("webox.onlinepay.create.url");
    }
    
    /**
     * 快捷支付查询
     * @return 返回地址
     */
    public static String getWeboxOnlinePayQueryUrl() {
        return getString("webox.onlinepay.query.url");
    }
    
    /**
     * 快捷支付退款
     * @return 返回地址
     */
    public static String getWeboxOnlinePayRefundUrl() {
        return getString("webox.onlinepay.refund.url");
    }
    
    /**
     * 快捷支付退款查询
     * @return 返回地址
     */
    public static String getWeboxOnlinePayRefundQueryUrl() {
        return getString("webox.onlinepay.refund.query.url");
    }
    
    /**
     * 获取报价地址
     * @return 返回地址
     */
    public static String getGetListPriceUrl() {
        // getGetListPriceUrl and getObtainListPriceUrl carry the same javadoc but read two
        // different listprice keys, so they can return different addresses.
        return getString("listprice.getListPrice.url");
    }
    
    /**
     * 获取报价地址
     * @return 返回地址
     */
    public static String getObtainListPriceUrl() {
        return getString("listprice.obtainListPrice.url");
    }
    
    /**
     * 转账支付确认
     * @return 返回地址
     */
    public static String getWeboxTransferConfirmUrl() {
        return getString("webox.transfer.confirm.url");
    }
    
    /**
     * 转账支付拒绝支付
     * @return 返回地址
     */
    public static String getWeboxTransferRefuseUrl() {
        return getString("webox.transfer.refuse.url");
    }
    
    /**
     * 转账查询
     * @return 返回地址
     */
    public static String getWeboxTransferQueryUrl() {
        return getString("webox.transfer.query.url");
    }
    
    /**
     * 转账退回
     * @return 返回地址
     */
    public static String getWeboxTransferTimeoutReturnUrl() {
        // Transfer timeout return and red packet timeout return are separate entries, even though
        // both use a "timeoutReturn" segment.
        return getString("webox.transfer.timeoutReturn.url");
    }
    
    /**
     * 代扣创建
     * @return 返回地址
     */
    public static String getWeboxWithholdingUrl() {
        return getString("webox.withholding.create.url");
    }
    
    /**
     * 代扣直接提交
     * @return 返回地址
     */
    public static String getWeboxWithholdingDirectSubmitUrl() {
        return getString("webox.withholding.submit.url");
    }
    
    /**
     * 代扣鉴权直接提交
     * @return 返回地址
     */
    public static String getWeboxWithholdingAuthDirectSubmitUrl() {
        return getString("webox.withholding.authSubmit.url");
    }
    
    /**
     * 代扣查询
     * @return 返回地址
     */
    public static String getWeboxWithholdingQueryUrl() {
        return getString("webox.withholding.query.url");
    }
    
    /**
     * 创建红包
     * @return 返回地址
     */
    public static String getWeboxRedPacketUrl() {
        return getString("webox.redpacket.create.url");
    }
    
    /**
     * 红包查询
     * @return 返回地址
     */
    public static String getWeboxRedPacketQueryUrl() {
        return getString("webox.redpacket.query.url");
    }
    
    /**
     * 抢红包
     * @return 返回地址
     */
    public static String getWeboxRedPacketGrabUrl() {
        return getString("webox.redpacket.grab.url");
    }
    
    /**
     * 红包退回
     * @return 返回地址
     */
    public static String getWeboxRedPacketTimeoutReturnUrl() {
        return getString("webox.redpacket.timeoutReturn.url");
    }
    
    /**
     * 更新钱包信息
     * @return 返回地址
     */
    public static String getWeboxWalletUpdateWalletInfoUrl() {
        return getString("webox.wallet.updateWallet.url");
    }
    
    /**
     * 创建钱包
     * @return 返回地址
     */
    public static String getWeboxWalletCreateGrabUrl() {
        return getString("webox.wallet.create.url");
    }
    
    /**
     * 修改钱包身份证照片地址
     * @return 返回地址
     */
    public static String getWeboxWalletUpdateIdCardPicUrl() {
        return getString("webox.wallet.updateIdCardPic.url");
    }
    
    /**
     * 绑卡同步
     * @return 返回地址
     */
    public static String getWeboxBindCardSyncUrl() {
        return getString("webox.bindcard.sync.url");
    }
    
    /**
     * 绑卡列表查询
     * @return 返回地址
     */
    public static String getWeboxBindCardListQuery() {
        return getString("webox.bindcard.list.url");
    }
    
    /**
     * 客户端WEB签权接口地址
     * @return 返回地址
     */
    public static String getWeboxClientTokenCreateUrl() {
        return getString("webox.clienttoken.create.url");
    }
    
    /**
     * 增值服务包
     * @return 返回地址
     */
    public static String getWeboxValueAddedCreateUrl() {
        return getString("webox.value.added.create.url");
    }
    
    /**
     * 增值服务包用户信息查询
     * @return 返回地址
     */
    public static String getWeboxValueAddedQueryUserInfoUrl() {
        return getString("webox.value.added.query.userinfo.url");
    }
    
    /**
     * 更显钱包手机号地址
     * @return 返回地址
     */
    public static String getWeboxWalletUpdateMobileUrl() {
        return getString("webox.wallet.updateMobile.url");
    }
    
    /**
     * 钱包查询地址
     * @return 返回地址
     */
    public static String getWeboxWalletQueryGrabUrl() {
        return getString("webox.wallet.query.url");
    }
    
    /**
     * 用户限额查询地址
     * @return 返回地址
     */
    public static String getWeboxUserQuotaQueryUrl() {
        return getString("webox.user.quota.query.url");
    }
    
    /**
     * 钱包状态修改地址
     * @return 返回地址
     */
    public static String getWeboxWalletStatusModifyUrl() {
        return getString("webox.wallet.status.modify.url");
    }
    
    /**
     * 查询钱包基本信息地址
     * @return 返回地址
     */
    public static String getWeboxWalletBaseInfoQuery() {
        return getString("webox.wallet.query.baseInfo.url");
    }
    
    /**
     * 账单查询
     * @return 返回地址
     */
    public static String getWeboxTradeRecordQueryUrl() {
        return getString("webox.tradeRecord.query.url");
    }
    
    /**
     * 账单统计
     * @return 返回地址
     */
    public static String getWeboxTradeStatisUrl() {
        // Reads the tradeRecord statis entry; getWeboxTradeStatUrl near the end reads
        // "webox.trade.stat.url", which is a different key.
        return getString("webox.tradeRecord.statis.url");
    }
    
    /**
     * 账单删除
     * @return 返回地址
     */
    public static String getWeboxTradeRecordDeleteUrl() {
        return getString("webox.tradeRecord.delete.url");
    }
    
    /**
     * 账单列表查询
     * @return 返回地址
     */
    public static String getWeboxBillQueryUrl() {
        return getString("webox.bill.query.url");
    }
    
    /**
     * 账单详情查询
     * @return 返回地址
     */
    public static String getWeboxBillDetailQueryUrl() {
        return getString("webox.bill.detail.query.url");
    }
    
    /**
     * 云红包账单列表查询
     * @return 返回地址
     */
    public static String getWeboxRedPacketBillQueryUrl() {
        return getString("webox.redpacket.bill.query.url");
    }
    
    /**
     * 通用的收支明细
     * @return 返回地址
     */
    public static String getWeboxAccountHistoryQueryUrl() {
        return getString("webox.account.history.url");
    }
    
    /**
     * 红包抢红包明细
     * @return 返回地址
     */
    public static String getWeboxRedPacketGrabHistoryUrl() {
        return getString("webox.redpacket.grab.history.url");
    }
    
    /**
     * 云钱包创建安全组件token
     * @return 返回地址
     */
    public static String getWeboxWalletSafeCreateToken() {
        return getString("webox.wallet.safe.create.token.url");
    }
    
    /**
     * 云钱包支付密码验证
     * @return 返回地址
     */
    public static String getWeboxPayPasswordValidateCreate() {
        return getString("webox.pay.password.validate.create.url");
    }
    
    /**
     * 云钱包支付密码验证查询
     * @return 返回地址
     */
    public static String getWeboxPayPasswordValidateQuery() {
        return getString("webox.pay.password.validate.query.url");
    }
    
    /**
     * 云钱包解约
     * @return 返回地址
     */
    public static String getWeboxSilenceRescindCreate() {
        return getString("webox.silence.rescind.create.url");
    }
    
    /**
     * 云钱包解约查询
     * @return 返回地址
     */
    public static String getWeboxSilenceRescindQuery() {
        return getString("webox.silence.rescind.query.url");
    }
    
    /**
     * Webox连连代收下单
     * @return 返回地址
     */
    public static String getWeboxConnectPayCreateUrl() {
        return getString("webox.connectPay.create.url");
    }
    
    /**
     * Webox连连代收发送支付验证码
     * @return 返回地址
     */
    public static String getWeboxConnectPaySubmitUrl() {
        return getString("webox.connectPay.submit.url");
    }
    
    /**
     * Webox连连代收交易查询
     * @return 返回地址
     */
    public static String getWeboxConnectPayQureyUrl() {
        return getString("webox.connectPay.query.url");
    }
    
    /**
     * Shares the content type prefix but is not one of the versioned content type entries and has
     * no fallback.
     */
    public static String getHttpContentEncoding() {
        return getString("http.content.type.encoding");
    }

    /** 金联交易流水查询地址 */
    public static String getEshoppingHistoryConsumeUrl() {
        // Historical consumption, available balance and merchant list price entries all use
        // camel-case "get" segments under the eshopping prefix.
        return getString("eshopping.getHistoryConsume.url");
    }
    
    /** 金联可用余额 */
    public static String getEshoppingAvailableBalanceUrl() {
        return getString("eshopping.getAvailableBalance.url");
    }
    
    /** 金联商户价格查询接口 */
    public static String getEshoppingMerchantListPriceUrl() {
        return getString("eshopping.getMerchantListPrice.url");
    }
    
    /** 轻松付直接创建 */
    public static String getEasePayCreateOrderUrl() {
        return getString("easepay.create.order.url");
    }
    
    /** 金联中间商申领VCC */
    public static String getEshoppingMiddleMerchantApplyCardUrl() {
        // Middle merchant VCC apply and batch query entries add a "middle.merchant" segment, so
        // they are separate from the plain applyVccCard entries above.
        return getString("eshopping.middle.merchant.applyVccCard.url");
    }
    
    /** 金联中间商申领VCC批量查询 */
    public static String getEshoppingQueryMiddleMerchantApplyCardUrl() {
        return getString("eshopping.middle.merchant.queryApplyVccCard.url");
    }
    
    /** 商户统计 */
    public static String getWeboxTradeStatUrl() {
        // Two stat entries sit under "webox.trade", one general and one for red packets, distinct
        // from the tradeRecord statistics entry.
        return getString("webox.trade.stat.url");
    }
    
    /** 商户红包统计 */
    public static String getWeboxRedpacketTradeStatUrl() {
        return getString("webox.trade.redpacket.stat.url");
    }
    
    /**
     * 获取客户端老的私钥地址
     * @return 返回地址
     */
    public static String getOldClientPrivateKeyPath(String merchantId) {
        // Follows the current key path pattern with an "old" segment, so "M100" reads
        // "M100.client.old.private.key.path" and current and previous keys can be configured side
        // by side.
        return getString(merchantId + ".client.old.private.key.path");
    }
    
    /**
     * 获取客户端老的私钥密码
     * @return 私钥密码
     */
    public static String getOldClientPrivateKeyPassword(String merchantId) {
        // Trimmed like the current password; a missing old password yields null with a warning
        // rather than reusing the current one.
        return getString(merchantId + ".client.old.private.key.password");
    }
    
    
    /**
     * 获取报单的地址
     * @return
     */
    public static String  getServiceProviderDeclarationUrl(){
        // The serviceprovider entries for declaration, pre-declaration, queries, message resend,
        // bank card and base info changes, e-signing, channel reports, applications, terminal
        // report and config change are all separate keys.
        return getString("serviceprovider.declaration.url");
    }
    
    /**
     * 获取预申请的地址
     * @return
     */
    public static String  getServiceProviderPreDeclarationUrl(){
        return getString("serviceprovider.preDeclaration.url");
    }
    
    /**
     * 获取报单查询地址
     * @return
     */
    public static String  getServiceProviderDeclarationQueryUrl(){
        return getString("serviceprovider.declaration.query.url");
    }
    
    /**
     * 获取报单信息查询地址
     * @return
     */
    public static String  getServiceProviderDeclarationQueryInfoUrl(){
        return getString("serviceprovider.declaration.queryInfo.url");
    }
    
    /**
     * 签约短信重发地址
     * @return
     */
    public static String  getServiceProviderReSendMsUrl(){
        return getString("serviceprovider.reSendMsg.url");
    }
    
    /**
     * 修改银行卡人口url
     * @return
     */
    public static String  getServiceProviderModifyBankCardUrl(){
        return getString("serviceprovider.modifyBankCard.url");
    }
    
    /**
     * 变更基本信息人口url
     * @return
     */
    public static String  getServiceProviderModifyBaseInfoUrl(){
        return getString("serviceprovider.modifyBaseInfo.url");
    }
    
    /**
     * 发送电子协议人口url
     * @return
     */
    public static String  getServiceProviderElectronicReSendUrl(){
        return getString("serviceprovider.electronicReSign.url");
    }
    
    /**
     * 微信报备人口
     * @return
     */
    public static String  getServiceProviderWechatApiReportUrl(){
        return getString("serviceprovider.weChatApiReport.url");
    }
    
    /**
     * 支付宝报备人口
     * @return
     */
    public static String  getServiceProviderAliPayApiReportUrl(){
        return getString("serviceprovider.aliPayApiReport.url");
    }
    
    /**
     * 微信配置二级商户报备resturl
     * @return
     */
    public static String  getServiceProviderWeChatConfigReportUrl(){
        return getString("serviceprovider.weChatConfigReport.url");
    }
    
    
    /**
     *  提交申请地址
     * @return
     */
    public static String  getServiceProviderSubmitApplyUrl(){
        return getString("serviceprovider.submitApply.url");
    }
    
    /**
     *  微信商家申请微信认证查询地址
     * @return
     */
    public static String  getServiceProviderQueryApplyStatusUrl(){
        return getString("serviceprovider.queryApplyStatus.url");
    }
    
    /**
     * 微信认证撤销
     * @return
     */
    public static String  getServiceProviderUndoApplyUrl(){
        return getString("serviceprovider.undoApply.url");
    }
    
    /**
     * 银联报备
     * @return
     */
    public static String  getServiceProviderCUPApiReportUrl(){
        return getString("serviceprovider.cupApiReport.url");
    }
    
    /**
     * 终端报备
     * @return
     */
    public static String  getServiceProviderTerminalReportUrl(){
        return getString("serviceprovider.terminalReport.url");
    }
    
    /**
     * 二级商户报备结果查询
     * @return
     */
    public static String  getServiceProviderQuerySuccessSecondaryReportUrl(){
        return getString("serviceprovider.querySuccessSecondaryReport.url");
    }
    
    /**
     *  自定义签约入参获取地址
     * @return
     */
    public static String  getServiceProviderCustomElectronicSignUrl(){
        return getString("serviceprovider.customElectronicSign.url");
    }
    
    /**
     * 获取余额查询地址
     * @return
     */
    public static String  getSubMerchantBalanceQueryUrl(){
        return getString("subMerchantBalanceQuery.url");
    }
    /**
     * 商户变更基本信息主地址
     */
    public static String  getServiceProviderMerchantInfoChangeUrl(){
        return getString("serviceprovider.merchantInfoChange.url");
    }

    /**
     * 连接服务商要配置的商户地址
     * @return
     */
    public static String getInterconnectionMerchantRegistrationUrl(){
    	   // Two interconnection entries and the config change pair complete the serviceprovider
    	   // set; each getter still returns null with a warning when its key is blank.
    	   return getString("serviceprovider.interconnectionMerchantRegistration.url");
    }
    
    /**
     * 查询请求跨渠道接入商户地址
     * @return
     */
    public static String getQueryInterconnectionInfoUrl(){
 	   return getString("serviceprovider.queryInterconnectionInfo.url");
 }
    
    /**
     * 商户配置变更地址
     * @return
     */
    public static String getConfigChangeUrl(){
    	   return getString("serviceprovider.configChange.url");
    }
    /**
     * 商户配置变更查询地址
     * @return
     */
    public static String getQueryConfigChangeUrl(){
  	   return getString("serviceprovider.configChange.query.url");}
    
    /**
     * 获取C端非即时到账下单地址
     * @return
     */
    public static String getCpOnlinePayOrderUrl() {
        // C-side onlinepay entries use the "cp" prefix, parallel to but independent of the
        // unprefixed onlinepay entries earlier.
        return getString("cp.onlinepay.order.url");
    }
    
    /**
     * 获取C端非即时到账查询地址
     * @return
     */
    public static String getCpOnlinePayQueryUrl() {
        return getString("cp.onlinepay.query.url");
    }
    
    /**
     * 获取C端网关退款请求地址 
     * @return 地址
     */
    public static String getCpOnlinePayRefundUrl() {
        return getString("cp.onlinepay.refund.url");
    }
    
    /**
     * 获取C端网关退款查询地址 
     * @return 地址
     */
    public static String getCpOnlinePayRefundQueryUrl() {
        return getString("cp.onlinepay.refund.query.url");
    }
    
    /**
     * 获取C端关闭订单地址 
     * @return 地址
     */
    public static String getCpOnlinePayCloseOrderUrl() {
        return getString("cp.onlinepay.close.order.url");
    }
    
    /**
     * 获取跨境通电汇下单地址
     * @return
     */
    public static String getRemittanceOrderUrl() {
        // Remittance order, remittance query and the overseas bid entry are global keys; the
        // overseas account query further down is another separate entry.
        return getString("remittance.order.url");
    }
    
    /**
     * 获取跨境通电汇查询地址
     * @return
     */
    public static String getRemittanceQueryUrl() {
        return getString("remittance.query.url");
    }
    
    /**
     * 获取跨境通海外询价地址
     * @return
     */
    public static String getOverseasListPriceUrl() {
        return getString("overseas.bid.url");
    }
    
    /**
     * 获取聚体通转账下单地址
     * @return
     */
    public static String getSJTTransferOrderUrl() {
        // The sjtTransfer entries for order, confirm, SMS send, query and voucher are each a
        // separate key under the camel-case sjtTransfer prefix.
        return getString("sjtTransfer.order.url");
    }    
    
    /**
     * 获取聚体通转账确认地址
     * @return
     */
    public static String getSJTTransferOrderConfirmUrl() {
        return getString("sjtTransfer.order.confirm.url");
    }
    
    
    /**
     * 获取聚体通转账发送短信地址
     * @return
     */
    public static String getSJTTransferOrderSendSmsUrl() {
        return getString("sjtTransfer.order.sendSms.url");
    }
    
    /**
     * 获取聚体通转账单笔查询地址
     * @return
     */
    public static String getSJTTransferOrderQueryUrl() {
        return getString("sjtTransfer.order.query.url");
    }
    
    /**
     * 获取聚体通转账接口地址(聚体通转账)
     * @return
     */
    public static String getSJTTransferOrderVoucherUrl() {
        return getString("sjtTransfer.order.voucher.url");
    }
    
    /**
     * 获取微信投诉工单查询地址
     * @return
     */
    public static String getWechatComplaintOrderQueryUrl() {
        // Wechat complaint entries for order query, negotiation history and feedback are three
        // separate keys.
        return getString("wechat.complaint.order.query.url");
    }
    
    /**
     * 获取微信投诉工单协商历史地址
     * @return
     */
    public static String getWechatComplaintNegotiationHistoryUrl() {
        return getString("wechat.complaint.negotiation.history.url");
    }
    
    /**
     * 获取微信消费者回复给商家反馈地址
     * @return
     */
    public static String getWechatComplaintFeedbackUrl() {
        return getString("wechat.complaint.feedback.url");
    }

    /**
     * 获取海外账户查询地址
     * @return
     */
    public static String getOverseasAccountQueryUrl() {
        return getString("overseas.account.query.url");
    }
    
    public static String getForeignpayV3OrderUrl() {
        // These keys end without ".url" and use the dotted "foreignpay.exchangesettlement" prefix,
        // unlike the camel-case batch entries read earlier.
        return getString("foreignpay.exchangesettlement.order");
    }
    
    public static String getForeignpayV3QueryUrl() {
        return getString("foreignpay.exchangesettlement.query");
    }
    
    
    /**
     * 获取demo参数 仅在测试时候使用
     * @return
     */
    public static String getOnlinePayOrderDemoMerchantId() {
        // Demo values are ordinary entries read through getString; nothing in the code restricts
        // them to tests.
        return getString("onlinepay.order.demo.merchant.id");
    }
    
    
    
    /**
     * 获取demo参数 仅在测试时候使用
     * @return
     */
    public static String getOnlinePayOrderDemoPaymentModeCode() {
        return getString("onlinepay.order.demo.paymentmode.code");
    }
    
    
    
    /**
     * 获取demo参数 仅在测试时候使用
     * @return
     */
    public static String getOnlinePayOrderDemoNotifyUrl(String merchantId) {
        // Here the merchant id is appended as a suffix, not a prefix, so "M100" reads
        // "onlinepay.order.demo.notify.url.M100" and each merchant can have its own notify
        // address.
        return getString("onlinepay.order.demo.notify.url."+merchantId);
    }
    
    
    
    /**
     * 获取demo参数 仅在测试时候使用
     * @return
     */
    public static String getOnlinePayOrderDemoCallBackUrl(String merchantId) {
        // Same suffix scheme for the callback address; a missing per-merchant entry does not fall
        // back to a shared one.
        return getString("onlinepay.order.demo.callBack.url."+merchantId);
    }
    
    
    /**
     * 查询demo
     * @return web版本
     */
    public static String getSdkWeb() {
        // Separate from the "appDemo.sdk.web" entry read by getAppDemoSdkWeb.
        return getString("sdk.web");
    }
    
    /**
     * 海外结售汇查询询价地址
     * @return
     */
    public static String getOceExchangeQueryQuote() {
        // Some oce keys end in ".url" and others, such as the add withdraw account entry, do not,
        // so each must be written in the file exactly as it appears in its getter.
        return getString("oce.exchange.query.quote.url");
    }
    
    
    /**
     * 海外结售汇询价确认
     * @return
     */
    public static String getOceExchangeConfirm() {
        return getString("oce.exchange.confirm.url");
    }
    
    /**
     * 海外结售汇报价信息查询
     * @return
     */
    public static String getOceQuoteInfo() {
        return getString("oce.exchange.quote.info.url");
    }
    
    
    /**
     * 海外结售汇添加提现信息
     * @return
     */
    public static String getOceAddWithdrawAccount() {
        return getString("oce.exchange.add.withdraw.account");
    }
    
    
    /**
     * 海外结售汇添加付款信息
     * @return
     */
    public static String getOceAddPaymentAccount() {
        return getString("oce.exchange.add.payment.account");
    }
    
    /**
     * 海外结售汇提现信息查询
     * @return
     */
    public static String getOceWithdrawAccountInfo() {
        return getString("oce.exchange.withdraw.account.info");
    }
    
    /**
     * 海外结售汇付款账户信息查询
     * @return
     */
    public static String getOcePaymentAccountInfo() {
        return getString("oce.exchange.payment.account.info");
    }
    
    /**
     * 海外结售汇提现手续费查询
     * @return
     */
    public static String getOceCalculateFee() {
        return getString("oce.exchange.calculate.fee");
    }
    
    
    /**
     * 海外结售汇查询账户余额
     * @return
     */
    public static String getOceAccountBalance() {
        return getString("oce.exchange.account.balance");
    }
    
    /**
     * 海外结售汇提现下单
     * @return
     */
    public static String getOceWithdrawPay() {
        return getString("oce.exchange.withdraw.pay");
    }
    
    
    /**
     * 海外结售汇查询账户流水
     * @return
     */
    public static String getOceAccountFlow() {
        return getString("oce.exchange.account.flow");
    }
    
    
    /**
     * 海外结售汇查询商户每日可提现额度
     * @return
     */
    public static String getOceAccountQuota() {
        return getString("oce.exchange.account.quota");
    }
    
    /**
     * 海外结售汇查询商户提现可下单日
     * @return
     */
    public static String getOceSettleDay() {
        return getString("oce.exchange.settleDay");
    }

    /**
     * 海外结售汇付款服务费查询
     * @return
     */
    public static String getOcePaymentServiceFee() {
        return getString("oce.exchange.payment.service.fee");
    }
    
    /**
     * 海外结售汇复核地址
     * @return
     */
    public static String getOcePaymentOrderAuditUrl() {
        // Payment order audit entry, one of the oce keys that keeps a ".url" ending.
        return getString("oce.exchange.payment.order.audit.url");
    }
    
    /**
     * 获取跨域认证地址
     * @return
     */
    public static String getEhbMemberAuthUrl() {
        // Member auth entry under the ehb prefix; the enjoy merchant auth entry below uses a
        // different key.
        return getString("ehb.app.member.auth.url");
    }
    
    /**
     * 获取快汇注册查询地址
     * @return
     */
    public static String getForeignExchangeRegisterUrl() {
        // Register and goods trade proof entries extend the foreignexchange prefix used at the top
        // of the class.
        return getString("foreignexchange.register.proof.url");
    }
    
    /**
     * 获取快汇贸易真实性查询地址
     * @return
     */
    public static String getForeignExchangeUploadGoodsTradeProofUrl() {
        return getString("foreignexchange.upload.goodsTrade.proof.url");
    }

    /**
     * 获取跨域认证地址
     * @return
     */
    public static String getEnjoyMerchantAuthUrl() {
        // The enjoy entries cover merchant auth and creation, shop declaration and reporting,
        // rates, signing, bank cards, wallet, withdrawals, terminals and cashier, and each getter
        // reads one fixed key.
        return getString("enjoy.app.merchant.auth.url");
    }
    
    /**
     * 获取商户创建地址
     * @return
     */
    public static String getEnjoyMerchantCreateUrl() {
        return getString("enjoy.merchant.create.url");
    }
    
    /**
     * 获取商户直营报单地址
     * @return
     */
    public static String getEnjoyShopDeclareUrl() {
        return getString("enjoy.shop.declare.url");
    }
    
    /**
     * 获取商户直营报单查询地址
     * @return
     */
    public static String getEnjoyShopDeclareQueryUrl() {
        return getString("enjoy.shop.declare.query.url");
    }
    
    /**
     * 获取商户直营确认受理结果地址
     * @return
     */
    public static String getEnjoyShopReportChannelUrl() {
        return getString("enjoy.shop.report.channel.url");
    }
    
    /**
     * 获取商户直营确认受理结果查询地址
     * @return
     */
    public static String getEnjoyShopReportChannelQueryUrl() {
        return getString("enjoy.shop.report.channel.query.url");
    }
    
    /**
     * 获取商户直营继续申请地址
     * @return
     */
    public static String getEnjoyShopReportChannelIntentionUrl() {
        return getString("enjoy.shop.report.channel.intention.url");
    }
    
    /**
     * 获取商户直营取消申请地址
     * @return
     */
    public static String getEnjoyShopReportChannelUndoIntentionUrl() {
        return getString("enjoy.shop.report.channel.undo.intention.url");
    }
    
    /**
     * 获取直营更新费率地址
     * @return
     */
    public static String getEnjoyShopRateUpdateUrl() {
        return getString("enjoy.shop.rate.update.url");
    }
    
    /**
     * 获取直营费率查询地址
     * @return
     */
    public static String getEnjoyShopRateQueryUrl() {
        return getString("enjoy.shop.rate.query.url");
    }
    
    /**
     * 获取直营变更补充材料地址
     * @return
     */
    public static String getEnjoyPostReviewComplementUrl() {
        return getString("enjoy.shop.postReviewComplement.url");
    }
    
    /**
     * 获取直营电子签约地址
     * @return
     */
    public static String getEnjoyShopElectronicSignUrl() {
        return getString("enjoy.shop.electronicSign.url");
    }
    
    /**
     * 获取直营胜利卡银行绑定地址
     * @return
     */
    public static String getEnjoyMerchantBankCardSubmitUrl() {
        // Bank card entries use the camel-case segments "bankCard", "setDefault" and
        // "payBankCard", which the properties file must match.
        return getString("enjoy.merchant.bankCard.submit.url");
    }
    
    /**
     * 获取直营胜利卡设置默认银行卡地址
     * @return
     */
    public static String getEnjoyMerchantBankCardSetDefaultUrl() {
        return getString("enjoy.merchant.bankCard.setDefault.url");
    }
    
    /**
     * 获取直营胜利卡解绑地址
     * @return
     */
    public static String getEnjoyMerchantBankCardUnbindUrl() {
        return getString("enjoy.merchant.bankCard.unbind.url");
    }
    
    /**
     * 获取直营胜利卡列表查询地址
     * @return
     */
    public static String getEnjoyMerchantPayBankCardListUrl() {
        return getString("enjoy.merchant.payBankCard.queryList.url");
    }
   
    /**
     * 获取直营胜利卡钱包查询地址
     * @return
     */
    public static String getEnjoyMerchantWalletQueryUrl() {
        return getString("enjoy.merchant.wallet.query.url");
    }
    
    /**
     * 获取直营胜利卡钱包创建token地址
     * @return
     */
    public static String getEnjoyMerchantWalletClientTokenCreateUrl() {
        return getString("enjoy.merchant.wallet.clientToken.create.url");
    }
    
    /**
     * 获取直营胜利卡钱包设置支付密码地址
     * @return
     */
    public static String getEnjoyMerchantWalletPasswordValidateCreateUrl() {
        return getString("enjoy.merchant.wallet.passwordValidate.create.url");
    }
    
    /**
     * 获取直营胜利卡校验支付密码状态查询地址
     * @return
     */
    public static String getEnjoyMerchantWalletPasswordValidateQueryUrl() {
        return getString("enjoy.merchant.wallet.passwordValidate.query.url");
    }
    
    /**
     * 获取直营胜利卡出款地址
     * @return
     */
    public static String getEnjoyMerchantWithdrawCreateUrl() {
        return getString("enjoy.merchant.withdraw.create.url");
    }
    
    /**
     * 获取直营胜利卡出款结果查询地址
     * @return
     */
    public static String getEnjoyMerchantWithdrawQueryUrl() {
        return getString("enjoy.merchant.withdraw.query.url");
    }
    
    /**
     * 获取直营绑定终端信息地址
     * @return
     */
    public static String getEnjoyTerminalBindUrl() {
        return getString("enjoy.terminal.bind.url");
    }
    
    /**
     * 获取直营解绑终端信息地址
     * @return
     */
    public static String getEnjoyTerminalUnbindUrl() {
        return getString("enjoy.terminal.unbind.url");
    }
    
    /**
     * 获取直营收款码生成地址
     * @return
     */
    public static String getEnjoyCashierReceiptGenerateUrl() {
        return getString("enjoy.cashier.receipt.generate.url");
    }
    
    /**
     * 获取直营收银台签token
     * @return
     */
    public static String getEnjoyCashierTokenCreateUrl() {
        return getString("enjoy.cashier.token.create.url");
    }
    
    /**
     * 获取商户结算记录查询地址
     * @return
     */
    public static String getSettlementRecordQueryUrl() {
        // Settlement record query and member snapshot query are global entries, read like any
        // other address.
        return getString("settlement.record.query.url");
    }
    
    /**
     * 获取商户会员快照查询地址
     * @return
     */
    public static String getMemberSnapshotQueryUrl() {
        return getString("member.snapshot.query.url");
    }
    
    /**
     * 门店提交登录令牌到云端
     * @return
     */
    public static String getCloudLoginTicketUrl() {
        // Login ticket and destroy ticket entries share the "cloud" prefix.
        return getString("cloud.login.ticket.url");
    }
    
    /**
     * 推送退出登录令牌到门店
     * @return
     */
    public static String getDestroyTicketUrl() {
        return getString("cloud.destroy.ticket.url");
    }
   
    /**
     * 商户证件信息过期变更接口
     * @return
     */
    public static String getEnjoyCertificateExpireUpdateMerrchantIdCardUrl() {
        return getString("enjoy.certificate.expire.update.merchant.idcard.url");
    }

    /**
     * 小微商户营业执照过期变更接口
     * @return
     */
    public static String getEnjoyCertificateExpireUpdateShopBusinessUrl() {
        return getString("enjoy.certificate.expire.update.shop.business.url");
    }

    /**
     * 商家开通协议解约地址
     * @return
     */
    public static String getEnjoyMerchantWalletSilenceRescindUrl() {
        return getString("enjoy.merchant.wallet.silence.rescind.url");
    }

    /**
     * 收款借用商户报单接口
     * @return
     */
    public static String getDeclarationBorrowMerchantUrl() {
        // Reads a serviceprovider key although placed among the later entries.
        return getString("serviceprovider.borrowMerchant.url");
    }

    /**
     * 营销优惠申请接口
     * @return
     */
    public static String getMktDiscountApplyUrl() {
        // Discount apply and discount query entries sit under the mkt prefix.
        return getString("mkt.discount.apply.url");
    }

    /**
     * 营销优惠查询接口
     * @return
     */
    public static String getMktDiscountQueryUrl() {
        return getString("mkt.discount.query.url");
    }

    /**
     * 微信小程序获取openid
     * @return
     */
    public static String getWechatOpenIdByJscode() {
        // This key has no ".url" ending; the value is returned trimmed like the others.
        return getString("wechat.getopenid.by.jscode");
    }

    /**
     * Public counterpart of getString for arbitrary keys, with the same trim and blank warning;
     * the warning text names getString, so its log lines look the same as those from the fixed
     * getters.
     */
    public static String getValue(String key) {
        String value = StringUtils.trim(Holder.config.getString(key));
        if (StringUtils.isBlank(value)) {
            LOGGER.warn("ConfigurationUtils.getString:[" + key + "] is blank");
        }
        return value;
    }

         // 基本配置
    /**
     * Configuration持有对象
     */
    private static class Holder {
        /**
         * Starts null and is set either by the static block below or by setConfigSource; every
         * getter reads it on each call, so a replacement takes effect for all later calls.
         */
        public static Configuration config = null;
        
        static {
            // Runs once, when Holder is first touched, under the JVM's class-initialization lock,
            // which defers the file load until a setting is first needed.
            try {
                // Skipped when setConfigSource has already flagged a custom source, so no file
                // load is attempted.
                if (!customSource) {
                    // The constructor loads the named file at once; a failure to load it surfaces
                    // as ConfigurationException.
                    config = new PropertiesConfiguration(CONFIG_FILE);
                }
            } catch (ConfigurationException e) {
                // The error is only logged and config stays null, so later reads through
                // Holder.config throw NullPointerException until setConfigSource supplies a
                // source.
                LOGGER.error("classpath:" + CONFIG_FILE + " not found", e);
            }
        }
    }
}
