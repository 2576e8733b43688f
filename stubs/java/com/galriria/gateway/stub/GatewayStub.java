// Stand-in for the 5upay payment gateway, written from the SDK's own code (not the real gateway).
package com.galriria.gateway.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.PrepayConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignPublisher;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.core.Environment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A small HTTP server that answers the gateway URLs of {@code 5upay-config.properties} the way the
 * SDK's executers expect: it opens the request with the gateway's key, checks the merchant's hmac or
 * signature, answers from the request's own fields and what it has recorded, signed (and encrypted)
 * in the request's own form, and posts the notice to the notify URL.
 * <p>
 * Start: {@code mvn -q test-compile exec:java} (see the README); the port is the one of the
 * configured gateway URLs.
 */
public class GatewayStub {

    /** What the gateway does at a URL. */
    enum Kind {
        /** takes an order, paid at once */
        ORDER,
        /** takes a foreign-exchange order like ORDER, its notice with its payment and its exchange */
        FX_ORDER,
        /** takes an order, paid at once, and sends the payer to its cashier */
        CASHIER,
        /** takes an order that the payer pays at the cashier: answers REDIRECT, notifies once paid */
        PAY_AT_CASHIER,
        /** answers an order by its requestId */
        QUERY,
        /** answers a foreign-exchange order by its requestId, with its payment and its exchange */
        FX_QUERY,
        /** acts on a taken order (delivery, pre-authorisation, shipping details) */
        ORDER_ACTION,
        /** cancels an order that is not paid yet */
        CANCEL,
        /** refunds (part of) a paid order */
        REFUND,
        /** answers a refund by its requestId */
        REFUND_QUERY,
        /** splits (part of) a paid order among sub-merchants */
        SPLIT,
        /** answers a split by its requestId, or one of its details by subSplitRequestId */
        SPLIT_QUERY,
        /** the merchant's balance of a currency: paid orders less refunds, up to snapshotDate or dateTime if given */
        BALANCE,
        /** an HG member's CNY balance: its recharges and transfers to it, less its transfers from it and its payments */
        MEMBER_BALANCE,
        /** takes a bank card to bind and sends the payer a code */
        BIND_CARD,
        /** sends the payer a new code */
        BIND_CARD_KAPTCHA,
        /** binds the card when the code matches, and notifies */
        BIND_CARD_CONFIRM,
        /** answers a bound card */
        BIND_CARD_QUERY,
        /** unbinds a bound card */
        UNBIND_CARD,
        /**
         * takes a request that needs nothing recorded before it: answers SUCCESS with its fields, a serial number
         * and the new id of {@link #NEW_IDS}, records it and notifies its notifyUrl
         */
        ACCEPT,
        /** takes a withdraw of the merchant's balance (CNY) like ACCEPT, unless it exceeds the balance */
        WITHDRAW,
        /** takes the customs declaration of a paid order (its paySerialNumber) like ACCEPT, each customs item declared */
        CUSTOMS,
        /**
         * sells prepaid cards like ACCEPT: {@code number} new cards of {@code amount} each, their numbers and passwords
         * encrypted for the merchant
         */
        PREPAY_SELL,
        /** destroys a sold prepaid card (its cardNo and password) like ACCEPT, the card number encrypted for the merchant */
        PREPAY_DESTROY,
        /** pays like ACCEPT with sold prepaid cards (nonBankCards), each up to what is left on it; answers them as destoryCards */
        PREPAY_PAY,
        /** answers whether a sold prepaid card is available, and what is left on it */
        PREPAY_BALANCE,
        /** answers the payments made with a sold prepaid card */
        PREPAY_PAYMENTS,
        /** answers a ticket order by its id, paid once the second URL of {@link #QUERY_OF} took its payment */
        TICKET_QUERY,
        /** answers what the URLs of {@link #QUERY_OF} recorded, by the ids of {@link #LOOKUPS} */
        RECORD_QUERY
    }

    /** How a request is sealed, told by its content type. */
    enum Form {
        /** in clear, with the merchant's MD5 hmac over fixed fields (http.content.type) */
        PLAIN,
        /** encrypted with the single certificate, MD5 hmac over the sorted fields (http.content.type.v2) */
        CIPHER,
        /** encrypted and signed with both certificates (the others) */
        BOTH
    }

    /** The configuration keys of the gateway URLs that the stand-in answers. */
    static final Map<String, Kind> URL_KEYS = new HashMap<String, Kind>();

    /**
     * The fields of the plain form, in the order that the SDK joins them: of the request (its builder's
     * {@code build()}), of the answer and of the notice (the executer's {@code *_HMAC_FIELDS}).
     * {@code a.b} is a field of an object, {@code a[b,c]} the fields of each item of an array, {@code a[]} its items;
     * {@code ~a} joins an absent field as "null", as builders that append the field itself do.
     */
    static final Map<String, String[][]> PLAIN_FIELDS = new HashMap<String, String[][]>();

    /** The URLs whose records a {@link Kind#RECORD_QUERY} URL answers. */
    static final Map<String, String[]> QUERY_OF = new HashMap<String, String[]>();

    /** The ids (field, prefix, field, prefix...) that an ACCEPT URL gives what it takes, where the request names none. */
    static final Map<String, String[]> NEW_IDS = new HashMap<String, String[]>();

    /**
     * How a query finds a record, in the order it tries: a field of the query, and the field of the record it
     * names (an order's requestId is the orderId of its queries).
     */
    private static final String[][] LOOKUPS = {{"orderId", Constants.REQUEST_ID}, {"orderid", Constants.REQUEST_ID},
            {"orderRequestId", Constants.REQUEST_ID}, {"remitRequestId", Constants.REQUEST_ID}, {"refundRequestId", Constants.REQUEST_ID},
            {Constants.REQUEST_ID, Constants.REQUEST_ID}, {"agreementNo", "agreementNo"}, {"bindCardRecordId", "bindCardRecordId"},
            {Constants.BIND_CARD_ID, Constants.BIND_CARD_ID}, {"bindId", "bindId"}, {"jointNumber", "jointNumber"}, {"username", "username"},
            {"batchRequestId", "batchRequestId"}, {"applyRequestId", "applyRequestId"}, {"subMerchantId", "subMerchantId"},
            {"walletId", "walletId"}, {Constants.PAY_SERIAL_NUMBER, Constants.PAY_SERIAL_NUMBER},
            {Constants.SERIAL_NUMBER, Constants.SERIAL_NUMBER}, {"custCode", "custCode"}, {"memberId", "memberId"},
            {"ticket", "ticket"}, {"id", "id"}, {"bankMerchantId", "bankMerchantId"}, {"reportId", "reportId"},
            {"tradeSerialNumber", "tradeSerialNumber"}, {"accountId", "accountId"}};

    /** The fields that a RECORD_QUERY URL answers under another name than its record's (answer field, record field, ...). */
    static final Map<String, String[]> ANSWER_FIELDS = new HashMap<String, String[]>();

    /** The status that an order of a PAY_AT_CASHIER URL gets once paid, where it is not SUCCESS. */
    static final Map<String, String> PAID_STATUS = new HashMap<String, String>();

    /** The field that an ACCEPT URL answers its cashier URL in, for the payer to go on there. */
    static final Map<String, String> REDIRECT_FIELDS = new HashMap<String, String>();

    /** The field that a BALANCE URL answers the balance in, where it is not "balance". */
    static final Map<String, String> BALANCE_FIELDS = new HashMap<String, String>();

