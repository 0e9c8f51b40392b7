package com.app.net;

import com.MobileApplication;
import com.app.session.AppConfig;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.c.a.h.c;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs one request at a time, either on a worker via start or blocking via sendRequest, fetch and
 * postWithHeaders; errors reach the listener through onError.
 */
public final class HttpClient implements Runnable {

	private MobileApplication app;

	/**
	 * Cut length when the url has no "://", so isHttpUrl compares a prefix of at most seven
	 * characters.
	 */
	private static int schemeLength = "http://".length();
	
	private ResponseListener listener = null;

	private String url = null;

	private String query = null;

	private Object userData = null;

	private Hashtable formParams = null;

	private StringUtil encoder = null;

	private Thread worker = null;

	/**
	 * Set by start before the worker begins and cleared when doRequest ends; cancel clears it to
	 * stop a chunked read.
	 */
	private boolean running = false;
	private RequestCipher crypto = null;

	private boolean encrypted = false;

	private String errorType;

	public HttpClient(MobileApplication app) {
		this.app = app;
		this.encoder = new StringUtil();
	}

	public HttpClient() {
		this.encoder = new StringUtil();
	}

	public final void setCrypto(RequestCipher crypto) {
		this.crypto = crypto;
	}

	/**
	 * Performs the request in the worker thread and delivers the response to
	 * the listener.
	 */
	public final void run() {

		// An HttpResponseException means doRequest already told the listener or the read was
		// cancelled, so it is not reported again.
		try {
			if (isHttpUrl(this.url)) {
				byte[] responseData = this.doRequest(this.url, -1, null);
				deliver(responseData, errorType);
			} else {
				// isHttpUrl has already sent onError; the listener still gets onResponse with null
				// data.
				this.running = false;
				this.deliver(null, null);
			}
		} catch (HttpResponseException e) {
			// silently ignoring exception
		} catch (Exception e) {
			if (this.listener != null) {
				String errorMsg = StringTable.get(303) + " ("
						+ e.getMessage() + ")";
				this.listener.onError(errorMsg, this.userData);
			}
		} finally {
			try {
				System.gc();
			} catch (Exception e) {
				//ignore
			}
		}
	}

	public final void cancel() {
		// Has effect only while the worker is alive. Clearing running ends the chunked read loop
		// at its next byte; a body with a known length is still read in full.
		if (this.worker != null && this.worker.isAlive()) {
			this.running = false;
			this.worker.interrupt();
		}
	}

	private void deliver(byte[] resultData, String errorType) {
		if (this.listener == null)
			return;

		this.listener.onResponse(resultData, errorType, this.userData);
	}

	/**
	 * Blocking GET capped at maxdatalen bytes, or uncapped with -1; returns null on any failure.
	 */
	public final byte[] fetch(String url, int maxdatalen) {
		try {
			return sendRequest(url, null, maxdatalen, false, null);
		} catch (HttpResponseException e) {
			// silently ignoring HttpResponseException
		}
		return null;
	}

	/**
	 * Checks that the url uses http or https; reports any other scheme to the
	 * listener.
	 */
	private boolean isHttpUrl(String url) {
		int end;
		int i = url.indexOf("://");
		if (i < 0) {
			end = (url.length() >= schemeLength) ? schemeLength : url.length();
		} else {
			end = i + "://".length();
		}
		String s = url.substring(0, end);
		if (!s.equals("http://") && !s.equals("https://")) {
			if (this.listener != null) {
				String errorMsg = StringTable.get(307) + " (" + s + ")";
				this.listener.onError(errorMsg, this.userData);
			}
			return false;
		} else {
			return true;
		}
	}

	public final byte[] postWithHeaders(String url,
			Hashtable extraHeaders, boolean encrypted, Vector propertyKeys)
			throws HttpResponseException {
		// Keys outside the four listed map to a null name. Hashtable rejects a null key, so the
		// put throws and the empty catch skips that entry.
		Hashtable headers= new Hashtable();
		for (int i = 0; i < propertyKeys.size(); i++) {
			Object strHeader = null;
			String strHeaderName = null;
			try {
				strHeader = app.getProperty((String) propertyKeys.elementAt(i));
				strHeaderName = (String) propertyKeys.elementAt(i);
				if (strHeaderName.equals("JmSoftwareId")) {
					strHeaderName = "X-JMango-SoftId";
				}else if (strHeaderName.equals("JmAppId")) {
					strHeaderName = "X-JMango-AppId";
				} else if (strHeaderName.equals("JmDeviceId")) {
					strHeaderName = "X-JMango-Id";
				} else if (strHeaderName.equals("JmUserAgent")) {
					strHeaderName = "User-Agent";
				} else {
					strHeaderName = null;
				}

				headers.put(strHeaderName, strHeader);
			} catch (Exception e) {

			}
		}
		// Sent with encryption on and no body, so as a GET carrying the key index and device
		// headers.
		return sendEncrypted(url, null, true, headers);
	}

