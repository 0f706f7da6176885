// Stand-in for the AR SDK's HTTP downloader (outside code, missing from the sources). Its requests go to the
// vendor's servers, which serve licensed apps only: without a valid licence each one ends refused (HTTP 401).
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.SDKController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each download runs on a daemon thread started by the constructor: if SDKController reports no
 * valid licence it fails with code 401, otherwise it sends the request (a parameter map goes as a
 * URL-encoded POST, a null map as GET) and copies the body to a file or memory. Observers are
 * notified per chunk when Content-Length is positive and at the end: ERROR for codes from 400 or
 * I/O failures, else COMPLETE or, after cancel, CANCELLED.
 */
class VDARDownloadURLConnection extends VDARDownload {
	private final InputStream body;
	private final int bodyLength;
	private final String method;
	private final File saveAsFile;
	private final int timeout;
	private byte[] content;
	private volatile boolean cancelled;

	VDARDownloadURLConnection(URL url, InputStream inputStream, int contentLength, String method, HashMap<String, String> headers, Observer observer, int timeout) {
		super(url, inputStream, observer);
		this.url = url;
		this.body = inputStream;
		this.bodyLength = contentLength;
		this.method = method;
		this.headers = headers;
		this.saveAsFile = null;
		this.timeout = timeout;
		start(observer);
	}

	VDARDownloadURLConnection(URL url, Map<String, String> postParameters, File saveAsFile, Observer observer) {
		super(url, postParameters, saveAsFile, observer);
		this.url = url;
		byte[] form = formBody(postParameters);
		this.body = form == null ? null : new java.io.ByteArrayInputStream(form);
		this.bodyLength = form == null ? 0 : form.length;
		this.method = form == null ? "GET" : "POST";
		this.headers = new HashMap<String, String>();
		if (form != null) {
			this.headers.put("Content-Type", "application/x-www-form-urlencoded");
		}
		this.saveAsFile = saveAsFile;
		this.timeout = 30000;
		start(observer);
	}

	private static byte[] formBody(Map<String, String> parameters) {
		if (parameters == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString().getBytes(Charset.forName("UTF-8"));
	}

	private void start(Observer observer) {
		downloaded = new AtomicInteger(0);
		size = -1;
		status = DOWNLOADING;
		if (observer != null) {
			addObserver(observer);
		}
		Thread t = new Thread(this, "VDARDownload");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		if (!SDKController.getInstance().isLicenseValid()) {
			serverCode = HttpURLConnection.HTTP_UNAUTHORIZED;
			fail("Unauthorized: no valid licence for this application");
			return;
		}
		fillHeaders();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method);
			for (Map.Entry<String, String> h : headers.entrySet()) {
				connection.setRequestProperty(h.getKey(), h.getValue());
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(bodyLength);
				copy(body, connection.getOutputStream(), false);
			}
			serverCode = connection.getResponseCode();
			if (serverCode >= 400) {
				fail("HTTP error " + serverCode);
				return;
			}
			size = connection.getContentLength();
			OutputStream out = saveAsFile != null ? new FileOutputStream(saveAsFile) : new ByteArrayOutputStream();
			copy(connection.getInputStream(), out, true);
			if (cancelled) {
				status = CANCELLED;
			} else {
				if (out instanceof ByteArrayOutputStream) {
					content = ((ByteArrayOutputStream) out).toByteArray();
				}
				status = COMPLETE;
			}
			changed();
		} catch (IOException e) {
			fail(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void copy(InputStream in, OutputStream out, boolean report) throws IOException {
		byte[] buffer = new byte[MAX_BUFFER_SIZE];
		int n;
		try {
			while (!cancelled && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				downloaded.addAndGet(n);
				if (report && size > 0) {
					changed();
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private void fail(String message) {
		errorMessage = message;
		status = ERROR;
		changed();
	}

	private void changed() {
		setChanged();
		notifyObservers();
	}

	@Override
	void cancel() {
		cancelled = true;
	}

	@Override
	public byte[] getContent() {
		return content;
	}

	@Override
	public String getContentAsString() {
		return content == null ? null : new String(content, Charset.forName("UTF-8"));
	}
}