    static {
        URL_KEYS.put("icc.order.api.url", Kind.ORDER);
        URL_KEYS.put("icc.order.api.token.url", Kind.ORDER);
        URL_KEYS.put("icc.order.cashier.url", Kind.CASHIER);
        URL_KEYS.put("icc.order.query.url", Kind.QUERY);
        URL_KEYS.put("icc.order.preauthconfirm.url", Kind.ORDER_ACTION);
        URL_KEYS.put("icc.order.delivery.url", Kind.ORDER_ACTION);
        URL_KEYS.put("icc.browse.backfill.url", Kind.ORDER_ACTION);
        URL_KEYS.put("icc.order.refund.url", Kind.REFUND);
        URL_KEYS.put("icc.refund.query.url", Kind.REFUND_QUERY);

        URL_KEYS.put("onlinepay.order.url", Kind.PAY_AT_CASHIER);
        URL_KEYS.put("onlinepay.query.url", Kind.QUERY);
        URL_KEYS.put("onlinepay.cancelOrder.url", Kind.CANCEL);
        URL_KEYS.put("onlinepay.refund.url", Kind.REFUND);
        URL_KEYS.put("onlinepay.refund.query.url", Kind.REFUND_QUERY);
        URL_KEYS.put("onlinepay.split.order.url", Kind.SPLIT);
        URL_KEYS.put("onlinepay.split.order.query.url", Kind.SPLIT_QUERY);
        URL_KEYS.put("member.query.balance.url", Kind.BALANCE);
        URL_KEYS.put("member.snapshot.query.url", Kind.BALANCE);
        URL_KEYS.put("cashier.bindcard.url", Kind.BIND_CARD);
        URL_KEYS.put("cashier.bindcard.kaptcha.url", Kind.BIND_CARD_KAPTCHA);
        URL_KEYS.put("cashier.bindcard.confirm.url", Kind.BIND_CARD_CONFIRM);
        URL_KEYS.put("cashier.bindcard.query.url", Kind.BIND_CARD_QUERY);
        URL_KEYS.put("cashier.unbindcard.url", Kind.UNBIND_CARD);
        URL_KEYS.put("cashier.receipt.payment.url", Kind.ACCEPT);

        URL_KEYS.put("declaration.sub.merchant.declare.url", Kind.ACCEPT);
        NEW_IDS.put("declaration.sub.merchant.declare.url", new String[] {"subMerchantId", "SM"});
        recordQuery("declaration.sub.merchant.query.url", "declaration.sub.merchant.declare.url");
        URL_KEYS.put("billing.order.url", Kind.ACCEPT);
        URL_KEYS.put("settlement.order.url", Kind.ACCEPT);
        recordQuery("settlement.rule.query.url", "settlement.order.url");
        URL_KEYS.put("serviceprovider.declaration.url", Kind.ACCEPT);
        NEW_IDS.put("serviceprovider.declaration.url", new String[] {"subMerchantId", "SM"});
        for (String query : new String[] {"serviceprovider.declaration.query.url", "serviceprovider.declaration.queryInfo.url",
                "serviceprovider.queryInterconnectionInfo.url"}) {
            recordQuery(query, "serviceprovider.declaration.url");
        }
        accepts("serviceprovider.reSendMsg.url", "serviceprovider.modifyBankCard.url",
                "serviceprovider.modifyBaseInfo.url", "serviceprovider.electronicReSign.url", "serviceprovider.borrowMerchant.url",
                "serviceprovider.merchantInfoChange.url", "serviceprovider.undoApply.url");
        recordQuery("serviceprovider.queryApplyStatus.url", "serviceprovider.undoApply.url");
        URL_KEYS.put("subMerchantBalanceQuery.url", Kind.BALANCE);
        String[] reports = {"serviceprovider.aliPayApiReport.url", "serviceprovider.weChatApiReport.url",
                "serviceprovider.weChatConfigReport.url", "serviceprovider.cupApiReport.url"};
        accepts(reports);
        recordQuery("serviceprovider.querySuccessSecondaryReport.url", reports);

        accepts("webox.wallet.updateMobile.url", "webox.wallet.updateWallet.url", "webox.recharge.create.url",
                "webox.onlinepay.create.url", "webox.onlinepay.refund.url", "webox.withholding.create.url",
                "webox.withholding.submit.url", "webox.redpacket.create.url", "webox.redpacket.query.url", "webox.redpacket.grab.url",
                "webox.redpacket.grab.history.url", "webox.redpacket.timeoutReturn.url", "webox.tradeRecord.query.url",
                "webox.trade.stat.url", "webox.trade.redpacket.stat.url", "webox.tradeRecord.statis.url", "webox.tradeRecord.delete.url",
                "webox.bill.query.url", "webox.bill.detail.query.url", "webox.redpacket.bill.query.url", "webox.bindcard.sync.url",
                "webox.bindcard.list.url", "webox.account.history.url", "webox.merchantRecharge.create.url",
                "webox.merchantRechargeBatch.create.url", "webox.pay.password.validate.create.url", "webox.clienttoken.create.url",
                "webox.wallet.safe.create.token.url", "webox.silence.rescind.create.url", "webox.silence.rescind.query.url",
                "webox.connectPay.create.url", "webox.connectPay.submit.url", "webox.user.quota.query.url",
                "wallet.withdraw.certificate.partner.url", "electronic.account.withdraw.order.url", "exclusive.account.batch.open.url",
                "exclusive.account.query.url", "exclusive.account.update.url", "exclusive.account.order.cancel.url",
                "withholding.order.url", "withholding.orderBatch.url");
        URL_KEYS.put("webox.wallet.create.url", Kind.ACCEPT);
        NEW_IDS.put("webox.wallet.create.url", new String[] {"walletId", "W"});
        String[][] weboxQueries = {{"webox.wallet.query.url", "webox.wallet.create.url"},
                {"webox.wallet.quota.query.url", "webox.wallet.create.url"}, {"webox.wallet.query.baseInfo.url", "webox.wallet.create.url"},
                {"webox.recharge.query.url", "webox.recharge.create.url"}, {"webox.onlinepay.query.url", "webox.onlinepay.create.url"},
                {"webox.onlinepay.refund.query.url", "webox.onlinepay.refund.url"},
                {"webox.withholding.query.url", "webox.withholding.create.url"},
                {"webox.merchantRecharge.query.url", "webox.merchantRecharge.create.url"},
                {"webox.pay.password.validate.query.url", "webox.pay.password.validate.create.url"},
                {"webox.connectPay.query.url", "webox.connectPay.create.url"}, {"wallet.withdraw.query.url", "wallet.withdraw.url"},
                {"wallet.withdraw.certificate.url", "wallet.withdraw.url"},
                {"electronic.account.withdraw.order.query.url", "electronic.account.withdraw.order.url"},
                {"withholding.query.url", "withholding.order.url"}};
        for (String[] query : weboxQueries) {
            recordQuery(query[0], Arrays.copyOfRange(query, 1, query.length));
        }
        URL_KEYS.put("wallet.withdraw.url", Kind.WITHDRAW);

        String[] withholdingAnswer = {"merchantId", "requestId", "status", "errorCode", "errorMessage", "redirectUrl"};
        String[] withholdingQueryAnswer = {"merchantId", "requestId", "orderRequestId", "serialNumber", "amount", "currency",
                "status", "completeDateTime", "debitAmount", "debitCurrency", "remark", "errorCode", "errorMessage", "createDateTime"};
        PLAIN_FIELDS.put("withholding.order.url", new String[][] {{"merchantId", "requestId", "sourceAmount", "currency", "feeBear",
                "name", "idNum", "bankCardNum", "phoneNum", "productName", "productType", "remarkRequestId", "quantity", "callbackUrl",
                "notifyUrl", "remark", "userIp", "language"}, withholdingAnswer, withholdingQueryAnswer});
        PLAIN_FIELDS.put("withholding.orderBatch.url", new String[][] {{"merchantId", "requestId", "feeBear", "currency",
                "detailPath", "userIp", "language", "notifyUrl"}, withholdingAnswer, withholdingQueryAnswer});
        ANSWER_FIELDS.put("withholding.query.url", new String[] {"amount", "sourceAmount"});
        PLAIN_FIELDS.put("withholding.query.url", new String[][] {{"merchantId", "requestId", "language", "orderRequestId"},
                withholdingQueryAnswer});

        accepts("transfer.order.url", "transfer.listpricelock.url", "transfer.validate.url",
                "transferDomestic.order.url", "transferDomestic.batch.order.url", "transferDomestic.single.order.url",
                "transferAccount.order.url", "transferAccount.generateSubTransferVoucher.url", "remittance.order.url",
                "foreignexchange.listpricelock.url", "foreignexchange.transfer.order.url", "foreignexchange.register.proof.url",
                "foreignexchange.upload.goodsTrade.proof.url", "foreignpayExchangesettlement.orderBatch.url",
                "foreignpay.exchangesettlement.order", "oce.exchange.query.quote.url", "oce.exchange.confirm.url",
                "oce.exchange.add.payment.account", "oce.exchange.calculate.fee", "oce.exchange.account.flow",
                "oce.exchange.account.quota", "oce.exchange.withdraw.pay", "oce.exchange.settleDay", "oce.exchange.payment.service.fee",
                "oce.exchange.payment.order.audit.url",
                "foreign.customs.report.url", "settlement.record.query.url", "sjtTransfer.order.url", "sjtTransfer.order.confirm.url",
                "sjtTransfer.order.sendSms.url", "listprice.getListPrice.url", "listprice.obtainListPrice.url");
        String[][] transferQueries = {{"transfer.query.url", "transfer.order.url"},
                {"transfer.validate.query.url", "transfer.validate.url"},
                {"transferDomestic.query.url", "transferDomestic.order.url", "transferDomestic.batch.order.url"},
                {"transferDomestic.generateTransferVoucher.url", "transferDomestic.order.url", "transferDomestic.batch.order.url",
                        "transferDomestic.single.order.url"},
                {"transferDomestic.single.query.url", "transferDomestic.single.order.url"},
                {"transferAccount.query.url", "transferAccount.order.url"},
                {"transferAccount.generateTransferVoucher.url", "transferAccount.order.url"},
                {"remittance.query.url", "remittance.order.url"},
                {"foreignexchange.transfer.query.url", "foreignexchange.transfer.order.url"},
                {"foreignpayExchangesettlement.queryBatch.url", "foreignpayExchangesettlement.orderBatch.url"},
                {"foreignpay.exchangesettlement.query", "foreignpay.exchangesettlement.order"},
                {"customs.query.url", "customs.order.url"}, {"foreign.customs.report.query.url", "foreign.customs.report.url"},
                {"sjtTransfer.order.query.url", "sjtTransfer.order.url"}, {"sjtTransfer.order.voucher.url", "sjtTransfer.order.url"},
                {"oce.exchange.quote.info.url", "oce.exchange.confirm.url"},
                {"oce.exchange.payment.account.info", "oce.exchange.add.payment.account"}};
        for (String[] query : transferQueries) {
            recordQuery(query[0], Arrays.copyOfRange(query, 1, query.length));
        }
        URL_KEYS.put("transferDomestic.account.availableBalance.url", Kind.BALANCE);
        BALANCE_FIELDS.put("transferDomestic.account.availableBalance.url", "availableTransferBalance");
        URL_KEYS.put("oce.exchange.account.balance", Kind.BALANCE);
        NEW_IDS.put("oce.exchange.query.quote.url", new String[] {"tradeSerialNumber", "TS"});
        NEW_IDS.put("oce.exchange.add.payment.account", new String[] {"accountId", "AC"});
        URL_KEYS.put("foreignexchange.order.url", Kind.FX_ORDER);
        URL_KEYS.put("foreignexchange.query.url", Kind.FX_QUERY);
        URL_KEYS.put("foreignexchange.refund.url", Kind.REFUND);
        URL_KEYS.put("foreignexchange.refund.query.url", Kind.REFUND_QUERY);
        URL_KEYS.put("customs.order.url", Kind.CUSTOMS);

        String[] statusAnswer = {"merchantId", "requestId", "status"};
        String[] domesticQueryAnswer = {"merchantId", "requestId", "remitRequestId", "serialNumber", "amount", "currency",
                "status", "completeDateTime", "remark"};
        String[] singleQueryAnswer = {"merchantId", "requestId", "serialNumber", "amount", "currency", "status",
                "completeDateTime", "remark"};
        PLAIN_FIELDS.put("transferDomestic.account.availableBalance.url", new String[][] {{"merchantId", "requestId"},
                {"merchantId", "requestId", "availableTransferBalance", "dateTime", "status"}});
        PLAIN_FIELDS.put("transferDomestic.order.url", new String[][] {{"merchantId", "requestId", "amount", "currency",
                "transferMode", "detailPath", "notifyUrl", "callbackUrl", "remark"}, statusAnswer, domesticQueryAnswer});
        PLAIN_FIELDS.put("transferDomestic.query.url", new String[][] {{"merchantId", "requestId", "remitRequestId"}, domesticQueryAnswer});
        PLAIN_FIELDS.put("transferDomestic.single.order.url", new String[][] {{"merchantId", "requestId", "amount", "currency",
                "notifyUrl", "callbackUrl", "remark", "payee.name", "payee.bankCardNum", "payee.bankName", "payee.branchBankName",
                "payee.province", "payee.city"}, statusAnswer, singleQueryAnswer});
        PLAIN_FIELDS.put("transferDomestic.single.query.url", new String[][] {{"merchantId", "requestId", "remitRequestId"},
                singleQueryAnswer});
        String[] fxQueryAnswer = {"merchantId", "requestId", "serialNumber", "totalRefundCount", "totalRefundAmount",
                "orderCurrency", "orderAmount", "remark", "payment.amount", "payment.currency", "payment.status",
                "payment.completeDateTime", "payment.bindCardId", "foreignExchange.amount", "foreignExchange.currency",
                "foreignExchange.status", "foreignExchange.listprice", "foreignExchange.deductionAmount",
                "foreignExchange.completeDateTime", "subOrders[requestId,orderAmount,serialNumber]"};
        String[] fxRefundAnswer = {"merchantId", "requestId", "serialNumber", "orderId", "status", "errorCode", "errorMessage",
                "amount", "currency", "completeDateTime"};
        PLAIN_FIELDS.put("foreignexchange.order.url", new String[][] {{"merchantId", "orderAmount", "orderCurrency", "requestId",
                "amount", "currency", "forUse", "listPriceToken", "notifyUrl", "callbackUrl", "remark", "paymentModeCode", "openId",
                "productDetails[name,quantity,amount,receiver,description]", "payer.name", "payer.idType", "payer.idNum",
                "payer.bankCardNum", "payer.phoneNum", "payer.email", "payer.nationality",
                "customsInfos[customsChannel,amount,goodsAmount,tax,freight]", "cashierVersion", "merchantUserId", "bindCardId",
                "bankCard.name", "bankCard.cardNo", "bankCard.cvv2", "bankCard.idNo", "bankCard.expiryDate", "bankCard.mobileNo",
                "studyAbroadInfo.schoolName", "studyAbroadInfo.name", "studyAbroadInfo.studentNumber", "studyAbroadInfo.schoolWeb",
                "studyAbroadInfo.schoolCity", "studyAbroadInfo.major", "studyAbroadInfo.academicDegree",
                "studyAbroadInfo.studyAbroadTime", "softwareInfo.softwareName", "softwareInfo.softwarePerson",
                "softwareInfo.softwareCount", "softwareInfo.softwareDate", "softwareInfo.softwareWeb", "softwareInfo.softwareCode",
                "softwareInfo.softwareIp", "meetingInfo.meetingName", "meetingInfo.meetingCountry", "meetingInfo.meetingArea",
                "meetingInfo.meetingPeople", "meetingInfo.meetingCount", "meetingInfo.meetingStartDate", "meetingInfo.meetingEndDate",
                "exhibitionInfo.exhibitionName", "exhibitionInfo.exhibitionCountry", "exhibitionInfo.exhibitionArea",
                "exhibitionInfo.exhibitionPeople", "exhibitionInfo.exhibitionCount", "exhibitionInfo.exhibitionStartDate",
                "exhibitionInfo.exhibitionEndDate", "clientIp", "timeout", "subOrders[requestId,orderAmount]", "cbeVersion",
                "ticketInfos[airlineName,crewName,flight,freightSpaceClass,fromTo,departureArrivalTime]",
                "hotelInfos[hotelName,hotelAddress,registrantName,checkInDate,checkOutDate,roomType]",
                "travelInfos[subItem,country,productName,startDateTime,name,peopleNum]",
                "logisticsInfos[country,goodsType,mailType,logisticsNumber,name]"},
                {"merchantId", "requestId", "status", "redirectUrl", "scanCode", "appParams"}, fxQueryAnswer});
        PLAIN_FIELDS.put("foreignexchange.query.url", new String[][] {{"merchantId", "requestId"}, fxQueryAnswer});
        PLAIN_FIELDS.put("foreignexchange.refund.url", new String[][] {{"merchantId", "requestId", "amount", "orderId",
                "notifyUrl", "remark"}, fxRefundAnswer, fxRefundAnswer});
        PLAIN_FIELDS.put("foreignexchange.refund.query.url", new String[][] {{"merchantId", "requestId"}, fxRefundAnswer});
        PLAIN_FIELDS.put("foreignexchange.listpricelock.url", new String[][] {{"merchantId", "currency"},
                {"merchantId", "serialNumber", "listprice", "validity", "effective", "status"}});
        String[] fxTransferQueryAnswer = {"merchantId", "requestId", "serialNumber", "currency", "amount", "status", "completeDateTime"};
        PLAIN_FIELDS.put("foreignexchange.transfer.order.url", new String[][] {{"merchantId", "requestId", "originalRequestIds[]",
                "payee.recName", "payee.accountNumber", "payee.recAddress", "payee.countryCode", "payee.ibanCode", "payee.bankName",
                "payee.swiftCode", "payee.routingCode", "payee.bsbCode", "payee.bankAddress", "payee.postScript",
                "payee.proxyBankAccountNumber", "payee.proxyBankName", "payee.proxySwiftCode", "payee.proxyBankAddress", "notifyUrl"},
                statusAnswer, fxTransferQueryAnswer});
        PLAIN_FIELDS.put("foreignexchange.transfer.query.url", new String[][] {{"merchantId", "requestId"}, fxTransferQueryAnswer});
        String[] batchQueryAnswer = {"merchantId", "requestId", "serialNumber", "amount", "currency", "remark", "completeDateTime", "status"};
        PLAIN_FIELDS.put("foreignpayExchangesettlement.orderBatch.url", new String[][] {{"requestId", "merchantId", "currency",
                "amount", "tradeMode", "detailPath", "notifyUrl", "callbackUrl"},
                {"merchantId", "requestId", "status", "errorMsg", "errorCode", "redirectUrl"}, batchQueryAnswer});
        PLAIN_FIELDS.put("foreignpayExchangesettlement.queryBatch.url", new String[][] {{"merchantId", "requestId"}, batchQueryAnswer});
        String[] customsQueryAnswer = {"merchantId", "paySerialNumber", "customsInfos[customsChannel,amount,freight,goodsAmount,tax,status]"};
        PLAIN_FIELDS.put("customs.order.url", new String[][] {{"merchantId", "paySerialNumber", "notifyUrl", "payer.payerName",
                "payer.idNum", "payer.phoneNum", "customsInfos[customsChannel,amount,freight,goodsAmount,tax,insuredAmount,"
                + "merchantCommerceName,merchantCommerceCode,storeHouse,customsCode,functionCode,businessType,dxpid]"},
                {"merchantId", "paySerialNumber", "status"}, customsQueryAnswer});
        PLAIN_FIELDS.put("customs.query.url", new String[][] {{"merchantId", "paySerialNumber"}, customsQueryAnswer});

        accepts("enjoy.cashier.receipt.generate.url", "enjoy.cashier.token.create.url", "enjoy.app.merchant.auth.url",
                "enjoy.merchant.create.url", "enjoy.merchant.payBankCard.queryList.url", "enjoy.merchant.wallet.clientToken.create.url",
                "enjoy.merchant.wallet.passwordValidate.create.url", "enjoy.merchant.wallet.query.url", "enjoy.merchant.withdraw.create.url",
                "enjoy.shop.postReviewComplement.url", "enjoy.shop.declare.query.url", "enjoy.shop.declare.url", "enjoy.shop.electronicSign.url",
                "enjoy.shop.rate.query.url", "enjoy.shop.rate.update.url", "enjoy.shop.report.channel.intention.url",
                "enjoy.shop.report.channel.query.url", "enjoy.shop.report.channel.undo.intention.url", "enjoy.shop.report.channel.url",
                "ert.v2.merchant.remit.url", "ert.v2.merchant.report.url", "ert.v2.merchant.wechat.config.url", "ert.query.submerchant.url",
                "ert.v2.order.url", "ert.user.balance.query.url", "ert.v2.user.balance.query.url", "ert.v2.user.remit.url",
                "ert.user.signUp.url", "ert.v2.merchant.signUp.url", "joint.upload.qualification.url", "joint.settlement.profile.url",
                "joint.transfer.order.create.url", "newretail.bindCard.request.url", "newretail.order.guarantee.complete.url",
                "newretail.order.refund.url", "newretail.create.order.url", "newretail.query.account.url", "newretail.split.order.url",
                "newretail.subsidy.order.url", "newretail.subsidy.refund.url", "phoenix.report.url", "phoenix.report.modify.url",
                "phoenix.user.create.url");
        URL_KEYS.put("enjoy.merchant.bankCard.submit.url", Kind.ACCEPT);
        NEW_IDS.put("enjoy.merchant.bankCard.submit.url", new String[] {Constants.BIND_CARD_ID, "BC"});
        URL_KEYS.put("enjoy.terminal.bind.url", Kind.ACCEPT);
        NEW_IDS.put("enjoy.terminal.bind.url", new String[] {"bindId", "TB"});
        for (String bindCard : new String[] {"ert.bindcard.request.url", "ert.v2.bindcard.request.url"}) {
            URL_KEYS.put(bindCard, Kind.ACCEPT);
            NEW_IDS.put(bindCard, new String[] {"agreementNo", "AG"});
        }
        URL_KEYS.put("joint.create.url", Kind.ACCEPT);
        NEW_IDS.put("joint.create.url", new String[] {"jointNumber", "J"});
        URL_KEYS.put("phoenix.bind.url", Kind.ACCEPT);
        NEW_IDS.put("phoenix.bind.url", new String[] {"bindCardRecordId", "BR", "agreementNo", "AG"});
        String[][] queries = {{"enjoy.merchant.bankCard.setDefault.url", "enjoy.merchant.bankCard.submit.url"},
                {"enjoy.merchant.bankCard.unbind.url", "enjoy.merchant.bankCard.submit.url"},
                {"enjoy.merchant.wallet.passwordValidate.query.url", "enjoy.merchant.wallet.passwordValidate.create.url"},
                {"enjoy.merchant.withdraw.query.url", "enjoy.merchant.withdraw.create.url"},
                {"enjoy.terminal.unbind.url", "enjoy.terminal.bind.url"},
                {"ert.bindcard.confirm.url", "ert.bindcard.request.url"}, {"ert.bindcard.query.url", "ert.bindcard.request.url"},
                {"ert.bindcard.unbind.url", "ert.bindcard.request.url"}, {"ert.v2.bindcard.confirm.url", "ert.v2.bindcard.request.url"},
                {"ert.v2.bindcard.query.url", "ert.v2.bindcard.request.url"}, {"ert.v2.bindcard.unbind.url", "ert.v2.bindcard.request.url"},
                {"ert.v2.merchant.remit.query.url", "ert.v2.merchant.remit.url"}, {"ert.v2.query.url", "ert.v2.order.url"},
                {"ert.v2.merchant.report.query.url", "ert.v2.merchant.report.url"},
                {"ert.v2.merchant.wechat.config.query.url", "ert.v2.merchant.wechat.config.url"},
                {"ert.v2.order.payment.url", "ert.v2.order.url"}, {"ert.v2.user.remit.query.url", "ert.v2.user.remit.url"},
                {"joint.query.url", "joint.create.url"}, {"joint.query.jaccount.url", "joint.create.url"},
                {"joint.qualification.query.url", "joint.upload.qualification.url"},
                {"joint.settlement.profile.query.url", "joint.settlement.profile.url"},
                {"joint.transfer.order.query.url", "joint.transfer.order.create.url"},
                {"newretail.bindCard.confirm.url", "newretail.bindCard.request.url"},
                {"newretail.bindCard.query.url", "newretail.bindCard.request.url"},
                {"newretail.bindCard.unbind.url", "newretail.bindCard.request.url"},
                {"newretail.order.extend.guarantee.url", "newretail.create.order.url"},
                {"newretail.query.order.url", "newretail.create.order.url"}, {"newretail.order.refund.query.url", "newretail.order.refund.url"},
                {"newretail.subsidy.orderQuery.url", "newretail.subsidy.order.url"},
                {"newretail.subsidy.refundQuery.url", "newretail.subsidy.refund.url"},
                {"phoenix.bindConfirm.url", "phoenix.bind.url"}, {"phoenix.bindQuery.url", "phoenix.bind.url"},
                {"phoenix.unbind.url", "phoenix.bind.url"}, {"phoenix.user.query.url", "phoenix.user.create.url"}};
        for (String[] query : queries) {
            recordQuery(query[0], Arrays.copyOfRange(query, 1, query.length));
        }
        URL_KEYS.put("joint.onlinepay.order.url", Kind.PAY_AT_CASHIER);
        URL_KEYS.put("phoenix.order.url", Kind.ORDER);
        URL_KEYS.put("phoenix.query.url", Kind.QUERY);
        URL_KEYS.put("phoenix.refund.url", Kind.REFUND);
        URL_KEYS.put("phoenix.refund.query.url", Kind.REFUND_QUERY);

        accepts("consumerFinance.repayment.query.url", "eshopping.getPolicy.url", "eshopping.pay.url",
                "eshopping.vccRecharge.url", "eshopping.applyVccCard.url", "eshopping.cancelVccCard.url",
                "eshopping.vccCardOrderService.url", "eshopping.vccExpenseCreate.url", "eshopping.getTransferAmount.url",
                "eshopping.getHistoryConsume.url", "eshopping.getAvailableBalance.url", "eshopping.getMerchantListPrice.url",
                "eshopping.middle.merchant.applyVccCard.url", "eshopping.getListPrice.url", "hg.payorder.url", "hg.recharge.url",
                "hg.transferorder.url", "rz.credit.url", "rz.auth.url", "rz.authtransfer.order.url", "quickrecharge.order.url",
                "mkt.discount.apply.url", "easepay.create.order.url",
                "ehb.app.member.auth.url", "wechat.complaint.order.query.url", "wechat.complaint.negotiation.history.url",
                "wechat.complaint.feedback.url");
        REDIRECT_FIELDS.put("rz.authtransfer.order.url", "url");
        URL_KEYS.put("eshopping.order.url", Kind.ACCEPT);
        NEW_IDS.put("eshopping.order.url", new String[] {"id", "T"});
        NEW_IDS.put("eshopping.vccExpenseCreate.url", new String[] {"reportId", "RP"});
        URL_KEYS.put("eshopping.query.url", Kind.TICKET_QUERY);
        QUERY_OF.put("eshopping.query.url", new String[] {"eshopping.order.url", "eshopping.pay.url"});
        URL_KEYS.put("cloud.login.ticket.url", Kind.ACCEPT);
        NEW_IDS.put("cloud.login.ticket.url", new String[] {"ticket", "TK"});
        URL_KEYS.put("hg.member.url", Kind.ACCEPT);
        NEW_IDS.put("hg.member.url", new String[] {"memberId", "M"});
        URL_KEYS.put("hg.account.query.url", Kind.MEMBER_BALANCE);
        URL_KEYS.put("hg.order.url", Kind.CUSTOMS);
        URL_KEYS.put("prepay.sell.order.url", Kind.PREPAY_SELL);
        URL_KEYS.put("prepay.destroy.url", Kind.PREPAY_DESTROY);
        URL_KEYS.put("prepaycard.order.url", Kind.PREPAY_PAY);
        URL_KEYS.put("prepaycard.balance.card.query.url", Kind.PREPAY_BALANCE);
        URL_KEYS.put("prepaycard.destroy.card.query.url", Kind.PREPAY_PAYMENTS);
        URL_KEYS.put("consumerFinance.order.url", Kind.PAY_AT_CASHIER);
        PAID_STATUS.put("consumerFinance.order.url", "LOANED");
        URL_KEYS.put("consumerFinance.order.query.url", Kind.QUERY);
        String[][] moreQueries = {{"cloud.destroy.ticket.url", "cloud.login.ticket.url"}, {"hg.member.query.url", "hg.member.url"},
                {"hg.query.url", "hg.order.url"}, {"hg.pay.order.query", "hg.payorder.url"}, {"hg.recharge.query.url", "hg.recharge.url"},
                {"hg.transfer.query.url", "hg.transferorder.url"}, {"prepay.sell.query.url", "prepay.sell.order.url"},
                {"prepay.destroyQuery.url", "prepay.destroy.url"}, {"prepaycard.query.url", "prepaycard.order.url"},
                {"rz.search.url", "rz.auth.url"}, {"rz.authtransfer.query.url", "rz.authtransfer.order.url"},
                {"quickrecharge.query.url", "quickrecharge.order.url"}, {"mkt.discount.query.url", "mkt.discount.apply.url"},
                {"eshopping.queryApplyVccCard.url", "eshopping.applyVccCard.url"},
                {"eshopping.middle.merchant.queryApplyVccCard.url", "eshopping.middle.merchant.applyVccCard.url"},
                {"eshopping.cancelVccCardQuery.url", "eshopping.cancelVccCard.url"},
                {"eshopping.vccExpenseQuery.url", "eshopping.vccExpenseCreate.url"}};
        for (String[] query : moreQueries) {
            recordQuery(query[0], Arrays.copyOfRange(query, 1, query.length));
        }

        String[] hgOrderAnswer = {"merchantId", "requestId", "status"};
        PLAIN_FIELDS.put("hg.member.url", new String[][] {{"merchantId", "mobile", "email", "realname", "idNum", "userType",
                "bindPayment", "accountType", "customerId", "accountHolder", "merchantName", "webSite", "icp", "papers"},
                {"merchantId", "memberId", "userName", "status"}});
        PLAIN_FIELDS.put("hg.member.query.url", new String[][] {{"merchantId", "memberId"},
                {"merchantId", "memberId", "mobile", "email", "realname", "idNum", "userType", "bindPayment"}});
        PLAIN_FIELDS.put("hg.account.query.url", new String[][] {{"merchantId", "memberId"}, {"merchantId", "memberId", "balance"}});
        String[] hgQueryAnswer = {"merchantId", "requestId", "customsInfos[customsChannel,amount,freight,goodsAmount,tax,status]"};
        PLAIN_FIELDS.put("hg.order.url", new String[][] {{"merchantId", "paySerialNumber", "notifyUrl", "payer.payerName",
                "payer.idNum", "payer.phoneNum", "customsInfos[customsChannel,amount,freight,goodsAmount,tax,insuredAmount,"
                + "merchantCommerceName,merchantCommerceCode,storeHouse,customsCode,functionCode,businessType,dxpid]"},
                hgOrderAnswer, hgQueryAnswer});
        PLAIN_FIELDS.put("hg.query.url", new String[][] {{"merchantId", "requestId"}, hgQueryAnswer});
        PLAIN_FIELDS.put("hg.payorder.url", new String[][] {{"merchantId", "requestId", "payerMember", "amount", "currency",
                "productDetails[name,quantity,amount,receiver,description]"}, hgOrderAnswer});
        PLAIN_FIELDS.put("hg.pay.order.query", new String[][] {{"merchantId", "requestId"},
                {"merchantId", "requestId", "status", "serialNumber"}});
        String[] rechargeQueryAnswer = {"merchantId", "requestId", "rechargeMemberId", "orderAmount", "orderCurrency",
                "completeDateTime", "status", "serialNumber"};
        PLAIN_FIELDS.put("hg.recharge.url", new String[][] {{"merchantId", "requestId", "rechargeMemberId", "orderAmount",
                "orderCurrency", "notifyUrl", "callbackUrl", "name", "cardNo", "cvv2", "idNo", "expiryDate", "mobileNo"},
                {"merchantId", "requestId", "status", "redirectUrl"}, rechargeQueryAnswer});
        PLAIN_FIELDS.put("hg.recharge.query.url", new String[][] {{"merchantId", "requestId"}, rechargeQueryAnswer});
        String[] transferQueryAnswer = {"merchantId", "requestId", "fromMember", "toMember", "amount", "currency", "status",
                "createDateTime"};
        PLAIN_FIELDS.put("hg.transferorder.url", new String[][] {{"merchantId", "requestId", "fromMember", "toMember", "amount",
                "currency"}, hgOrderAnswer, transferQueryAnswer});
        PLAIN_FIELDS.put("hg.transfer.query.url", new String[][] {{"merchantId", "requestId"}, transferQueryAnswer});
        String[] sellAnswer = {"merchantId", "requestId", "status", "serialNumber", "completeDateTime", "amount", "card[cardNo,password]"};
        PLAIN_FIELDS.put("prepay.sell.order.url", new String[][] {{"merchantId", "requestId", "amount", "number"}, sellAnswer});
        PLAIN_FIELDS.put("prepay.sell.query.url", new String[][] {{"merchantId", "requestId"}, sellAnswer});
        String[] destroyAnswer = {"merchantId", "requestId", "status", "serialNumber", "cardNo"};
        PLAIN_FIELDS.put("prepay.destroy.url", new String[][] {{"merchantId", "requestId", "cardNo", "password"}, destroyAnswer});
        PLAIN_FIELDS.put("prepay.destroyQuery.url", new String[][] {{"merchantId", "requestId"}, destroyAnswer});
        String[] rzAnswer = {"merchantId", "requestId", "serialNumber", "authType", "name", "idCardNum", "bankCardNumber",
                "phoneNumber", "status", "photo"};
        PLAIN_FIELDS.put("rz.auth.url", new String[][] {{"~merchantId", "~requestId", "~authType", "~name", "~idCardNum",
                "~bankCardNumber", "~phoneNumber", "accountType", "enterpriseOriginCode", "enterpriseName"}, rzAnswer});
        PLAIN_FIELDS.put("rz.search.url", new String[][] {{"merchantId", "requestId"}, rzAnswer});

        String[] orderAnswer = {"merchantId", "requestId", "status", "redirectUrl", "scanCode", "appParams", "jsString"};
        String[] queryAnswer = {"merchantId", "requestId", "serialNumber", "totalRefundCount", "totalRefundAmount",
                "orderCurrency", "orderAmount", "status", "completeDateTime", "remark", "bindCardId",
                "subOrders[requestId,orderAmount,serialNumber]", "usersSign"};
        String[] refundAnswer = {"merchantId", "requestId", "serialNumber", "orderId", "status", "errorMessage",
                "amount", "currency", "completeDateTime"};
        PLAIN_FIELDS.put("onlinepay.order.url", new String[][] {{"merchantId", "orderAmount", "orderCurrency",
                "requestId", "notifyUrl", "callbackUrl", "remark", "paymentModeCode",
                "productDetails[name,quantity,amount,receiver,description]",
                "splitRecords[merchantInfo,merchantMark,splitRemark,splitAmount]", "payer.name", "payer.phoneNum",
                "payer.idNum", "payer.bankCardNum", "payer.email", "bankCard.name", "bankCard.cardNo", "bankCard.cvv2",
                "bankCard.idNo", "bankCard.expiryDate", "bankCard.mobileNo", "cashierVersion", "forUse",
                "merchantUserId", "bindCardId", "clientIp", "timeout", "splitMark", "splitRule",
                "subOrders[requestId,orderAmount]", "authCode", "openId", "receiver.receiver", "receiver.phoneNum",
                "receiver.address", "isBackUsersSign", "appId", "partnerId"}, orderAnswer, queryAnswer});
        PLAIN_FIELDS.put("onlinepay.query.url", new String[][] {{"merchantId", "requestId", "partnerId"}, queryAnswer});
        PLAIN_FIELDS.put("onlinepay.refund.url", new String[][] {{"merchantId", "requestId", "amount", "orderId",
                "notifyUrl", "remark", "partnerId"}, refundAnswer, refundAnswer});
        PLAIN_FIELDS.put("onlinepay.refund.query.url", new String[][] {{"merchantId", "requestId"}, refundAnswer});
    }

