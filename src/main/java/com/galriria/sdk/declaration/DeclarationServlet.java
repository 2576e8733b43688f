/*
 * Turns flat HTTP request parameters into a merchant declaration request, submits it through
 * DeclarationExecuter and writes the outcome back to the response as HTML-style text. GET and POST
 * requests take the same path. doPost fills one builder from grouped entity objects: base info,
 * bank card, authorization, certificate, up to three contacts, contract, up to twelve payment
 * profiles and a settlement profile. It then makes a single declare call. The result arrives
 * either through one of the listener callbacks or as one of four caught exception types, and in
 * every case a status label plus detail is printed to the same writer. All per-request data lives
 * in local variables of doPost, not in fields.
 */
package com.galriria.sdk.declaration;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.DeclarationBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.BankCardInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.BaseInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.CertificateContacts;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.CertificateInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.ContractInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.DesireAuthInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.PaymentProfile;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.SettlementProfile;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.DeclarationExecuter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 商户报备servlet
 */
public class DeclarationServlet extends HttpServlet {
    final static Logger LOGGER = LoggerFactory.getLogger(DeclarationServlet.class);

    /**
     * Delegates to doPost, so a GET carrying query-string parameters follows exactly the same
     * build-and-declare path as a form POST; there is no GET-specific handling.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPost(req, resp);
    }

    /**
     * Reads every field as a raw request parameter, attaches grouped entity objects to one
     * DeclarationBuilder, then runs a single declare call and prints its outcome. No value is
     * trimmed, parsed or checked for presence in this method. An absent parameter reaches the
     * entity setters as null and an empty form field as an empty string, so whatever checking
     * happens takes place outside this method. The response writer is obtained only after the
     * builder is fully populated.
     */
    @Override
    protected void doPost(HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        //商户id
        String merchantId = req.getParameter("merchantId");
        //请求号
        String requestId = req.getParameter("requestId");
        //服务操作方式
        String operationType = req.getParameter("operationType");
        //通知地址
        String notifyUrl = req.getParameter("notifyUrl");
        //扩展信息
        String extendedParameters = req.getParameter("extendedParameters");

        // The merchant id goes into the builder's constructor rather than a setter, so it is fixed
        // before any other field is set; the four header values below are then applied through
        // setters.
        DeclarationBuilder builder = new DeclarationBuilder(merchantId);
        builder.setRequestId(requestId);
        builder.setOperationType(operationType);
        builder.setNotifyUrl(notifyUrl);
        builder.setExtendedParameters(extendedParameters);

        String signedType = req.getParameter("signedType");
        String signedName = req.getParameter("signedName");
        String registerRole = req.getParameter("registerRole");
        String cerType = req.getParameter("cerType");
        String signedShorthand = req.getParameter("signedShorthand");
        String businessAddressProvince = req.getParameter("businessAddressProvince");
        String businessAddressCity = req.getParameter("businessAddressCity");
        String businessAddressArea = req.getParameter("businessAddressArea");
        String businessAddress = req.getParameter("businessAddress");
        String contactName = req.getParameter("contactName");
        String contactEmail = req.getParameter("contactEmail");
        String contactPhone = req.getParameter("contactPhone");
        String businessClassification = req.getParameter("businessClassification");
        String desireAuth = req.getParameter("desireAuth");
        // BaseInfo collects the fourteen parameters read just above, each passed unchanged to the
        // setter of the matching name.
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setSignedType(signedType);
        baseInfo.setSignedName(signedName);
        baseInfo.setRegisterRole(registerRole);
        baseInfo.setCerType(cerType);
        baseInfo.setSignedShorthand(signedShorthand);
        baseInfo.setBusinessAddressProvince(businessAddressProvince);
        baseInfo.setBusinessAddressCity(businessAddressCity);
        baseInfo.setBusinessAddressArea(businessAddressArea);
        baseInfo.setBusinessAddress(businessAddress);
        baseInfo.setContactName(contactName);
        baseInfo.setContactEmail(contactEmail);
        baseInfo.setContactPhone(contactPhone);
        baseInfo.setBusinessClassification(businessClassification);
        baseInfo.setDesireAuth(desireAuth);
        builder.setBaseInfo(baseInfo);

        String bankName = req.getParameter("bankName");
        String bankBranchName = req.getParameter("bankBranchName");
        String accountName = req.getParameter("accountName");
        String bankCardNo = req.getParameter("bankCardNo");
        String cityCode = req.getParameter("cityCode");
        String provinceCode = req.getParameter("provinceCode");
        String accountType = req.getParameter("accountType");
        String liquidationType = req.getParameter("liquidationType");
        String withdrawRateType = req.getParameter("withdrawRateType");
        String withdrawRate = req.getParameter("withdrawRate");
        // reserveDays is read once here and used twice, on the bank card info below and again on
        // the settlement profile further down, so both objects always receive the same value.
        String reserveDays = req.getParameter("reserveDays");
        BankCardInfo bankCardInfo = new BankCardInfo();
        // The value of the "bankName" request parameter is stored through setBankCode, so a client
        // sends the bank code under the bankName key.
        bankCardInfo.setBankCode(bankName);
        bankCardInfo.setBankBranchName(bankBranchName);
        bankCardInfo.setAccountName(accountName);
        bankCardInfo.setBankCardNo(bankCardNo);
        bankCardInfo.setCityCode(cityCode);
        bankCardInfo.setProvinceCode(provinceCode);
        bankCardInfo.setAccountType(accountType);
        bankCardInfo.setLiquidationType(liquidationType);
        bankCardInfo.setWithdrawRateType(withdrawRateType);
        bankCardInfo.setWithdrawRate(withdrawRate);
        bankCardInfo.setReserveDays(reserveDays);
        builder.setBankCardInfo(bankCardInfo);

        String legalPersonName = req.getParameter("legalPersonName");
        String legalPersonIdNo = req.getParameter("legalPersonIdNo");
        String legalPersonPhoneNo = req.getParameter("legalPersonPhoneNo");
        // DesireAuthInfo reads legalPersonName, legalPersonIdNo and legalPersonPhoneNo. The
        // certificate section below reads its legal-person fields from differently named
        // parameters (cerLegalPersonName, cerLegalPersonIdNo, legalPersonPhone), so the two
        // objects can carry different values, and filling one set of form fields leaves the other
        // null.
        DesireAuthInfo desireAuthInfo = new DesireAuthInfo();
        desireAuthInfo.setLegalPersonName(legalPersonName);
        desireAuthInfo.setLegalPersonIdNo(legalPersonIdNo);
        desireAuthInfo.setLegalPersonPhoneNo(legalPersonPhoneNo);
        builder.setDesireAuthInfo(desireAuthInfo);

        String cerLegalPersonName = req.getParameter("cerLegalPersonName");
        String profession = req.getParameter("profession");
        String legalPersonPhone = req.getParameter("legalPersonPhone");
        String cerLlegalPersonIdType = req.getParameter("cerLlegalPersonIdType");
        String cerLegalPersonIdNo = req.getParameter("cerLegalPersonIdNo");
        String idEffectiveDateStart = req.getParameter("idEffectiveDateStart");
        String idEffectiveDateEnd = req.getParameter("idEffectiveDateEnd");
        String cerNoType = req.getParameter("cerNoType");
        String cerNo = req.getParameter("cerNo");
        String cerEffectiveDateStart = req.getParameter("cerEffectiveDateStart");
        String cerEffectiveDateEnd = req.getParameter("cerEffectiveDateEnd");
        String sellingArea = req.getParameter("sellingArea");
        String staffSize = req.getParameter("staffSize");
        String tradingScenarios = req.getParameter("tradingScenarios");
        String webSite = req.getParameter("webSite");
        String webSiteName = req.getParameter("webSiteName");
        String icp = req.getParameter("icp");
        String appName = req.getParameter("appName");
        String wechatAppletName = req.getParameter("wechatAppletName");
        String testAccountInfo = req.getParameter("testAccountInfo");
        String businessLicensePath = req.getParameter("businessLicensePath");
        String openAccountPath = req.getParameter("openAccountPath");
        String legalIdCardProsPath = req.getParameter("legalIdCardProsPath");
        String legalIdCardConsPath = req.getParameter("legalIdCardConsPath");
        String desireAuthPath = req.getParameter("desireAuthPath");
        String desireAuthOtherPath = req.getParameter("desireAuthOtherPath");
        String holdingIdCardPath = req.getParameter("holdingIdCardPath");
        String webSitePath = req.getParameter("webSitePath");
        String wechatAppletPath = req.getParameter("wechatAppletPath");
        String appPath = req.getParameter("appPath");
        String otherCerPath = req.getParameter("otherCerPath");
        String legalPersonBankCardPath = req.getParameter("legalPersonBankCardPath");
        // CertificateInfo gathers identity document, business scope, online channel and file-path
        // parameters. The path values are copied as plain strings; nothing is uploaded or read
        // from disk in this servlet.
        CertificateInfo certificateInfo = new CertificateInfo();
        certificateInfo.setLegalPersonPhone(legalPersonPhone);
        certificateInfo.setProfession(profession);
        // The cer prefix exists only on the request keys: cerLegalPersonName,
        // cerLlegalPersonIdType and cerLegalPersonIdNo land in the unprefixed legal-person
        // setters.
        certificateInfo.setLegalPersonName(cerLegalPersonName);
        certificateInfo.setLegalPersonIdType(cerLlegalPersonIdType);
        certificateInfo.setLegalPersonIdNo(cerLegalPersonIdNo);
        certificateInfo.setIdEffectiveDateStart(idEffectiveDateStart);
        certificateInfo.setIdEffectiveDateEnd(idEffectiveDateEnd);
        certificateInfo.setCerNoType(cerNoType);
        certificateInfo.setCerNo(cerNo);
        certificateInfo.setCerEffectiveDateStart(cerEffectiveDateStart);
        certificateInfo.setCerEffectiveDateEnd(cerEffectiveDateEnd);
        certificateInfo.setSellingArea(sellingArea);
        certificateInfo.setStaffSize(staffSize);
        certificateInfo.setTradingScenarios(tradingScenarios);
        certificateInfo.setWebSite(webSite);
        certificateInfo.setWebSiteName(webSiteName);
        certificateInfo.setIcp(icp);
        certificateInfo.setAppName(appName);
        certificateInfo.setWechatAppletName(wechatAppletName);
        certificateInfo.setTestAccountInfo(testAccountInfo);
        certificateInfo.setBusinessLicensePath(businessLicensePath);
        certificateInfo.setOpenAccountPath(openAccountPath);
        certificateInfo.setLegalIdCardProsPath(legalIdCardProsPath);
        certificateInfo.setLegalIdCardConsPath(legalIdCardConsPath);
        certificateInfo.setDesireAuthPath(desireAuthPath);
        certificateInfo.setDesireAuthOtherPath(desireAuthOtherPath);
        certificateInfo.setHoldingIdCardPath(holdingIdCardPath);
        certificateInfo.setWebSitePath(webSitePath);
        certificateInfo.setWechatAppletPath(wechatAppletPath);
        certificateInfo.setAppPath(appPath);
        certificateInfo.setOtherCerPath(otherCerPath);
        certificateInfo.setLegalPersonBankCardPath(legalPersonBankCardPath);
        builder.setCertificateInfo(certificateInfo);

        // Up to three contacts are read from fixed key sets whose suffixes are none, 2 and 3.
        // certificateContact is only a scratch reference; each slot creates a fresh object before
        // adding it, so the list never holds the same instance twice.
        List<CertificateContacts> certificateContacts = new ArrayList<CertificateContacts>();
        CertificateContacts certificateContact = null;
        String cerContactName = req.getParameter("cerContactName");
        String cerContactIdType = req.getParameter("cerContactIdType");
        String cerContactIdNo = req.getParameter("cerContactIdNo");
        String effectiveDateStart = req.getParameter("effectiveDateStart");
        String effectiveDateEnd = req.getParameter("effectiveDateEnd");
        String address = req.getParameter("address");
        String equityRatio = req.getParameter("equityRatio");
        // A slot counts only when its name is not blank, where StringUtils.isNotBlank treats null,
        // empty and whitespace-only as blank. The slot's other six fields are copied as they are,
        // even when null. Example: sending only cerContactName3 and its details gives a
        // one-element list, and filled slots always keep their 1, 2, 3 order.
        if (StringUtils.isNotBlank(cerContactName)) {
            certificateContact = new CertificateContacts();
            certificateContact.setName(cerContactName);
            certificateContact.setIdType(cerContactIdType);
            certificateContact.setIdNo(cerContactIdNo);
            certificateContact.setEffectiveDateStart(effectiveDateStart);
            certificateContact.setEffectiveDateEnd(effectiveDateEnd);
            certificateContact.setAddress(address);
            certificateContact.setEquityRatio(equityRatio);
            certificateContacts.add(certificateContact);
        }
        String cerContactName2 = req.getParameter("cerContactName2");
        String cerContactIdType2 = req.getParameter("cerContactIdType2");
        String cerContactIdNo2 = req.getParameter("cerContactIdNo2");
        String effectiveDateStart2 = req.getParameter("effectiveDateStart2");
        String effectiveDateEnd2 = req.getParameter("effectiveDateEnd2");
        String address2 = req.getParameter("address2");
        String equityRatio2 = req.getParameter("equityRatio2");
        // The second slot follows the same rule independently of the first, so it is added even
        // when the first slot's name was blank.
        if (StringUtils.isNotBlank(cerContactName2)) {
            certificateContact = new CertificateContacts();
            certificateContact.setName(cerContactName2);
            certificateContact.setIdType(cerContactIdType2);
            certificateContact.setIdNo(cerContactIdNo2);
            certificateContact.setEffectiveDateStart(effectiveDateStart2);
            certificateContact.setEffectiveDateEnd(effectiveDateEnd2);
            certificateContact.setAddress(address2);
            certificateContact.setEquityRatio(equityRatio2);
            certificateContacts.add(certificateContact);
        }
        String cerContactName3 = req.getParameter("cerContactName3");
        String cerContactIdType3 = req.getParameter("cerContactIdType3");
        String cerContactIdNo3 = req.getParameter("cerContactIdNo3");
        String effectiveDateStart3 = req.getParameter("effectiveDateStart3");
        String effectiveDateEnd3 = req.getParameter("effectiveDateEnd3");
        String address3 = req.getParameter("address3");
        String equityRatio3 = req.getParameter("equityRatio3");
        if (StringUtils.isNotBlank(cerContactName3)) {
            certificateContact = new CertificateContacts();
            certificateContact.setName(cerContactName3);
            certificateContact.setIdType(cerContactIdType3);
            certificateContact.setIdNo(cerContactIdNo3);
            certificateContact.setEffectiveDateStart(effectiveDateStart3);
            certificateContact.setEffectiveDateEnd(effectiveDateEnd3);
            certificateContact.setAddress(address3);
            certificateContact.setEquityRatio(equityRatio3);
            certificateContacts.add(certificateContact);
        }
        // The contact list is always set, even when empty. The payment profiles below differ:
        // their setter is skipped when no slot was filled.
        builder.setCertificateContacts(certificateContacts);

        // ContractInfo takes the four receiver and contract parameters with no presence check, and
        // it is always attached.
        ContractInfo contractInfo = new ContractInfo();
        String receiverName = req.getParameter("receiverName");
        String receiverPhone = req.getParameter("receiverPhone");
        String receiverAddress = req.getParameter("receiverAddress");
        String contractType = req.getParameter("contractType");
        contractInfo.setReceiverAddress(receiverAddress);
        contractInfo.setReceiverName(receiverName);
        contractInfo.setReceiverPhone(receiverPhone);
        contractInfo.setContractType(contractType);
        builder.setContractInfo(contractInfo);

        // Reads twelve numbered payment slots, paymentMode1 through paymentMode12, all with one
        // pattern: a slot is kept only if its paymentMode is not blank, while feeType and
        // feeAmount are copied unchecked. Example: if only paymentMode2 and paymentMode7 are
        // filled, the list holds two profiles in the order 2, 7. A feeAmount sent for a slot with
        // a blank paymentMode is dropped with that slot.
        List<PaymentProfile> paymentProfiles = new ArrayList<PaymentProfile>();
        String paymentMode1 = req.getParameter("paymentMode1");
        String feeType1 = req.getParameter("feeType1");
        String feeAmount1 = req.getParameter("feeAmount1");
        // Each block declares its own local PaymentProfile inside the if, so no object is shared
        // between slots.
        if(StringUtils.isNotBlank(paymentMode1)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode1);
            payment.setFeeType(feeType1);
            payment.setFeeAmount(feeAmount1);
            paymentProfiles.add(payment);
        }
        String paymentMode2 = req.getParameter("paymentMode2");
        String feeType2 = req.getParameter("feeType2");
        String feeAmount2 = req.getParameter("feeAmount2");
        if(StringUtils.isNotBlank(paymentMode2)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode2);
            payment.setFeeType(feeType2);
            payment.setFeeAmount(feeAmount2);
            paymentProfiles.add(payment);
        }
        String paymentMode3 = req.getParameter("paymentMode3");
        String feeType3 = req.getParameter("feeType3");
        String feeAmount3 = req.getParameter("feeAmount3");
        if(StringUtils.isNotBlank(paymentMode3)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode3);
            payment.setFeeType(feeType3);
            payment.setFeeAmount(feeAmount3);
            paymentProfiles.add(payment);
        }
        String paymentMode4 = req.getParameter("paymentMode4");
        String feeType4 = req.getParameter("feeType4");
        String feeAmount4 = req.getParameter("feeAmount4");
        if(StringUtils.isNotBlank(paymentMode4)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode4);
            payment.setFeeType(feeType4);
            payment.setFeeAmount(feeAmount4);
            paymentProfiles.add(payment);
        }
        String paymentMode5 = req.getParameter("paymentMode5");
        String feeType5 = req.getParameter("feeType5");
        String feeAmount5 = req.getParameter("feeAmount5");
        if(StringUtils.isNotBlank(paymentMode5)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode5);
            payment.setFeeType(feeType5);
            payment.setFeeAmount(feeAmount5);
            paymentProfiles.add(payment);
        }
        String paymentMode6 = req.getParameter("paymentMode6");
        String feeType6 = req.getParameter("feeType6");
        String feeAmount6 = req.getParameter("feeAmount6");
        if(StringUtils.isNotBlank(paymentMode6)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode6);
            payment.setFeeType(feeType6);
            payment.setFeeAmount(feeAmount6);
            paymentProfiles.add(payment);
        }
        String paymentMode7 = req.getParameter("paymentMode7");
        String feeType7 = req.getParameter("feeType7");
        String feeAmount7 = req.getParameter("feeAmount7");
        if(StringUtils.isNotBlank(paymentMode7)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode7);
            payment.setFeeType(feeType7);
            payment.setFeeAmount(feeAmount7);
            paymentProfiles.add(payment);
        }
        String paymentMode8 = req.getParameter("paymentMode8");
        String feeType8 = req.getParameter("feeType8");
        String feeAmount8 = req.getParameter("feeAmount8");
        if(StringUtils.isNotBlank(paymentMode8)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode8);
            payment.setFeeType(feeType8);
            payment.setFeeAmount(feeAmount8);
            paymentProfiles.add(payment);
        }
        String paymentMode9 = req.getParameter("paymentMode9");
        String feeType9 = req.getParameter("feeType9");
        String feeAmount9 = req.getParameter("feeAmount9");
        if(StringUtils.isNotBlank(paymentMode9)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode9);
            payment.setFeeType(feeType9);
            payment.setFeeAmount(feeAmount9);
            paymentProfiles.add(payment);
        }
        String paymentMode10 = req.getParameter("paymentMode10");
        String feeType10 = req.getParameter("feeType10");
        String feeAmount10 = req.getParameter("feeAmount10");
        if(StringUtils.isNotBlank(paymentMode10)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode10);
            payment.setFeeType(feeType10);
            payment.setFeeAmount(feeAmount10);
            paymentProfiles.add(payment);
        }
        String paymentMode11 = req.getParameter("paymentMode11");
        String feeType11 = req.getParameter("feeType11");
        String feeAmount11 = req.getParameter("feeAmount11");
        if(StringUtils.isNotBlank(paymentMode11)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode11);
            payment.setFeeType(feeType11);
            payment.setFeeAmount(feeAmount11);
            paymentProfiles.add(payment);
        }
        // The twelfth slot is the last one read. Because the slots are written out rather than
        // looped, a paymentMode13 parameter is ignored unless another block like this one is
        // added.
        String paymentMode12 = req.getParameter("paymentMode12");
        String feeType12 = req.getParameter("feeType12");
        String feeAmount12 = req.getParameter("feeAmount12");
        if(StringUtils.isNotBlank(paymentMode12)){
            PaymentProfile payment = new PaymentProfile();
            payment.setPaymentMode(paymentMode12);
            payment.setFeeType(feeType12);
            payment.setFeeAmount(feeAmount12);
            paymentProfiles.add(payment);
        }
        // When no slot had a paymentMode, setPaymentProfiles is not called, so the builder's
        // payment profiles are left untouched instead of being set to an empty list.
        if(CollectionUtils.isNotEmpty(paymentProfiles)){
            builder.setPaymentProfiles(paymentProfiles);
        }

        String minAmount = req.getParameter("minAmount");
        String settleMode = req.getParameter("settleMode");
        String cycleType = req.getParameter("cycleType");
        String cycleData = req.getParameter("cycleData");
        // The settlement profile reuses reserveDays from the bank card section; its other four
        // fields come from their own parameters, and it is attached whether or not any of them
        // were sent.
        SettlementProfile settle = new SettlementProfile();
        settle.setReserveDays(reserveDays);
        settle.setMinAmount(minAmount);
        settle.setSettleMode(settleMode);
        settle.setCycleType(cycleType);
        settle.setCycleData(cycleData);
        builder.setSettlementProfile(settle);


        // The writer is final so the anonymous listener below can capture it. The callbacks and
        // the exception handlers all write to this one stream.
        final PrintWriter out = resp.getWriter();
        // A new executer is created for each request, so this servlet shares no executer state
        // between requests.
        DeclarationExecuter executer = new DeclarationExecuter();
        try {
            // declare receives the fully populated builder and a listener; which of success,
            // failure or pending is invoked is decided inside the executer. Each callback prints a
            // Chinese status label and then the JSON object serialized with fastjson's
            // toJSONString.
            executer.declare(builder, new ResultListenerAdpater() {

                @Override
                public void success(JSONObject jsonObject) {
                    // The label ends with an HTML line break so that, viewed in a browser, the
                    // JSON body starts on its own line.
                    out.println("请求成功！<br/>");
                    String result = jsonObject.toJSONString();
                    out.print(result);
                }

                @Override
                public void failure(JSONObject jsonObject) {
                    // Same layout as success, differing only in the label, so a client that tells
                    // the outcomes apart has to inspect the label text.
                    out.println("处理失败！<br/>");
                    String result = jsonObject.toJSONString();
                    out.print(result);
                }

                @Override
                public void pending(JSONObject jsonObject) {
                    // Same layout as the other two callbacks, with its own label.
                    out.println("待处理！<br/>");
                    String result = jsonObject.toJSONString();
                    out.print(result);
                }

            });
        } catch (ResponseException e) {
            // Each catch block prints a label and e.toString(), which includes the exception class
            // name and its message. The response is still written normally; no HTTP error status
            // is set here. Exceptions of any other type are not caught and leave doPost.
            out.println("响应异常</br>");
            out.println(e.toString());
        } catch (HmacVerifyException e) {
            // Java rejects a catch clause for a subclass placed after one for its superclass, so
            // this order compiles only because HmacVerifyException is not a subtype of
            // ResponseException. Keep that in mind when reordering these blocks.
            out.println("签名验证异常</br>");
            out.println(e.toString());
        } catch (RequestException e) {
            // Printed with its own label. Like the other handlers, it writes to the same stream
            // that any partial callback output may already have reached.
            out.println("请求异常</br>");
            out.println(e.toString());
        } catch (UnknownException e) {
            // The last of the four caught types; its label and detail follow the same format as
            // the three handlers above.
            out.println("未知异常</br>");
            out.println(e.toString());
        }

    }
}
