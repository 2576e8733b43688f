/*
 * Posts a request body to a gateway URL over HttpURLConnection and returns the reply. Every public
 * method funnels into send, which opens a fresh connection per call, writes the body in the SDK
 * default charset, reads the normal or the error stream depending on the status code, and always
 * disconnects. post, post2 and post3 differ only in the Content-Type they take from
 * ConfigurationUtils, and they return just the body. sdkPost builds the request, takes the
 * Content-Type from the merchant's cipher support, then wraps code and body in an HttpJsonResponse
 * and decrypts it before returning.
 */
package com.galriria.sdk;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.builder.BuilderSupportWrap;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.core.response.HttpJsonResponse;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.UnknownException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网关请求工具类, 以POST方式发送请求报文
 */
public class HttpClientUtils {

    static final Logger LOGGER = LoggerFactory.getLogger(HttpClientUtils.class);

    /**
     * Connect timeout in milliseconds: after 30000 ms, or 30 seconds, the attempt fails with a
     * SocketTimeoutException, which is an IOException, so send rethrows it as UnknownException.
     */
    private static final int CONNECT_TIMEOUT = 30000;

    /**
     * Read timeout in milliseconds (60 seconds); a stalled reply also ends as a
     * SocketTimeoutException and so as UnknownException.
     */
    private static final int READ_TIMEOUT = 60000;

    /**
     * POST请求, contentType为http.content.type
     */
    public static String post(String url, String body) {
        // A null language makes send leave out the Accept-Language header.
        return post(url, body, null);
    }

    /**
     * POST请求, contentType为http.content.type, 指定语言
     */
    public static String post(String url, String body, String language) {
        // The status code is dropped here, so a 4xx or 5xx reply comes back as its error body
        // rather than as an exception.
        return send(url, body, ConfigurationUtils.getHttpContentType(), language).body;
    }

    /**
     * POST请求, contentType为http.content.type.v2
     */
    public static String post2(String url, JSONObject requestData) {
        // The JSONObject is serialized with fastjson's toJSONString before any connection is
        // opened.
        return send(url, requestData.toJSONString(), ConfigurationUtils.getHttpContentTypeV2(), null).body;
    }

    /**
     * POST请求, contentType为http.content.type.v3
     */
    public static String post3(String url, JSONObject requestData) {
        return send(url, requestData.toJSONString(), ConfigurationUtils.getHttpContentTypeV3(), null).body;
    }

    /**
     * 加密请求并解密响应, contentType由商户使用的加解密实现提供
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> HttpReponse<T> sdkPost(String url, BuilderSupportWrap builder) throws RequestParamException, ResponseDecryptException {
        JSONObject requestData;
        String contentType;
        // Building the request and looking up the cipher support share one try: an
        // IllegalArgumentException from either becomes RequestParamException, and any other
        // exception, checked or not, becomes UnknownException.
        try {
            requestData = builder.buildRequestParam();
            contentType = CipherWrapper.getSdkEncryptDecryptSupport(builder.getMerchantId(), builder.getPartnerId()).getContentType();
        } catch (IllegalArgumentException e) {
            throw new RequestParamException(e.getMessage());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        LOGGER.info("sdkPost url:[{}],requestData:[{}]", url, requestData);
        // HTTP error codes do not throw here; the code travels on in Result so the response object
        // can keep it.
        Result result = send(url, requestData.toJSONString(), contentType, null);
        HttpJsonResponse response = new HttpJsonResponse(result.code, result.body, null);
        // Decryption runs before the cast and return, and any ResponseDecryptException it throws
        // propagates out of sdkPost.
        response.decryptResponse();
        // The raw cast lets the caller choose T; the compiler cannot check that T matches what
        // HttpJsonResponse holds.
        return (HttpReponse) response;
    }

    private static Result send(String url, String body, String contentType, String language) {
        HttpURLConnection connection = null;
        try {
            // A malformed url throws MalformedURLException, an IOException, so it also ends as
            // UnknownException.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // setDoOutput(true) must come before getOutputStream, otherwise HttpURLConnection
            // refuses to hand out a body stream.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // Blank values are treated like null, so a language of only spaces sends no header.
            if (StringUtils.isNotBlank(language)) {
                connection.setRequestProperty("Accept-Language", language);
            }
            // try-with-resources closes the output stream before getResponseCode, which then
            // completes the exchange and waits for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(Environment.DEFAULT_CHARSET));
            }
            int code = connection.getResponseCode();
            // Codes below 400, such as 200 or 302, are read from getInputStream; 400 and above use
            // getErrorStream, because getInputStream throws an IOException for them.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when the server sent no body; the body is then the
            // empty string.
            String responseBody = in == null ? "" : IOUtils.toString(in, Environment.DEFAULT_CHARSET);
            LOGGER.info("url:[{}],responseCode:[{}]", url, code);
            return new Result(code, responseBody);
        } catch (IOException e) {
            throw new UnknownException(e);
        } finally {
            // connection stays null if new URL or openConnection failed, so this guard avoids a
            // NullPointerException in the finally block.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Immutable pair of status code and body passed from send to its callers; the outer class
     * reads its private fields directly.
     */
    private static class Result {
        private final int code;
        private final String body;

        Result(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
