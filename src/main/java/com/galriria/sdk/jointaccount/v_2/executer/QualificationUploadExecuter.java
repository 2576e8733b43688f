/*
 * Posts an encrypted joint-account qualification upload to the configured upload URL, then
 * decrypts the reply and runs the inherited verifyHmacOrder on it. It either passes the reply to
 * the listener on a SUCCESS status or throws a ResponseException carrying it.
 */
package com.galriria.sdk.jointaccount.v_2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.jointaccount.v_2.builder.QualificationUploadBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 联合账户资质上传请求执行器
 */
public class QualificationUploadExecuter extends Executer{
	
	static final Logger LOGGER = LoggerFactory.getLogger(QualificationUploadExecuter.class);
	
	/**
	 * 提交资质上传请求，失败抛出相应的异常
	 */
	public void upload(QualificationUploadBuilder qualificationUploadBuilder, ResultListener listener) {
		if(listener == null){throw new NullPointerException();}
		LOGGER.info("url:["+ConfigurationUtils.getJointUploadQualificationUrl()+"]");
		// encryptBuild() runs here only for the log and runs again in the post below, so the
		// logged body and the sent body come from two separate builds.
		LOGGER.info("builder.encryptBuild():["+qualificationUploadBuilder.encryptBuild()+"]");
		
		String responseStr = HttpClientUtils.post2(ConfigurationUtils.getJointUploadQualificationUrl(), qualificationUploadBuilder.encryptBuild());
		
		LOGGER.info("responseStr:["+responseStr+"]");
		
		JSONObject response = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch) ;				
		response = CipherWrapper.decryptWrap(response);
		verifyHmacOrder(response);
		String status = response.getString(Constants.STATUS);
		// A reply with no status reads as null, fails this equals check and ends in the exception
		// branch.
		if(Constants.SUCCESS.equals(status)){
			listener.success(response);
			
		}else {
			//校验是否请求成功，不成功则抛出ResponseException
			throw new ResponseException(response);
		}
	}

}