    /** URLs that take requests like {@link Kind#ACCEPT}. */
    private static void accepts(String... urlKeys) {
        for (String urlKey : urlKeys) {
            URL_KEYS.put(urlKey, Kind.ACCEPT);
        }
    }

    /** A {@link Kind#RECORD_QUERY} URL and the URLs whose records it answers. */
    private static void recordQuery(String urlKey, String... recordingUrls) {
        URL_KEYS.put(urlKey, Kind.RECORD_QUERY);
        QUERY_OF.put(urlKey, recordingUrls);
    }

    private static final String CASHIER_PATH = "/cashier";

    private static final String BIND_STATUS = "bindStatus";

    private final GatewayCipher cipher;

    private final HttpServer server;

    /**
     * Orders, refunds, splits, cards and records live only in this object's memory, so a new
     * instance or a restart starts with none of them. The gateway keeps the orders it has taken.
     */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();

    /** what paying an unpaid order does, by its serial number */
    private final Map<String, Runnable> unpaid = new ConcurrentHashMap<String, Runnable>();

    private final Map<String, JSONObject> refunds = new ConcurrentHashMap<String, JSONObject>();

    private final Map<String, JSONObject> splits = new ConcurrentHashMap<String, JSONObject>();

    private final Map<String, JSONObject> bankCards = new ConcurrentHashMap<String, JSONObject>();

