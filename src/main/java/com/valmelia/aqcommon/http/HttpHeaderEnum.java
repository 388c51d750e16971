/*
 * Defines a fixed set of HTTP content-type constants, each carrying its media type string, which
 * headerType and toString both return.
 */
package com.valmelia.aqcommon.http;

public class HttpHeaderEnum {
	public static HttpHeaderEnum XML = new HttpHeaderEnum("application/xml");
	public static HttpHeaderEnum VND_NGTP_MSG_ASN1 = new HttpHeaderEnum("application/vnd.ngtp.org.message+asn1");
	public static HttpHeaderEnum OCTET_STREAM = new HttpHeaderEnum("application/octet-stream");

	private String headerType;
	
	private HttpHeaderEnum(String headerType){
		this.headerType = headerType;
	}
	
	public String headerType() {
		return this.headerType;
	}
	
	public String toString() {
		return headerType;
	}
}
