/*
 * Unchecked exception for a failed HMAC check that carries either a cause or message, or the
 * source text with both HMAC values, which toString prints.
 */
package com.galriria.sdk.exception;

/**验签异常*/
public class HmacVerifyException extends RuntimeException {

	public HmacVerifyException(Throwable cause) {
		super(cause);
	}

	public HmacVerifyException(String message){
		super(message);
	}

	/**
	 * These three fields stay null when built through the cause or message constructors.
	 */
	private String source;
	
	private String sourceHmac;
	
	private String desHmac;
	
	/**
	 * Sets no message, so getMessage returns null here.
	 */
	public HmacVerifyException(String source,String sourceHmac,String desHmac){
		this.source = source;
		this.sourceHmac = sourceHmac;
		this.desHmac = desHmac;
	}

	public String getSource() {
		return source;
	}

	public String getSourceHmac() {
		return sourceHmac;
	}

	public String getDesHmac() {
		return desHmac;
	}
	
	/**
	 * Replaces Throwable's format, so the class name and message are left out.
	 */
	public String toString(){
		return "source:["+this.source+"],sourceHmac:["+this.sourceHmac+"],desHmac:["+this.desHmac+"]";
	}
}