    private final Map<String, String> bindCardNotifyUrls = new ConcurrentHashMap<String, String>();

    private final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();

    /** the prepaid cards sold and not destroyed, by card number: merchantId, password, amount left, payments */
    private final Map<String, JSONObject> prepaidCards = new ConcurrentHashMap<String, JSONObject>();

    /** what the merchants withdrew, by {@code <merchantId>/<currency>} */
    private final Map<String, Long> withdrawn = new ConcurrentHashMap<String, Long>();

    /** what ACCEPT URLs took, by {@code <url key>/<merchantId>/<id field>=<id>} */
    private final Map<String, JSONObject> records = new ConcurrentHashMap<String, JSONObject>();

    private final List<String> deliveredNotices = Collections.synchronizedList(new ArrayList<String>());

    private final ExecutorService notifier = Executors.newSingleThreadExecutor();

    private final SecureRandom random = new SecureRandom();

    private long serialNumber = System.currentTimeMillis();

    /** One request: how it came, the merchant's certificate, what it asks. */
    private static final class Call {
        final Form form;
        final String urlKey;
        final String publicKey;
        final JSONObject request;

        Call(Form form, String urlKey, String publicKey, JSONObject request) {
            this.form = form;
            this.urlKey = urlKey;
            this.publicKey = publicKey;
            this.request = request;
        }
    }

