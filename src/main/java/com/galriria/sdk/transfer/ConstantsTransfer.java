/*
 * Holds JSON field names, a charset name and status strings for transfer request and response
 * handling.
 */
package com.galriria.sdk.transfer;

public class ConstantsTransfer {


	public static String MERCHANT_ID = "merchantId";
	
	public static String REQUEST_ID = "requestId";
	
	public static String STATUS = "status";
	
	public static String SERIAL_NUMBER = "serialNumber";

	
	public static final String CHARSET="UTF-8";

	public static String DETAIL_PATH = "detailPath";

	public static String CREDITED_CURRENCY = "creditedCurrency";

	public static String SINGLE_RECEIVE_ACCOUNT = "singleReceiveAccount";
	
	public static String VALIDATE_ID = "validateId";
	
	/**
	 * Seven status strings declared in one statement, each holding its own name as its value.
	 */
	public static String SUCCESS="SUCCESS",FAILED="FAILED",REMITTED="REMITTED",PROCESSING = "PROCESSING",CANCEL = "CANCEL",INIT = "INIT",PAID = "PAID";
	
	
	
}
