/*
 * Defines the shared state and status codes of an observable, runnable HTTP transfer, plus static
 * factories that choose the concrete implementation. Every factory returns a
 * VDARDownloadURLConnection. Stream-based factories pass a method, headers and a timeout, while
 * map-based ones pass POST parameters and an optional target file, with the shorter overloads
 * filling in nulls. Subclasses provide cancel and the content getters, and set the fields read by
 * the status, size, progress and error accessors. fillHeaders merges headers supplied by the
 * native SDK controller into the request header map.
 */
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.SDKController;
import com.ixtanix.android.vdarsdk.jni.StringStringMap;
import com.ixtanix.android.vdarsdk.jni.StringStringMapIterator;
import com.ixtanix.android.vdarsdk.jni.StringStringMapIteratorElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class VDARDownload extends Observable implements Runnable {
	protected static final int MAX_BUFFER_SIZE = 8096;	

	protected int serverCode; // server-code returned after the download
	protected int status;
	protected int size;
	protected String errorMessage = null;
	protected HashMap<String,String> headers = null;
	protected URL url;
	protected AtomicInteger downloaded;
	
	// factory methods
	
	static VDARDownload createDownloader(URL url, InputStream inputStream, int contentLength, String method, HashMap<String,String> headers, Observer observer) {
		// Uses a fixed timeout of 30000 when the caller gives none.
		return new VDARDownloadURLConnection(url, inputStream, contentLength, method, headers, observer, 30000);
	}

	static VDARDownload createDownloader(URL url, InputStream inputStream, int contentLength, String method, HashMap<String,String> headers, Observer observer, int timeout) {
		return new VDARDownloadURLConnection(url, inputStream, contentLength, method, headers, observer, timeout);
	}
	
	static VDARDownload createDownloader(URL url, String jsonParametersAsString, Observer observer) {
		// Content length is the UTF-8 byte count, not the character count: a three-character body
		// such as {é} is four bytes.
		byte[] buffer = jsonParametersAsString.getBytes(Charset.forName("UTF-8"));
		InputStream inputStream = new ByteArrayInputStream(buffer);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		
		return createDownloader(url, inputStream, buffer.length, "POST", headers, observer);
	}
	
	static VDARDownload createDownloader(URL url, Map<String, String> postParameters, File saveAsFile, Observer observer) {
		return new VDARDownloadURLConnection(url, postParameters, saveAsFile, observer);
	}
	
	static VDARDownload createDownloader(URL url, Map<String, String> postParameters, Observer observer) {
		return createDownloader(url, postParameters, null, observer);
	}
	
	public static VDARDownload createDownloader(URL url, Observer observer) {
		// Passes null parameters and a null file, so a plain URL goes through the same map-based
		// constructor path.
		return createDownloader(url, null, null, observer);
	}
	
	// constructors
	
	VDARDownload(URL url, InputStream inputStream, Observer observer) {
		
	}

	VDARDownload(URL url, Map<String, String> postParameters, File saveAsFile, Observer observer) {
	}

	VDARDownload(URL url, Map<String, String> postParameters, Observer observer) {
		this(url, postParameters, null, observer);
	}

	VDARDownload(URL url, Observer observer) {
		this(url, null, null, observer);
	}
	
	protected void fillHeaders() {
		// Without an SDK controller instance, no native headers are added and headers is left as
		// it was, possibly null.
		if (VDARSDKController.getInstance() == null)
			return;

		if (headers == null) {
			headers = new HashMap<String, String>(5);
		}

		StringStringMap allHeaders = new StringStringMap();
		SDKController.getHeadersForRessourceLoader(allHeaders);

		StringStringMapIterator headersIt = allHeaders.iterator();
		while (headersIt.hasNext()) {
			StringStringMapIteratorElement elem = headersIt.next();
			String key = elem.getKey();
			String value = elem.getValue();
			// Native values overwrite any caller-set header with the same key.
			headers.put(key, value);
		}
	}

	abstract void cancel();

	public float getProgress() {
		// Returns a percentage, not a fraction: 512 of 2048 bytes gives 0.25 * 100 = 25.0. Because
		// the division is in float, a size of 0 yields NaN or Infinity instead of throwing.
		return ((float) downloaded.intValue() / size) * 100;
	}

	String getUrl() {
		return url.toString();
	}

	public abstract byte[] getContent();

	public abstract String getContentAsString();

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getServerStatusCode() {
		return serverCode;
	}

	public int getSize() {
		return size;
	}

	public int getStatus() {
		return status;
	}

	static final public int DOWNLOADING = 0;
	static final public int COMPLETE = 2;
	static final public int CANCELLED = 3;
	static final public int ERROR = 4;

	/**
	 * Indexed by the status constants: DOWNLOADING 0, COMPLETE 2, CANCELLED 3 and ERROR 4. Index 1
	 * has no constant here.
	 */
	static public final String STATUSES[] = { "Downloading", "Paused", "Complete", "Cancelled", "Error" };
}