    /**
     * @param port  0 for a free port
     * @param paths URL path of each configured gateway URL, with its configuration key
     */
    public GatewayStub(GatewayCipher cipher, int port, Map<String, String> paths) throws IOException {
        this.cipher = cipher;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (final Map.Entry<String, String> path : paths.entrySet()) {
            server.createContext(path.getKey(), exchange -> answer(exchange, path.getValue()));
        }
        server.createContext(CASHIER_PATH, exchange -> reply(exchange, "text/html; charset=UTF-8",
                "<html><body>cashier stand-in: " + payAtCashier(exchange.getRequestURI().getQuery()) + "</body></html>"));
    }

    /** The paths of the gateway URLs configured in the SDK's configuration, with their keys. */
    public static Map<String, String> configuredPaths() {
        Map<String, String> paths = new HashMap<String, String>();
        for (String key : URL_KEYS.keySet()) {
            String url = ConfigurationUtils.getValue(key);
            if (StringUtils.isNotBlank(url)) {
                paths.put(URI.create(url).getPath(), key);
            }
        }
        return paths;
    }

    /** Points the SDK's configured gateway URLs at this stand-in's port. */
    public void pointConfigurationHere() {
        for (String key : URL_KEYS.keySet()) {
            String url = ConfigurationUtils.getValue(key);
            if (StringUtils.isNotBlank(url)) {
                URI uri = URI.create(url);
                ConfigurationUtils.setProperty(key, "http://127.0.0.1:" + getPort() + uri.getPath());
            }
        }
    }

    public GatewayStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        notifier.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The notices posted so far, each {@code <notify url> -> <the merchant's reply>}. */
    public List<String> getDeliveredNotices() {
        return deliveredNotices;
    }

    /** The last code sent to the payer of a bank card being bound, as the SMS would carry it. */
    public String sentCode(String merchantId, String bindCardId) {
        return sentCodes.get(merchantId + "/" + bindCardId);
    }

    private void answer(HttpExchange exchange, String urlKey) throws IOException {
        String body;
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = handle(JSON.parseObject(IOUtils.toString(exchange.getRequestBody(), Environment.DEFAULT_CHARSET)),
                    urlKey, contentType);
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            error.put(Constants.STATUS, Constants.ERROR);
            error.put(Constants.ERROR_MSG, "bad request: " + e.getMessage());
            body = error.toJSONString();
        }
        reply(exchange, "application/json; charset=UTF-8", body);
    }

    private static Form formOf(String contentType) {
        if (StringUtils.equals(contentType, ConfigurationUtils.getHttpContentType())) {
            return Form.PLAIN;
        }
        return StringUtils.equals(contentType, ConfigurationUtils.getHttpContentTypeV2()) ? Form.CIPHER : Form.BOTH;
    }

    private String handle(JSONObject envelope, String urlKey, String contentType) throws Exception {
        String merchantId = envelope.getString(Constants.MERCHANT_ID);
        String publicKey = cipher.merchantPublicKey(StringUtils.defaultIfBlank(envelope.getString(Constants.PARTNER_ID), merchantId));
        if (publicKey == null) {
            // no key to seal the answer with: the answer goes in clear
            return error(envelope, "unknown merchant: " + merchantId).toJSONString();
        }
        Form form = formOf(contentType);
        Call call = new Call(form, urlKey, publicKey, form == Form.PLAIN ? envelope : cipher.open(envelope));
        JSONObject answer;
        if (!merchantId.equals(call.request.getString(Constants.MERCHANT_ID))) {
            answer = error(call.request, "merchantId of the data and of the request differ");
        } else if (!verify(call)) {
            answer = error(call.request, "hmac verify failed");
        } else {
            answer = act(call, URL_KEYS.get(urlKey));
        }
        return seal(call, answer, 1).toJSONString();
    }

    private boolean verify(Call call) throws Exception {
        JSONObject request = call.request;
        String hmac = request.getString(Constants.HMAC);
        switch (call.form) {
            case PLAIN:
                return SignUtils.signMd5(plainSource(request, PLAIN_FIELDS.get(call.urlKey)[0]), hmacKey(request)).equals(hmac);
            case CIPHER:
                return SignUtils.signMd5(SignPublisher.generateHmacSource(request), hmacKey(request)).equals(hmac);
            default:
                return cipher.verify(request, call.publicKey);
        }
    }

    /** The hmac key that signs a request: the partner's where one acts for the merchant. */
    private static String hmacKey(JSONObject request) {
        return ConfigurationUtils.getHmacKey(StringUtils.defaultIfBlank(request.getString(Constants.PARTNER_ID),
                request.getString(Constants.MERCHANT_ID)));
    }

    /** Signs (and encrypts) an answer in the call's form; {@code plainFields} 1 for an answer, 2 for a notice. */
    private JSONObject seal(Call call, JSONObject answer, int plainFields) throws Exception {
        String hmacKey = ConfigurationUtils.getHmacKey(answer.getString(Constants.MERCHANT_ID));
        switch (call.form) {
            case PLAIN:
                String[][] fields = PLAIN_FIELDS.get(call.urlKey);
                answer.put(Constants.HMAC, SignUtils.signMd5(plainSource(answer, fields[Math.min(plainFields, fields.length - 1)]), hmacKey));
                return answer;
            case CIPHER:
                return cipher.sealCipher(answer, hmacKey);
            default:
                return cipher.seal(answer, call.publicKey);
        }
    }

