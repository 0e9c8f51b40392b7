/*
 * Exception carrying an HTTP status code and the response body.
 */
package com.app.net;

import com.app.util.StringTable;

public final class HttpResponseException extends Exception
{
	private int statusCode = -1;
	private byte [] body= null;
	
	public HttpResponseException() { }

	public HttpResponseException(String message)
    {
        super(message);
    }

	public HttpResponseException(int statusCode, String message, byte [] body)
	{
		super(message);
		this.body = body;
		this.statusCode = statusCode;
	}
	
	/**
	 * Gives StringTable text 309, a CRLF, then the message with the status in parentheses, for
	 * example "Not Found (404)". The status stays -1 unless the three-argument constructor set it.
	 */
	public final String describe()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(StringTable.get(309));
		buff.append("\r\n");
		buff.append(getMessage());
		buff.append(" (");
		buff.append(this.statusCode);
		buff.append(")");
		return buff.toString();
	}
}
