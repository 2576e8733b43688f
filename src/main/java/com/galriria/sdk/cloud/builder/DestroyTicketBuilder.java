/*
 * Carries the partner number, merchant number and re-login ticket for a ticket-destroy request.
 * The overridden getters let BuilderSupportWrap read these fields. The setters return void, so
 * unlike the cashier builders they cannot be chained.
 */
package com.galriria.sdk.cloud.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class DestroyTicketBuilder extends BuilderSupportWrap {

	private String partnerId; //分销商号
    
    private String merchantId;//商家号
    
    private String ticket;//再度登陆票据

	@Override
	public String getPartnerId() {
		return partnerId;
	}

	@Override
	public String getMerchantId() {
		return merchantId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