	/**
	 * Sends a blocking request and returns the response data, or null on
	 * failure.
	 * 
	 * @param headers
	 *            Optional request headers
	 * 
	 * @throws HttpResponseException
	 */
	public final byte[] sendRequest(String url, Hashtable params,
			int maxdatalen, boolean encrypted, Hashtable headers)
			throws HttpResponseException {

		// Runs on the caller's thread and shares url, query, formParams and encrypted with start,
		// so it must not overlap a worker request.
		byte[] responseData = null;

		try {
			parseUrl(url);
			this.formParams = params;
			this.encrypted = encrypted;
			responseData = doRequest(this.url, maxdatalen, headers);

		} catch (HttpResponseException e) {
			logError("Exception in sendRequest method: ", e);
			// The listener was already notified inside doRequest, so only a bare exception goes
			// up.
			throw new HttpResponseException();
		} catch (Exception e) {
			e.printStackTrace();
			logError("Thread failed", e);
			if (this.listener != null) {
				String errorMsg = StringTable.get(303) + " ("
						+ e.getMessage() + ")";
				this.listener.onError(errorMsg, this.userData);
			}

		} finally {
			try {
				System.gc();
			} catch (Exception e) {
				//ignore
			}
		}
		return responseData;
	}

	/**
	 * Opens the connection, sends the form parameters (encrypted if
	 * requested) and reads the response, decrypting it when the response
	 * headers ask for it.
	 * 
	 * @param url
	 *            Destination URL without the query part
	 * @param maxdatalen
	 *            Maximum number of bytes to read, or -1 for no limit
	 * @param headers
	 *            Optional request headers in Hashtable
	 * 
	 * @throws HttpResponseException
	 */
	private byte[] doRequest(String url, int maxdatalen, Hashtable headers)
			throws HttpResponseException {

		this.running = true;

		// Init connection and streams to null for later cleanup in try-finally
		// clauses
		HttpConnection c = null;
		DataInputStream is = null;
		OutputStream out = null;
		byte[] responseData = null;
		byte[] requestData = null;

		try {

			// Append the query to the url if there are no form parameters
			if (this.formParams == null && this.query != null) {
				// With form parameters, encodeForm sends the query in the body instead. Clearing
				// it keeps a later request from reusing it.
				url = url + "?" + this.query;
				this.query = null;
			}

			c = (HttpConnection) Connector.open(url);

			if (formParams != null) {
				// This will turn the request method to POST
				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			} else {
				c.setRequestMethod(HttpConnection.GET);
			}

			if (headers == null) {
				headers = new Hashtable();
			}

			if (formParams != null) {
				// This is written into the caller's table, so the parameters passed in are
				// changed.
				formParams.put("jm_timestamp", Long.toString(System
						.currentTimeMillis()));
				if (!this.encrypted) {
					requestData = this.encoder.encodeForm(formParams, query);
				} else {
					byte[] plain = this.encoder.encodeForm(formParams, query);
					// encryptRequest adds the X-JMango fields to headers, so it must run before
					// the header loop below.
					requestData = crypto.encryptRequest(plain, headers);
					c.setRequestProperty("Content-Length", Integer
							.toString(requestData.length));
				}
			}
			// Added last so every request carries it; headers is therefore never empty here.
			headers.put("X-JMango-Protocol", "1.0");

			if (headers.size() > 0) {
				Enumeration keys = headers.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					c.setRequestProperty(key.toString(), headers.get(key)
							.toString());
				}
			}

			if (requestData != null) {
				out = c.openOutputStream();
				out.write(requestData);
				out.flush();
			}

			// The response code will not be available until the
			// commit occurs,i.e. when number of bytes in the request packed are
			// reached or flush is invoked on the OutputStream.
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {

				if (this.listener != null) {
					String errorMsg = StringTable.get(301) + " ("
							+ c.getResponseCode() + ")";
					this.listener.onError(errorMsg, this.userData);
				}

				throw new HttpResponseException();
			}

			// Read before the body; run passes it to onResponse.
			this.errorType = c.getHeaderField("Error-Type");

			is = c.openDataInputStream();
			c.getHeaderField("Content-Type");

			// Get the ContentLength
			int readLen = (int) c.getLength();
			// A known length is read exactly, cut to maxdatalen when set: 5000 bytes with a cap of
			// 1024 reads 1024. readFully throws EOFException if the stream ends early, which is
			// reported through the IOException branch.
			if (readLen >= 0) {
				if (maxdatalen >= 0 && readLen > maxdatalen) {
					readLen = maxdatalen;
				}
				responseData = new byte[readLen];
				is.readFully(responseData);

			} else {

				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				int ch;
				// For an unknown length, read byte by byte until end of stream or cancel.
				while (this.running && ((ch = is.read()) != -1)) {
					bout.write(ch);
				}
				if (!this.running) {
					throw new HttpResponseException(); // cancelled: the body is not whole
				}
				bout.flush();
				bout.close();
				responseData = bout.toByteArray();
			}

			// Missing headers read as -1. Decryption runs only when X-JMango-Len > 0 and a key
			// index or software id is present.
			int dataLen = c.getHeaderFieldInt("X-JMango-Len", -1);
			int ki = c.getHeaderFieldInt("X-JMango-Ki", -1);
			int softId = c.getHeaderFieldInt("X-JMango-SoftId", -1);
			String responseType = c.getHeaderField("x-jmango-responsetype");
			// This only works when the listener is an AppConfig; any failure here, including a bad
			// cast or a null listener, is ignored. A null response type with a software id present
			// leaves the stored type unchanged.
			try {
				if (responseType != null) {
					((AppConfig) listener).setResponseType(responseType);
				} else {
					if (responseType == null && softId == -1) {
						((AppConfig) listener).setResponseType("");
					}
				}
			} catch (Exception e) {
			}
			if ((dataLen > 0) && (ki >= 0||softId >= 0)) {
				responseData = crypto
						.decryptResponse(responseData, ki, dataLen);
			}
		} catch (HttpResponseException e) {
			// Caught before the general Exception branch so it passes up without a second report.
			throw e;
		} catch (IOException e) {
			if (listener != null) {
				String errorMsg = StringTable.get(302) + " ("
						+ e.getMessage() + ")";
				listener.onError(errorMsg, userData);
			}
			throw new HttpResponseException(e.toString());
		} catch (SecurityException e) {
			if (listener != null) {
				String errorMsg = StringTable.get(302) + " ("
						+ e.getMessage() + ")";
				listener.onError(errorMsg, userData);
			}
			throw new HttpResponseException(e.toString());
		} catch (CryptoException e) {
			if (listener != null) {
				String errorMsg = StringTable.get(311) + " ("
						+ e.getMessage() + ")";
				listener.onError(errorMsg, userData);
			}
			throw new HttpResponseException(e.toString());
		} catch (Exception e) {
			if (listener != null) {
				String errorMsg = StringTable.get(304) + " ("
						+ e.getMessage() + ")";
				listener.onError(errorMsg, userData);
			}
			throw new HttpResponseException(e.toString());
		} finally {
			// Runs on every exit so start accepts the next request.
			closeStreams(c, is, out);
			this.running = false;
		}
		return responseData;
	}

	/**
	 * Sends the data with the X-JMango headers, encrypting it when requested,
	 * and returns the (decrypted) response.
	 * 
	 * @param url
	 *            Destination URL
	 * @param rawData
	 *            Data to be sent by POST, or null for GET
	 * @param encrypted
	 *            Whether the data is to be encrypted
	 * @param headers
	 *            Request headers in Hashtable
	 * 
	 * @throws HttpResponseException
	 */
	private byte[] sendEncrypted(String url, byte[] rawData, boolean encrypted,
			Hashtable headers) throws HttpResponseException {

		// Init connection and streams to null for later cleanup in try-finally
		// clauses
		HttpConnection c = null;
		// Unlike doRequest, this never calls the listener; every failure reaches the caller as an
		// HttpResponseException.
		DataInputStream is = null;
		OutputStream out = null;
		byte[] responseData = null;

		try {
			byte[] requestData = rawData;

			// add additional X-JMango headers to be sent
			headers.put("X-JMango-Id", app.getProperty("JmDeviceId"));
			if (encrypted) {
				headers.put("X-JMango-Version", app.getProperty("MIDlet-Version"));
				if (headers == null) {
					headers = new Hashtable();
				}

				// A key index is sent even with no body; it is -1 when the bundle holds no keys.
				int ki = crypto.pickKeyIndex();
				headers.put("X-JMango-Ki", Integer.toString(ki));
				if (requestData != null && requestData.length > 0) {
					// Encrypts the outgoing body under the same index; X-JMango-Len is the
					// checksummed length before padding.
					EncodedPayload encoded = crypto.encryptResponse(requestData,
							ki);
					int l = encoded.getLength();
					headers.put("X-JMango-Len", Integer.toString(l));
					requestData = encoded.getData();
				}
			}

			c = (HttpConnection) Connector.open(url);

			if (headers.size() > 0) {
				Enumeration keys = headers.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					c.setRequestProperty(key.toString(), headers.get(key)
							.toString());
				}
			}
			c.setRequestProperty("X-JMango-Protocol", "1.0");

			// A POST request if there is data to be sent
			if (requestData != null) {
				// This will turn the request method to POST
				c.setRequestMethod(HttpConnection.POST);

				// Content-Length must match the encrypted bytes, not rawData.
				c.setRequestProperty("Content-Length", Integer
						.toString(requestData.length));
				c.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				out = c.openOutputStream();
				out.write(requestData);
				out.flush();

			} else {
				c.setRequestMethod(HttpConnection.GET);
			}
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new HttpResponseException(StringTable
						.get(301)
						+ " ("
						+ c.getResponseCode() + ")");
			}

			is = c.openDataInputStream();

			responseData = readResponse(c, is);

		} catch (HttpResponseException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpResponseException(e.toString());
		} finally {

			closeStreams(c, is, out);
		}
		return responseData;
	}

	/**
	 * Unlike doRequest, there is no length cap and no cancel check; it decrypts under the same
	 * header rule.
	 */
	private byte[] readResponse(HttpConnection c, DataInputStream is)
			throws IOException, CryptoException {
		byte[] responseData;
		// Get the ContentLength
		int readLen = (int) c.getLength();
		if (readLen >= 0) {

			responseData = new byte[readLen];
			is.readFully(responseData);

		} else {

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bout.write(ch);
			}
			bout.flush();
			bout.close();
			responseData = bout.toByteArray();
		}

		int dataLen = c.getHeaderFieldInt("X-JMango-Len", -1);
		int ki = c.getHeaderFieldInt("X-JMango-Ki", -1);
		int softId = c.getHeaderFieldInt("X-JMango-SoftId", -1);
		if ((dataLen > 0) && (ki >= 0||softId >= 0)) {
			responseData = crypto.decryptResponse(responseData, ki, dataLen);
		}
		return responseData;
	}

	private static void closeStreams(HttpConnection c, DataInputStream is,
			OutputStream out) {
		// Each close has its own try, so a failing stream close still lets the connection close.
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			//ignore exception
		}

		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
			//ignore exception
		}

		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			//ignore exception
		}
	}

	/**
	 * Initiates the HTTP connection in a worker thread.
	 * 
	 * @param url
	 *            Destination URL, optionally with a query e.g.
	 *            "?param1=value1&param2=value2"
	 * @param formParams
	 *            Hashtable of form parameters
	 * @param listener
	 *            Listener instance to receive the reponse
	 * @param userData
	 *            Any extra object delivered to the listener when the response
	 *            is received. Can be used to identify the request.
	 * @param encrypted
	 *            Whether the form parameters are sent encrypted
	 */
	public final synchronized boolean start(String url, Hashtable formParams,
			ResponseListener listener, Object userData, boolean encrypted) {

		// Refuse if a request is currently going ahead
		if (this.worker != null && this.running) {
			// Refused while the previous request still counts as running.
			return false;
		}

		// Set the request query
		this.listener = listener;
		this.query = null;
		parseUrl(url);
		this.userData = userData;
		this.formParams = formParams;
		this.encrypted = encrypted;

		// Start a new worker, which counts as running from now on
		this.running = true;
		// running was set true before the thread starts, so a second start in between is refused.
		this.worker = new Thread(this);
		this.worker.start();

		return true;
	}

	private void parseUrl(String url) {
		c.log("log 822 url" + url);
		String u = url;
		String q = "";
		int i;
		if ((i = url.indexOf('?')) > 0) {
			u = url.substring(0, i);
			if (i < (url.length() - 1)) {
				q = url.substring(i + 1, url.length());
				q = q.trim();
			}
		}
		this.url = u;
		if (q.length() > 0) {
			this.query = q;
		} else {
			this.query = null;
		}
	}

	/**
	 * Logs the plain-text message and optional exception.
	 * 
	 * @param msg
	 *            Plain-text message
	 * @param e
	 *            Exception to be logged with the message
	 */
	private static void logError(String msg, Exception e) {
		if (e == null) {
			c.log(msg + "\n", 1);
		} else {
			c.log(msg + " " + e.toString(), 4);
		}
	}

}