    /** The values of the fields joined in their order, absent ones as "". */
    static String plainSource(JSONObject json, String[] fields) {
        StringBuilder source = new StringBuilder();
        for (String field : fields) {
            int bracket = field.indexOf('[');
            if (bracket > 0) {
                JSONArray items = json.getJSONArray(field.substring(0, bracket));
                String[] itemFields = field.substring(bracket + 1, field.length() - 1).split(",");
                for (int i = 0; items != null && i < items.size(); i++) {
                    // name[] joins the items themselves
                    source.append(field.endsWith("[]") ? items.getString(i) : plainSource(items.getJSONObject(i), itemFields));
                }
            } else {
                Object value = json;
                for (String name : StringUtils.removeStart(field, "~").split("\\.")) {
                    value = value instanceof JSONObject ? ((JSONObject) value).get(name) : null;
                }
                source.append(value == null ? (field.startsWith("~") ? "null" : "") : value);
            }
        }
        return source.toString();
    }

    private JSONObject act(Call call, Kind kind) {
        JSONObject request = call.request;
        String merchantId = request.getString(Constants.MERCHANT_ID);
        String requestId = request.getString(Constants.REQUEST_ID);
        JSONObject answer = new JSONObject();
        answer.put(Constants.MERCHANT_ID, merchantId);
        answer.put(Constants.REQUEST_ID, requestId);
        switch (kind) {
            case ORDER:
            case FX_ORDER:
            case CASHIER:
            case PAY_AT_CASHIER:
                if (orders.containsKey(merchantId + "/" + requestId)) {
                    return error(request, "requestId already used: " + requestId);
                }
                final String serial = nextSerialNumber();
                answer.put(Constants.SERIAL_NUMBER, serial);
                answer.put(Constants.ORDER_AMOUNT, request.getString(Constants.ORDER_AMOUNT));
                answer.put(Constants.ORDER_CURRENCY, request.getString(Constants.ORDER_CURRENCY));
                for (String exchanged : new String[] {"amount", "currency"}) {
                    if (request.containsKey(exchanged)) {
                        answer.put(exchanged, request.getString(exchanged));
                    }
                }
                answer.put("refundedAmount", "0");
                final JSONObject order = answer;
                orders.put(merchantId + "/" + requestId, order);
                final String notifyUrl = request.getString(Constants.NOTIFY_URL);
                if (kind == Kind.PAY_AT_CASHIER) {
                    order.put(Constants.STATUS, Constants.INIT);
                    unpaid.put(serial, () -> {
                        synchronized (order) {
                            order.put(Constants.STATUS, PAID_STATUS.getOrDefault(call.urlKey, Constants.SUCCESS));
                            order.put("completeDateTime", now());
                        }
                        notice(call, notifyUrl, order);
                    });
                    JSONObject redirect = copy(order);
                    redirect.remove("refundedAmount");
                    redirect.put(Constants.STATUS, Constants.REDIRECT);
                    redirect.put("redirectUrl", cashierUrl(serial));
                    return redirect;
                }
                order.put(Constants.STATUS, Constants.SUCCESS);
                order.put("completeDateTime", now());
                notice(call, notifyUrl, kind == Kind.FX_ORDER ? withParts(copy(order)) : order);
                answer = copy(order);
                answer.remove("refundedAmount");
                if (kind == Kind.CASHIER) {
                    answer.put("redirectUrl", cashierUrl(serial));
                }
                return answer;
            case QUERY:
            case FX_QUERY:
            case ORDER_ACTION:
            case CANCEL:
                JSONObject found = orders.get(merchantId + "/" + requestId);
                if (found == null) {
                    return error(request, "order not found: " + requestId);
                }
                if (kind == Kind.CANCEL) {
                    synchronized (found) {
                        if (!Constants.INIT.equals(found.getString(Constants.STATUS))) {
                            return error(request, "order can't be cancelled: " + found.getString(Constants.STATUS));
                        }
                        found.put(Constants.STATUS, Constants.CANCEL);
                        unpaid.remove(found.getString(Constants.SERIAL_NUMBER));
                    }
                }
                answer.putAll(copy(found));
                answer.put("totalRefundAmount", answer.getString("refundedAmount"));
                answer.put("totalRefundCount", String.valueOf(refundCount(merchantId, requestId)));
                if (kind == Kind.FX_QUERY) {
                    withParts(answer);
                }
                if (kind == Kind.ORDER_ACTION) {
                    for (String key : request.keySet()) {
                        if (!Constants.HMAC.equals(key) && !answer.containsKey(key)) {
                            answer.put(key, request.get(key));
                        }
                    }
                }
                return answer;
            case REFUND:
                String orderKey = request.containsKey("orderId") ? "orderId" : "orderRequestId";
                String orderRequestId = request.getString(orderKey);
                JSONObject refunded = orders.get(merchantId + "/" + orderRequestId);
                if (refunded == null) {
                    return error(request, "order not found: " + orderRequestId);
                }
                String refusal = take(refunded, "refundedAmount", request.getString("amount"));
                if (refusal != null) {
                    return error(request, "refund " + refusal);
                }
                answer.put(orderKey, orderRequestId);
                answer.put("amount", request.getString("amount"));
                answer.put("currency", refunded.getString(Constants.ORDER_CURRENCY));
                answer.put(Constants.SERIAL_NUMBER, nextSerialNumber());
                answer.put(Constants.STATUS, Constants.SUCCESS);
                answer.put("completeDateTime", now());
                refunds.put(merchantId + "/" + requestId, answer);
                notice(call, request.getString(Constants.NOTIFY_URL), answer);
                return copy(answer);
            case REFUND_QUERY:
                JSONObject refund = refunds.get(merchantId + "/" + requestId);
                return refund == null ? error(request, "refund not found: " + requestId) : copy(refund);
            case SPLIT:
                String orderId = request.getString("orderId");
                JSONObject split = orders.get(merchantId + "/" + orderId);
                if (split == null) {
                    return error(request, "order not found: " + orderId);
                }
                if (splits.containsKey(merchantId + "/" + requestId)) {
                    return error(request, "requestId already used: " + requestId);
                }
                long details = 0;
                JSONArray splitDetails = request.getJSONArray("splitDetails");
                for (int i = 0; splitDetails != null && i < splitDetails.size(); i++) {
                    details += splitDetails.getJSONObject(i).getLongValue("splitAmount");
                    splitDetails.getJSONObject(i).put(Constants.STATUS, Constants.SUCCESS);
                }
                String total = request.getString("totalSplitAmount");
                if (!String.valueOf(details).equals(total)) {
                    return error(request, "splitAmounts add up to " + details + ", not totalSplitAmount " + total);
                }
                refusal = take(split, "splitAmount", total);
                if (refusal != null) {
                    return error(request, "split " + refusal);
                }
                answer.put("orderId", orderId);
                answer.put("totalSplitAmount", total);
                answer.put("splitDetails", splitDetails);
                answer.put(Constants.SERIAL_NUMBER, nextSerialNumber());
                answer.put(Constants.STATUS, Constants.SUCCESS);
                answer.put("completeDateTime", now());
                splits.put(merchantId + "/" + requestId, answer);
                notice(call, request.getString(Constants.NOTIFY_URL), answer);
                return copy(answer);
            case SPLIT_QUERY:
                JSONObject recorded = splits.get(merchantId + "/" + requestId);
                if (recorded == null) {
                    return error(request, "split not found: " + requestId);
                }
                answer = copy(recorded);
                String subSplitRequestId = request.getString("subSplitRequestId");
                if (StringUtils.isNotBlank(subSplitRequestId)) {
                    JSONArray matching = new JSONArray();
                    for (Object detail : answer.getJSONArray("splitDetails")) {
                        if (subSplitRequestId.equals(((JSONObject) detail).getString("subSplitRequestId"))) {
                            matching.add(detail);
                        }
                    }
                    if (matching.isEmpty()) {
                        return error(request, "split detail not found: " + subSplitRequestId);
                    }
                    answer.put("splitDetails", matching);
                }
                return answer;
            case BALANCE:
                answer = echo(request);
                answer.put(BALANCE_FIELDS.getOrDefault(call.urlKey, "balance"), String.valueOf(balance(merchantId, StringUtils.defaultIfBlank(request.getString("currency"), "CNY"),
                        StringUtils.defaultIfBlank(request.getString("snapshotDate"), request.getString("dateTime")))));
                answer.put(Constants.STATUS, Constants.SUCCESS);
                return answer;
            case BIND_CARD:
                String bindCardId = "BC" + nextSerialNumber();
                answer.put(Constants.MERCHANT_USER_ID, request.getString(Constants.MERCHANT_USER_ID));
                answer.put(Constants.BIND_CARD_ID, bindCardId);
                answer.put(Constants.BANK_CARD_NUMBER, StringUtils.right(request.getString(Constants.BANK_CARD_NUMBER), 4));
                answer.put(BIND_STATUS, Constants.INIT);
                answer.remove(Constants.REQUEST_ID);
                bankCards.put(merchantId + "/" + bindCardId, answer);
                if (StringUtils.isNotBlank(request.getString("bindCardNotifyUrl"))) {
                    bindCardNotifyUrls.put(merchantId + "/" + bindCardId, request.getString("bindCardNotifyUrl"));
                }
                sendCode(merchantId, bindCardId, request.getString(Constants.PHONE_NUMBER));
                answer = copy(answer);
                answer.put(Constants.STATUS, Constants.SUCCESS);
                return answer;
            case BIND_CARD_KAPTCHA:
            case BIND_CARD_CONFIRM:
            case BIND_CARD_QUERY:
            case UNBIND_CARD:
                String cardKey = merchantId + "/" + request.getString(Constants.BIND_CARD_ID);
                JSONObject card = bankCards.get(cardKey);
                if (card == null) {
                    return error(request, "bank card not found: " + request.getString(Constants.BIND_CARD_ID));
                }
                synchronized (card) {
                    String bindStatus = card.getString(BIND_STATUS);
                    if (kind == Kind.BIND_CARD_KAPTCHA || kind == Kind.BIND_CARD_CONFIRM) {
                        if (!Constants.INIT.equals(bindStatus)) {
                            return error(request, "bank card is " + bindStatus);
                        }
                        if (kind == Kind.BIND_CARD_KAPTCHA) {
                            sendCode(merchantId, card.getString(Constants.BIND_CARD_ID), null);
                        } else if (!StringUtils.equals(sentCodes.get(cardKey), request.getString("kaptchaCode"))) {
                            return error(request, "kaptchaCode doesn't match the code sent");
                        } else {
                            card.put(BIND_STATUS, Constants.SUCCESS);
                            JSONObject bound = copy(card);
                            bound.put(Constants.STATUS, Constants.SUCCESS);
                            notice(call, bindCardNotifyUrls.get(cardKey), bound);
                        }
                    } else if (kind == Kind.UNBIND_CARD) {
                        if (!Constants.SUCCESS.equals(bindStatus)) {
                            return error(request, "bank card is not bound: " + bindStatus);
                        }
                        card.put(BIND_STATUS, "UNBIND");
                    }
                    answer = copy(card);
                }
                answer.put(Constants.STATUS, Constants.SUCCESS);
                return answer;
            case ACCEPT:
            case WITHDRAW:
            case CUSTOMS:
            case PREPAY_SELL:
            case PREPAY_DESTROY:
            case PREPAY_PAY:
                if (StringUtils.isNotBlank(requestId) && records.containsKey(call.urlKey + "/" + merchantId + "/requestId=" + requestId)) {
                    return error(request, "requestId already used: " + requestId);
                }
                if (kind == Kind.WITHDRAW) {
                    refusal = withdraw(merchantId, request.getString("withdrawAmount"));
                    if (refusal != null) {
                        return error(request, refusal);
                    }
                }
                if (kind == Kind.CUSTOMS && !paid(merchantId, request.getString(Constants.PAY_SERIAL_NUMBER))) {
                    return error(request, "no paid order of paySerialNumber " + request.getString(Constants.PAY_SERIAL_NUMBER));
                }
                answer = echo(request);
                JSONArray customsInfos = kind == Kind.CUSTOMS ? answer.getJSONArray("customsInfos") : null;
                for (int i = 0; customsInfos != null && i < customsInfos.size(); i++) {
                    customsInfos.getJSONObject(i).put(Constants.STATUS, Constants.SUCCESS);
                }
                refusal = kind == Kind.PREPAY_SELL || kind == Kind.PREPAY_DESTROY ? prepaid(kind, answer)
                        : kind == Kind.PREPAY_PAY ? payWithCards(answer) : null;
                if (refusal != null) {
                    return error(request, refusal);
                }
                String[] newIds = NEW_IDS.get(call.urlKey);
                for (int i = 0; newIds != null && i < newIds.length; i += 2) {
                    if (StringUtils.isBlank(answer.getString(newIds[i]))) {
                        answer.put(newIds[i], newIds[i + 1] + nextSerialNumber());
                    }
                }
                answer.put(Constants.SERIAL_NUMBER, nextSerialNumber());
                answer.put(Constants.STATUS, Constants.SUCCESS);
                answer.put("completeDateTime", now());
                if (REDIRECT_FIELDS.containsKey(call.urlKey)) {
                    answer.put(REDIRECT_FIELDS.get(call.urlKey), cashierUrl(answer.getString(Constants.SERIAL_NUMBER)));
                }
                record(call.urlKey + "/" + merchantId + "/", answer, answer);
                notice(call, request.getString(Constants.NOTIFY_URL), answer);
                return copy(answer);
            case RECORD_QUERY:
                for (String[] lookup : LOOKUPS) {
                    for (String recordingUrl : QUERY_OF.get(call.urlKey)) {
                        JSONObject record = records.get(recordingUrl + "/" + merchantId + "/" + lookup[1] + "=" + request.getString(lookup[0]));
                        if (StringUtils.isNotBlank(request.getString(lookup[0])) && record != null) {
                            // the record under the name the query gave it, and the query's own requestId
                            answer = copy(record);
                            answer.put(lookup[0], record.getString(lookup[1]));
                            answer.put(Constants.REQUEST_ID, StringUtils.defaultIfBlank(requestId, record.getString(Constants.REQUEST_ID)));
                            String[] renamed = ANSWER_FIELDS.getOrDefault(call.urlKey, new String[0]);
                            for (int i = 0; i < renamed.length; i += 2) {
                                answer.put(renamed[i], record.getString(renamed[i + 1]));
                            }
                            return answer;
                        }
                    }
                }
                return error(request, "nothing recorded for " + echo(request).toJSONString());
            case PREPAY_BALANCE:
            case PREPAY_PAYMENTS:
                JSONObject prepaidCard = soldCard(merchantId, request.getString("cardNo"));
                if (prepaidCard == null || (kind == Kind.PREPAY_BALANCE && !prepaidCard.getString("password").equals(request.getString("password")))) {
                    return error(request, "no prepaid card of this cardNo" + (kind == Kind.PREPAY_BALANCE ? " and password" : ""));
                }
                answer = echo(request);
                answer.remove("password");
                synchronized (prepaidCard) {
                    if (kind == Kind.PREPAY_BALANCE) {
                        answer.put("amount", prepaidCard.getString("amount"));
                        answer.put("isAvailable", String.valueOf(prepaidCard.getLongValue("amount") > 0));
                    } else {
                        answer.put("items", copy(prepaidCard).getJSONArray("items"));
                        answer.put("queryResult", Constants.SUCCESS);
                    }
                }
                answer.put(Constants.STATUS, Constants.SUCCESS);
                return answer;
            case MEMBER_BALANCE:
                String memberId = request.getString("memberId");
                if (!records.containsKey("hg.member.url/" + merchantId + "/memberId=" + memberId)) {
                    return error(request, "no member " + memberId);
                }
                answer.remove(Constants.REQUEST_ID);
                answer.put("memberId", memberId);
                answer.put("balance", String.valueOf(memberBalance(merchantId, memberId)));
                answer.put(Constants.STATUS, Constants.SUCCESS);
                return answer;
            case TICKET_QUERY:
                String[] ticketUrls = QUERY_OF.get(call.urlKey);
                JSONObject ticket = records.get(ticketUrls[0] + "/" + merchantId + "/id=" + request.getString("id"));
                if (ticket == null) {
                    return error(request, "ticket order not found: " + request.getString("id"));
                }
                JSONObject ticketOrder = copy(ticket);
                boolean paid = records.containsKey(ticketUrls[1] + "/" + merchantId + "/id=" + request.getString("id"));
                ticketOrder.put(Constants.STATUS, paid ? Constants.SUCCESS : Constants.INIT);
                answer.put("ticketOrderVO", ticketOrder);
                answer.put(Constants.STATUS, Constants.SUCCESS);
                return answer;
            default:
                throw new IllegalStateException(kind.name());
        }
    }

