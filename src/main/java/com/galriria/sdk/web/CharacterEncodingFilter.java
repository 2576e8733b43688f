/*
 * Sets UTF-8 as the request character encoding and a UTF-8 HTML content type on every response,
 * then passes the pair down the filter chain.
 */
package com.galriria.sdk.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 演示页面请求与响应统一使用UTF-8编码
 */
public class CharacterEncodingFilter implements Filter {

	private static final String ENCODING = "UTF-8";

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		// Must happen before any parameter is read, because the servlet API ignores a request
		// encoding set after the body has been parsed.
		req.setCharacterEncoding(ENCODING);
		// A later servlet can still replace this content type.
		resp.setContentType("text/html; charset=" + ENCODING);
		chain.doFilter(req, resp);
	}

	@Override
	public void destroy() {
	}
}
