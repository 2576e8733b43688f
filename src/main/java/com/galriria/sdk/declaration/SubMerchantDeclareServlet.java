/*
 * Submits a sub-merchant registration request assembled from three groups of request parameters.
 * The first group is the basic merchant fields, set directly on a SubMerchantDeclareBuilder. The
 * second is the certificate and identity fields, gathered into one SubMerchantCertificate. The
 * third is three risk-survey answers, each wrapped in its own SubMerchantRiskDoc. The builder is
 * then run through SubMerchantDeclareExecuter.bothSubMerchantDeclare with a listener that prints
 * the success, failure or pending JSON. Four SDK exception types are written out as labelled text,
 * and GET is served by POST.
 */
package com.galriria.sdk.declaration;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.declaration.v_3.subMerchant.builder.SubMerchantDeclareBuilder;
import com.galriria.sdk.declaration.v_3.subMerchant.executer.SubMerchantDeclareExecuter;
import com.galriria.sdk.entity.SubMerchantCertificate;
import com.galriria.sdk.entity.SubMerchantRiskDoc;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 子商户注册申请处理页面
 */
public class SubMerchantDeclareServlet extends HttpServlet {
	/**
	 * An explicit serialization ID is declared, as HttpServlet is Serializable.
	 */
	private static final long serialVersionUID = 2497496473547201491L;
	final static Logger LOGGER = LoggerFactory
			.getLogger(SubMerchantDeclareServlet.class);

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	/**
	 * Unlike the other handlers, this one neither logs the User-agent nor redirects; it reads
	 * every field straight from the request.
	 */
	protected void doPost(final HttpServletRequest req,
			final HttpServletResponse resp) throws ServletException,
			IOException {

		// 商户ID
		String merchantId = req.getParameter("merchantId");
		// 商户请求ID
		String requestId = req.getParameter("requestId");
		// 操作类型
		String operationType = req.getParameter("operationType");

		// 子商户号
		String subMerchantId = req.getParameter("subMerchantId");
		// 签约名称
		String signedName = req.getParameter("signedName");
		// 联系人邮箱
		String email = req.getParameter("email");
		// 联系人电话
		String phone = req.getParameter("phone");
		// 经营范围
		String businessScope = req.getParameter("businessScope");
		// 第三方商户用户ID
		String authUserId = req.getParameter("authUserId");
		// 第三方商户企业ID
		String authEnterpriseId = req.getParameter("authEnterpriseId");
		// 是否已同意协议
		String hasAgreeProtocol = req.getParameter("hasAgreeProtocol");

		// 注册角色
		String registerRole = req.getParameter("registerRole");
		// 营业执照图片路径
		String businessLicensePath = req
				.getParameter("businessLicensePath");
		// 开户许可证图片路径 
		String openAccountPath = req.getParameter("openAccountPath");
		// 法人身份证正面图片路径
		String legalIdCardProsPath = req
				.getParameter("legalIdCardProsPath");
		// 法人身份证背面图片路径
		String legalIdCardConsPath = req
				.getParameter("legalIdCardConsPath");
		// 其他证件图片路径
		String otherCerPath = req.getParameter("otherCerPath");
		// 结算银行卡照片路径
		String settleBankCardPath = req
				.getParameter("settleBankCardPath");
		// 开户名称
		String name = req.getParameter("name");
		// 证件类型
		String idType = req.getParameter("idType");
		// 证件号码
		String idNo = req.getParameter("idNo");
		// 有效期起始日期
		String effectiveDateStart = req
				.getParameter("effectiveDateStart");
		// 有效期截止日期
		String effectiveDateEnd = req.getParameter("effectiveDateEnd");

		// 风险调查项
		String register_amount = req.getParameter("REGISTER_AMOUNT");
		// The risk answers are read from upper-case parameter names that match the doc codes
		// assigned to them below.
		String staff_size = req.getParameter("STAFF_SIZE");
		String office_space = req.getParameter("OFFICE_SPACE");

		// 构造请求
		SubMerchantDeclareBuilder builder = new SubMerchantDeclareBuilder(
				merchantId);
		
		// The basic fields are chained onto the builder as read, so any absent parameter is set as
		// null.
		builder.setRequestId(requestId)
				.setOperationType(operationType)
				.setSubMerchantId(subMerchantId).setSignedName(signedName)
				.setEmail(email).setPhone(phone)
				.setBusinessScope(businessScope).setAuthUserId(authUserId)
				.setAuthEnterpriseId(authEnterpriseId)
				.setHasAgreeProtocol(hasAgreeProtocol);

		// All certificate fields are set on this one object before it is handed to the builder.
		SubMerchantCertificate certificate = new SubMerchantCertificate();
		certificate.setRegisterRole(registerRole);
		certificate.setBusinessLicensePath(businessLicensePath);
		certificate.setOpenAccountPath(openAccountPath);
		certificate.setLegalIdCardProsPath(legalIdCardProsPath);
		certificate.setLegalIdCardConsPath(legalIdCardConsPath);
		certificate.setOtherCerPath(otherCerPath);
		certificate.setSettleBankCardPath(settleBankCardPath);
		certificate.setName(name);
		certificate.setIdType(idType);
		certificate.setIdNo(idNo);
		certificate.setEffectiveDateStart(effectiveDateStart);
		certificate.setEffectiveDateEnd(effectiveDateEnd);

		// The builder receives the certificate only after every field has been filled in.
		builder.setDeclarationSubMerchantCertificate(certificate);

		// Each answer gets its own SubMerchantRiskDoc with a fixed code; for example, a request
		// carrying STAFF_SIZE=50 yields a doc with code "STAFF_SIZE" and answer "50".
		SubMerchantRiskDoc registerAmount = new SubMerchantRiskDoc();
		SubMerchantRiskDoc staffSize = new SubMerchantRiskDoc();
		SubMerchantRiskDoc officeSpace = new SubMerchantRiskDoc();
		// The codes are literal strings rather than values from the request, so all three docs are
		// always created, even when an answer parameter is missing and the answer is null.
		registerAmount.setDocCode("REGISTER_AMOUNT");
		registerAmount.setAnswer(register_amount);

		staffSize.setDocCode("STAFF_SIZE");
		staffSize.setAnswer(staff_size);

		officeSpace.setDocCode("OFFICE_SPACE");
		officeSpace.setAnswer(office_space);

		// The three docs are added one at a time in the order register amount, staff size, office
		// space.
		builder.addDeclarationSubMerchantRiskDoc(registerAmount);
		builder.addDeclarationSubMerchantRiskDoc(staffSize);
		builder.addDeclarationSubMerchantRiskDoc(officeSpace);

		// The writer is fetched before execution and made final because the three callbacks and
		// the catch blocks all print to it.
		final PrintWriter out = resp.getWriter();
		SubMerchantDeclareExecuter executer = new SubMerchantDeclareExecuter();
		try {
			// This executer method takes the same kind of listener, but here success, failure and
			// pending are overridden instead of redirect, and nothing is stored in the session.
			executer.bothSubMerchantDeclare(builder,
					new ResultListenerAdpater() {

						// A label line is printed first, then the full JSON text with print, so no
						// newline follows it.
						@Override
						public void success(JSONObject jsonObject) {
							out.println("请求成功！<br/>");
							String result = jsonObject.toJSONString();
							out.print(result);
						}

						// The failure outcome prints its own label followed by the returned JSON.
						@Override
						public void failure(JSONObject jsonObject) {
							out.println("处理失败！<br/>");
							String result = jsonObject.toJSONString();
							out.print(result);
						}

						// The pending outcome is reported the same way, with its own label.
						@Override
						public void pending(JSONObject jsonObject) {
							out.println("待处理！<br/>");
							String result = jsonObject.toJSONString();
							out.print(result);
						}
					});
		} catch (ResponseException e) {
			// Each handler writes a label and the exception's toString(); exception types other
			// than these four propagate out of doPost.
			out.println("响应异常</br>");
			out.println(e.toString());
		} catch (HmacVerifyException e) {
			out.println("签名验证异常</br>");
			out.println(e.toString());
		} catch (RequestException e) {
			out.println("请求异常</br>");
			out.println(e.toString());
		} catch (UnknownException e) {
			out.println("未知异常</br>");
			out.println(e.toString());
		}
	}

}