    /** Adds an amount to what an order has given out (refunded, split), unless it exceeds what is left. */
    private static String take(JSONObject order, String key, String amountText) {
        synchronized (order) {
            if (!Constants.SUCCESS.equals(order.getString(Constants.STATUS))) {
                return "of an order that is " + order.getString(Constants.STATUS);
            }
            long amount = Long.parseLong(amountText);
            long left = Long.parseLong(order.getString(Constants.ORDER_AMOUNT))
                    - Long.parseLong(StringUtils.defaultIfBlank(order.getString("refundedAmount"), "0"))
                    - Long.parseLong(StringUtils.defaultIfBlank(order.getString("splitAmount"), "0"));
            if (amount <= 0 || amount > left) {
                return "amount exceeds the order amount";
            }
            order.put(key, String.valueOf(amount + Long.parseLong(StringUtils.defaultIfBlank(order.getString(key), "0"))));
            return null;
        }
    }

    /** How many refunds the merchant took of an order. */
    private long refundCount(String merchantId, String orderRequestId) {
        return refunds.entrySet().stream().filter(refund -> refund.getKey().startsWith(merchantId + "/")
                && (orderRequestId.equals(refund.getValue().getString("orderId"))
                || orderRequestId.equals(refund.getValue().getString("orderRequestId")))).count();
    }

    /** Records what an ACCEPT URL took under the ids of the object and of the objects in its arrays. */
    private void record(String prefix, JSONObject object, JSONObject record) {
        for (String[] lookup : LOOKUPS) {
            if (StringUtils.isNotBlank(object.getString(lookup[1]))) {
                records.put(prefix + lookup[1] + "=" + object.getString(lookup[1]), record);
            }
        }
        for (Object value : object.values()) {
            for (int i = 0; value instanceof JSONArray && i < ((JSONArray) value).size(); i++) {
                if (((JSONArray) value).get(i) instanceof JSONObject) {
                    record(prefix, ((JSONArray) value).getJSONObject(i), record);
                }
            }
        }
    }

    /**
     * Sells the cards of a PREPAY_SELL answer or destroys the card of a PREPAY_DESTROY one, the numbers and passwords
     * that go back encrypted with the merchant's prepaid-card key (prepay-config's grantPublicKey); or says why not.
     */
    private String prepaid(Kind kind, JSONObject answer) {
        String merchantId = answer.getString(Constants.MERCHANT_ID);
        String publicKey = PrepayConfigurationUtils.getGrantPublicKey(merchantId);
        try {
            if (kind == Kind.PREPAY_SELL) {
                JSONArray cards = new JSONArray();
                for (int i = 0; i < answer.getIntValue("number"); i++) {
                    String cardNo = "8" + String.format("%015d", (random.nextLong() & Long.MAX_VALUE) % 1000000000000000L);
                    String password = String.format("%06d", random.nextInt(1000000));
                    JSONObject sold = new JSONObject();
                    sold.put(Constants.MERCHANT_ID, merchantId);
                    sold.put("password", password);
                    sold.put("amount", StringUtils.defaultIfBlank(answer.getString("amount"), "0"));
                    sold.put("items", new JSONArray());
                    prepaidCards.put(cardNo, sold);
                    JSONObject card = new JSONObject();
                    card.put("cardNo", RSAUtils.encryptByPublicKey(cardNo, publicKey));
                    card.put("password", RSAUtils.encryptByPublicKey(password, publicKey));
                    cards.add(card);
                }
                answer.put("card", cards);
                return null;
            }
            String cardNo = answer.getString("cardNo");
            JSONObject card = soldCard(merchantId, cardNo);
            if (card == null || !card.getString("password").equals(answer.getString("password"))) {
                return "no prepaid card of this cardNo and password";
            }
            prepaidCards.remove(cardNo);
            answer.remove("password");
            answer.put("cardNo", RSAUtils.encryptByPublicKey(cardNo, publicKey));
            return null;
        } catch (Exception e) {
            return "no prepaid-card key for merchant " + merchantId + ": " + e;
        }
    }

