/*
 * Sends an HTTP request with HttpURLConnection and keeps its status and body for the listeners to
 * read. open sets the method, URL and mode, headers and listeners are collected beforehand, and
 * send runs the transfer on the caller's thread or on a new one. Of the listener callbacks,
 * transfer calls only onLoad, onError and onTimeout.
 */
package com.elredor.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP request that tells its listeners when it has loaded, failed or timed out.
 * An HTTP error status (400 and above) ends in the error event, like a failed connection.
 */
public class XMLHttpRequest {

	private static final int TIMEOUT_MILLISECONDS = 30000;
	/**
	 * Takes the charset parameter of a Content-Type, quoted or not: for text/html;
	 * charset="ISO-8859-1" group 1 is ISO-8859-1, cut at a quote, semicolon or whitespace.
	 */
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	private final ArrayList<XMLHttpRequestListener> listeners = new ArrayList<XMLHttpRequestListener>();
	private final LinkedHashMap<String, String> requestHeaders = new LinkedHashMap<String, String>();
	private String method;
	private URL url;
	private boolean async;
	private int status;
	private byte[] responseBody;
	/**
	 * Decodes the body; it changes only when a response's Content-Type names a charset.
	 */
	private String responseEncoding = "UTF-8";

	public XMLHttpRequest(Context context) {
	}

	public void open(String method, String url, boolean async, String user, String password) throws MalformedURLException {
		this.url = new URL(url);
		// Upper-cased with Locale.US so that a lowercase "get" still matches the GET and HEAD
		// checks in transfer, whatever the device locale.
		this.method = method.toUpperCase(Locale.US);
		this.async = async;
	}

	public void setRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	public void addListener(XMLHttpRequestListener listener) {
		listeners.add(listener);
	}

	/**
	 * Sends the request with the given body. An asynchronous request runs on its own thread and its
	 * events come from there.
	 */
	public void send(final byte[] body, boolean flag) {
		Runnable transfer = new Runnable() {
			@Override public void run() {
				transfer(body);
			}
		};
		// With async, send returns at once, and status, body and encoding are written from the new
		// thread.
		if (async) {
			new Thread(transfer, "XMLHttpRequest").start();
		} else {
			transfer.run();
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns the response text and its encoding.
	 */
	public String[] getResponseTextAndEncoding(boolean flag) {
		// Before a response arrives the body is empty, giving an empty string; Charset.forName
		// throws for a charset name the platform does not know.
		byte[] body = (responseBody != null) ? responseBody : new byte[0];
		return new String[] { new String(body, Charset.forName(responseEncoding)), responseEncoding };
	}

	private void transfer(byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLISECONDS);
			connection.setReadTimeout(TIMEOUT_MILLISECONDS);
			connection.setRequestMethod(method);
			for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			// A body is written only for methods other than GET and HEAD; fixed-length streaming
			// sends it with its exact length instead of buffering it.
			if (body != null && !method.equals("GET") && !method.equals("HEAD")) {
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			status = connection.getResponseCode();
			String contentType = connection.getContentType();
			Matcher charset = CHARSET.matcher(contentType != null ? contentType : "");
			if (charset.find()) responseEncoding = charset.group(1);
			// For a status of 400 and above getInputStream throws, so the error stream is read; it
			// may be null, which leaves an empty body.
			InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			if (in != null) {
				byte[] chunk = new byte[8192];
				int read;
				while ((read = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, read);
				}
				in.close();
			}
			responseBody = buffer.toByteArray();
			for (XMLHttpRequestListener listener : listeners) {
				if (status >= 400) listener.onError(this, connection.getResponseMessage());
				else listener.onLoad(this);
			}
		} catch (SocketTimeoutException e) {
			// A connect or read timeout is caught here before the general IOException, of which
			// SocketTimeoutException is a subclass.
			for (XMLHttpRequestListener listener : listeners) listener.onTimeout(this, e.getMessage());
		} catch (IOException e) {
			for (XMLHttpRequestListener listener : listeners) listener.onError(this, e.toString());
		} finally {
			// Runs after success and failure alike, releasing the connection.
			if (connection != null) connection.disconnect();
		}
	}
}