    /** The merchant's prepaid card of this number, sold and not destroyed; or null. */
    private JSONObject soldCard(String merchantId, String cardNo) {
        JSONObject card = prepaidCards.get(StringUtils.defaultString(cardNo));
        return card != null && card.getString(Constants.MERCHANT_ID).equals(merchantId) ? card : null;
    }

    /**
     * Pays a PREPAY_PAY answer with its prepaid cards, each card's amount from what is left on it, and answers the cards as
     * destoryCards with what each paid and what is left; or says why not (nothing is taken then).
     */
    private synchronized String payWithCards(JSONObject answer) {
        JSONArray nonBankCards = answer.getJSONArray("nonBankCards");
        for (int i = 0; nonBankCards != null && i < nonBankCards.size(); i++) {
            JSONObject paying = nonBankCards.getJSONObject(i);
            JSONObject card = soldCard(answer.getString(Constants.MERCHANT_ID), paying.getString("cardNo"));
            if (card == null || !card.getString("password").equals(paying.getString("cardPassword"))) {
                return "no prepaid card of this cardNo and password: " + paying.getString("cardNo");
            }
            if (paying.getLongValue("amount") <= 0 || paying.getLongValue("amount") > card.getLongValue("amount")) {
                return "amount exceeds what is left on prepaid card " + paying.getString("cardNo");
            }
        }
        JSONArray destoryCards = new JSONArray();
        for (int i = 0; nonBankCards != null && i < nonBankCards.size(); i++) {
            JSONObject paying = nonBankCards.getJSONObject(i);
            JSONObject card = prepaidCards.get(paying.getString("cardNo"));
            synchronized (card) {
                card.put("amount", String.valueOf(card.getLongValue("amount") - paying.getLongValue("amount")));
                JSONObject item = new JSONObject();
                item.put("orderId", answer.getString(Constants.REQUEST_ID));
                item.put(Constants.STATUS, Constants.SUCCESS);
                item.put("createDateTime", now());
                item.put("completeDateTime", now());
                card.getJSONArray("items").add(item);
                JSONObject destoryCard = new JSONObject();
                destoryCard.put("cardNo", paying.getString("cardNo"));
                destoryCard.put("cardType", answer.getString("cardType"));
                destoryCard.put("tradeAmount", paying.getString("amount"));
                destoryCard.put("balanceAmount", card.getString("amount"));
                destoryCards.add(destoryCard);
            }
        }
        answer.remove("nonBankCards");
        answer.put("destoryCards", destoryCards);
        return null;
    }

    /** An HG member's CNY balance from the HG calls that name it. */
    private long memberBalance(String merchantId, String memberId) {
        // url key, the member's field, the amount's, the currency's, and whether it adds to the member
        String[][] moves = {{"hg.recharge.url", "rechargeMemberId", "orderAmount", "orderCurrency", "+"},
                {"hg.transferorder.url", "toMember", "amount", "currency", "+"},
                {"hg.transferorder.url", "fromMember", "amount", "currency", "-"},
                {"hg.payorder.url", "payerMember", "amount", "currency", "-"}};
        long balance = 0;
        for (String[] move : moves) {
            for (Map.Entry<String, JSONObject> record : records.entrySet()) {
                JSONObject call = record.getValue();
                if (record.getKey().startsWith(move[0] + "/" + merchantId + "/" + Constants.REQUEST_ID + "=")
                        && memberId.equals(call.getString(move[1])) && "CNY".equals(call.getString(move[3]))) {
                    balance += ("+".equals(move[4]) ? 1 : -1) * call.getLongValue(move[2]);
                }
            }
        }
        return balance;
    }

    /** Whether the merchant has a paid order of this serial number. */
    private boolean paid(String merchantId, String serialNumber) {
        for (JSONObject order : orders.values()) {
            if (merchantId.equals(order.getString(Constants.MERCHANT_ID)) && Constants.SUCCESS.equals(order.getString(Constants.STATUS))
                    && StringUtils.equals(serialNumber, order.getString(Constants.SERIAL_NUMBER))) {
                return true;
            }
        }
        return false;
    }

    /** Adds a foreign-exchange order's payment and its exchange to it. */
    private static JSONObject withParts(JSONObject order) {
        order.put("payment", part(order, Constants.ORDER_AMOUNT, Constants.ORDER_CURRENCY));
        order.put("foreignExchange", part(order, "amount", "currency"));
        return order;
    }

    /** The payment or the exchange of a foreign-exchange order: its amount and currency, with the order's state. */
    private static JSONObject part(JSONObject order, String amount, String currency) {
        JSONObject part = new JSONObject();
        part.put("amount", order.getString(amount));
        part.put("currency", order.getString(currency));
        part.put(Constants.STATUS, order.getString(Constants.STATUS));
        part.put("completeDateTime", order.getString("completeDateTime"));
        return part;
    }

    /** Takes a withdraw of the merchant's CNY balance, or says why not. */
    private synchronized String withdraw(String merchantId, String amountText) {
        long amount = Long.parseLong(amountText);
        if (amount <= 0 || amount > balance(merchantId, "CNY", null)) {
            return "withdrawAmount exceeds the balance";
        }
        withdrawn.merge(merchantId + "/CNY", amount, Long::sum);
        return null;
    }

    /**
     * Paid orders of a currency less their refunds, splits and withdraws, of orders completed up to the end of
     * {@code date} (a date, or a date and time) if given.
     */
    private long balance(String merchantId, String currency, String date) {
        long balance = -withdrawn.getOrDefault(merchantId + "/" + currency, 0L);
        for (Map.Entry<String, JSONObject> order : orders.entrySet()) {
            JSONObject o = order.getValue();
            synchronized (o) {
                if (order.getKey().startsWith(merchantId + "/") && Constants.SUCCESS.equals(o.getString(Constants.STATUS))
                        && currency.equals(o.getString(Constants.ORDER_CURRENCY))
                        && (date == null || o.getString("completeDateTime").compareTo(date + " 23:59:59") <= 0)) {
                    balance += Long.parseLong(o.getString(Constants.ORDER_AMOUNT)) - Long.parseLong(o.getString("refundedAmount"))
                            - Long.parseLong(StringUtils.defaultIfBlank(o.getString("splitAmount"), "0"));
                }
            }
        }
        return balance;
    }

    /** Pays the unpaid order of the cashier URL's serial number. */
    private String payAtCashier(String query) {
        // Any request to the cashier path that carries a known serialNumber pays that order at
        // once, with no payment page and nothing from the payer. The gateway's cashier instead has
        // the payer pay there before the order is paid and the notice goes out.
        String serial = StringUtils.substringAfter(query, "serialNumber=");
        Runnable pay = unpaid.remove(serial);
        if (pay == null) {
            return query;
        }
        pay.run();
        return "order " + serial + " paid";
    }

    private String cashierUrl(String serial) {
        return "http://127.0.0.1:" + getPort() + CASHIER_PATH + "?serialNumber=" + serial;
    }

    private void sendCode(String merchantId, String bindCardId, String phoneNumber) {
        // The code is only printed to standard output and kept in sentCodes, where sentCode reads
        // it back; the phone number shows up only in that printed line. The gateway instead sends
        // the code to the payer's phone by SMS.
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(merchantId + "/" + bindCardId, code);
        System.out.println("SMS to the payer of bank card " + bindCardId
                + (phoneNumber == null ? "" : " (" + phoneNumber + ")") + ": code " + code);
    }

    private static JSONObject copy(JSONObject json) {
        synchronized (json) {
            return JSON.parseObject(json.toJSONString());
        }
    }

    /** The request's fields without its hmac. */
    private static JSONObject echo(JSONObject request) {
        JSONObject answer = copy(request);
        answer.remove(Constants.HMAC);
        return answer;
    }

    private static JSONObject error(JSONObject request, String message) {
        JSONObject error = new JSONObject();
        error.put(Constants.MERCHANT_ID, request.getString(Constants.MERCHANT_ID));
        error.put(Constants.REQUEST_ID, request.getString(Constants.REQUEST_ID));
        error.put(Constants.STATUS, Constants.ERROR);
        error.put(Constants.ERROR_MSG, message);
        return error;
    }

    /**
     * Posts the notice as the gateway does, in the call's form: the plain form as the body; the others
     * with data in the body, encryptKey and merchantId in headers.
     */
    private void notice(final Call call, final String notifyUrl, JSONObject answer) {
        if (StringUtils.isBlank(notifyUrl)) {
            return;
        }
        final JSONObject notice = copy(answer);
        notice.remove("refundedAmount");
        notifier.submit(() -> {
            String reply;
            try {
                JSONObject sealed = seal(call, notice, 2);
                HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty(Constants.MERCHANT_ID, sealed.getString(Constants.MERCHANT_ID));
                JSONObject body = sealed;
                if (call.form != Form.PLAIN) {
                    connection.setRequestProperty("encryptKey", sealed.getString("encryptKey"));
                    body = new JSONObject();
                    body.put("data", sealed.getString("data"));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(Environment.DEFAULT_CHARSET));
                }
                try (InputStream in = connection.getInputStream()) {
                    reply = IOUtils.toString(in, Environment.DEFAULT_CHARSET).trim();
                }
            } catch (Exception e) {
                reply = "not delivered: " + e;
            }
            deliveredNotices.add(notifyUrl + " -> " + reply);
            System.out.println("notice posted to " + notifyUrl + " -> " + reply);
        });
    }

    private synchronized String nextSerialNumber() {
        return String.valueOf(++serialNumber);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void reply(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(Environment.DEFAULT_CHARSET);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the stand-in on the port of the configured gateway URLs, with the keys of stubs/keys. */
    public static void main(String[] args) throws Exception {
        int port = URI.create(ConfigurationUtils.getValue("icc.order.api.url")).getPort();
        GatewayCipher cipher = new GatewayCipher(new File("stubs/keys/gateway.p12"), "123456", new File("stubs/keys"));
        new GatewayStub(cipher, port, configuredPaths()).start();
        System.out.println("gateway stand-in listening on 127.0.0.1:" + port);
    }
}
