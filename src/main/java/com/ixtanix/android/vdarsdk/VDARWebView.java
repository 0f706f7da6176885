/*
 * A WebView subclass that routes every navigation through checkUpdateURLAndLayout. URLs prefixed
 * "external" close the hosting activity and open in another app, "js-frame" URLs are dropped, and
 * strings that do not parse as URLs are resolved against internalBrowserPath, with PDFs handed to
 * PlatformHelper. The constructor configures settings, registers a JavaScript bridge named
 * "vdarsdk" and installs InternalCustomWebViewClient on the superclass, while the overridden
 * setWebViewClient only stores a client that the internal one forwards to. With an annotation
 * attached, movie, internal-URL and JS requests go to it; otherwise PlatformHelper handles them on
 * the UI thread.
 */
package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class VDARWebView extends WebView{

	private static final String TAG="VDARWebView";
	
	/**
	 * Set once a page finishes loading or a PDF is opened; while still false, opening a PDF also
	 * closes the browser.
	 */
	private boolean firstPageOpened = false;
	
	/**
	 * When non-null, playMovie, openInternalURL and evalAnnotationJS delegate to it, and
	 * closeBrowser does nothing.
	 */
	private VDARHTMLAnnotation htmlAnnot;
	/**
	 * Stored by setWebViewClient; the internal client forwards its callbacks here when it is set.
	 */
	private WebViewClient externalWebClient = null;
	
	/**
	 * Returns the URL to load, or null when the request was fully handled here (external app,
	 * aborted JS frame or PDF).
	 */
	public String checkUpdateURLAndLayout(String URL,Boolean loadURL) {
		if (URL==null) return null;
		// The length check keeps substring(0,8) in range and leaves text after the prefix; the
		// match ignores case.
		if (URL.length()>8 && URL.toLowerCase().substring(0,8).equals("external")) {
    		if (getContext() instanceof Activity) {
    			((Activity)getContext()).finish();
    		}
    		URL = URL.substring(8);
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
			VDARSDKController.getAndroidActivity().startActivity(intent);
			return null;
		}
		if (URL.length()>8 && URL.toLowerCase().substring(0,8).equals("js-frame")) {
			VDARSDKController.log(2, TAG, "JS call successfully aborted by browser");
			return null;
		}
		
		// new URL throws for relative paths and unknown protocols, which sends them to the file
		// fallback below.
		URL urlObj = null;
        try {
        	urlObj = new URL(URL);	                        
        } catch (Exception e) {
        	Log.w(TAG,"Error creating URL object",e);
        }
        if (urlObj==null) {
        	try {
        		URL = "file://"+internalBrowserPath+"/"+URL;
        		urlObj = new URL(URL);	                        
        		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(URL));
                if ("application/pdf".equals(mimeType)) {
            		PlatformHelper.openPDF(URL,internalBrowserPath);
                	// closeBrowser runs only if no page has been shown yet.
                	if (!firstPageOpened) closeBrowser();
            		firstPageOpened=true;
            		return null;
                }
        	} catch (Exception e) {
        		Log.w(TAG,"Error creating file URL object",e);
        	}
        }
        // The possibly rewritten URL is loaded and returned; shouldOverrideUrlLoading relies on
        // this to do the actual loading.
        if (loadURL) {
        	loadUrl(URL);
    	}
        return URL;
	}
	

	public void playMovie(final String url) {
		if (htmlAnnot!=null) {
			htmlAnnot.playMovie(url);
		} else {
			// PlatformHelper is always called on the main thread; off it, the call is posted
			// through the controller.
			if (!Looper.getMainLooper().equals(Looper.myLooper())) {
				VDARSDKController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PlatformHelper.playMovie(url,internalBrowserPath,true,0);			
					}
					
				});
			} else {
				PlatformHelper.playMovie(url,internalBrowserPath,true,0);			
			}
		}
	}
	/**
	 * Base directory for relative URLs, PDFs and movies; taken from the "internalBrowserPath"
	 * intent extra, else "".
	 */
	private String internalBrowserPath;
	
	/**
	 * Both public constructors pass a null intent, so internalBrowserPath is "" and there is no
	 * annotation.
	 */
	public VDARWebView(Context context, AttributeSet attrs) {
		this(null,context);
    }
	public VDARWebView(Context context) {
        this(null,context);
    }
	
	/**
	 * htmlAnnot is assigned after delegation because the delegated constructor sets it to null.
	 */
	VDARWebView(Context context, VDARHTMLAnnotation htmlAnnot) {
        this(null,context);
        this.htmlAnnot= htmlAnnot;
    }
	
	void evalAnnotationJS(String JS) {
		if (htmlAnnot!=null) {
			htmlAnnot.evalAnnotationJS(JS);
		}
	}
	
	void openInternalURL(final String url) {
		if (htmlAnnot!=null) {
			htmlAnnot.openInternalURL(url);
		} else {
			if (!Looper.getMainLooper().equals(Looper.myLooper())) {
				VDARSDKController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PlatformHelper.openURL(url,true,true,true,internalBrowserPath);			
					}
					
				});
			} else {
				PlatformHelper.openURL(url,true,true,true,internalBrowserPath);			
			}
		}
	}
	
	/**
	 * Create a new VDARWebView
	 * 
	 * @param data optional data from which some options may be obtained
	 * @param context the context
	 */
    public VDARWebView(Intent data, Context context) {
        super(context);
        // Initialize settings
        htmlAnnot = null;
        // getInstance throws if createInstance was never called; the catch creates the instance
        // once and starts syncing.
        try {
            CookieSyncManager.getInstance();
        }
        catch (Exception e) {
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieSyncManager.getInstance().startSync();
        }
        if (data != null && data.getExtras() != null) {
            this.internalBrowserPath = data.getExtras().getString("internalBrowserPath");
        }
        else {
            this.internalBrowserPath = "";
        }
        
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        this.setScrollbarFadingEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setSupportZoom(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setAllowUniversalAccessFromFileURLs(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);

        // The cache directory is created if missing, including its parents.
        File appCacheDir = new File(PlatformHelper.getCachePathForModel(null)+"/appCache");
        if (!appCacheDir.exists()) appCacheDir.mkdirs();
        
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        
        // Pages reach native code through the global "vdarsdk" object; destroy and closeBrowser
        // remove it.
        this.addJavascriptInterface(new VDARJavascriptInterface(this), "vdarsdk");
        this.clearSslPreferences();
        final VDARWebView thisWeb = this;
        this.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Downloads of other MIME types are ignored; a PDF stops the load and opens
				// through PlatformHelper.
				if ("application/pdf".equals(mimetype)) {
					stopLoading();
            		PlatformHelper.openPDF(url,internalBrowserPath);
                	if (!firstPageOpened) thisWeb.closeBrowser();
            		firstPageOpened=true;
            		return;
                }
			}
        });
        // The internal client is set on the superclass; setWebViewClient only stores an external client
        super.setWebViewClient(new InternalCustomWebViewClient());
	}
    
    /**
     * Run the given Javascript
     * 
     * @param js the Javascript to run
     */
    public void executeJS(final String js) {
        final WebView thisWeb = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                thisWeb.evaluateJavascript(js,null);
            }
        };
        // On the main thread the script runs at once; from other threads it is posted to this
        // view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            runnable.run();
        else
            this.post(runnable);
    }
    
    @Override
    public void destroy() {
        // The bridge is removed and cookies flushed before the WebView is torn down.
        removeJavascriptInterface("vdarsdk");
        CookieSyncManager.getInstance().sync();
        super.destroy();
    }
    
    /**
     * Close the browser
     */
    public void closeBrowser() {
    	final WebView thisWeb = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            	// Only a standalone browser, one with no annotation, finishes its hosting
            	// activity.
            	if (htmlAnnot==null) {
			    	removeJavascriptInterface("vdarsdk");
			    	final VDARWebView web = (VDARWebView)thisWeb;
			    	if (web.getContext() instanceof Activity) {
			    		((Activity)web.getContext()).finish();
			    	}
            	}
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            runnable.run();
        else
            post(runnable);
    }
    
    /**
     * Does not replace the WebView's client; the internal client stays installed and forwards to
     * this one.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
    	this.externalWebClient=client;
    }
    
    private class InternalCustomWebViewClient extends WebViewClient {

        public InternalCustomWebViewClient() {
            super();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Such intent URLs are launched with component and selector cleared; if parsing fails,
            // handling falls through to the normal path.
            if (url.startsWith("intent://arvr.google.com")) {
                try {
                    Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                    Log.e(TAG,"Error parsing Intent URI",e);
                }
            }
            // The URL is loaded here, so returning true without an external client stops the
            // WebView from loading it a second time.
            checkUpdateURLAndLayout(url, true);
            if (externalWebClient != null) {
                return externalWebClient.shouldOverrideUrlLoading(view, url);
            }
            else {
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Defines vdarsdk.getPhoneLanguage and vdarsdk.getUserLocalization in JS; each pushes
            // the callback into a per-page array and passes the native side an expression naming
            // it, e.g. the first call passes "window.vdarsdkcallbacks_android[0]".
            executeJS("window.vdarsdkcallbacks_android=[];vdarsdk.getPhoneLanguage = function(callback) {window.vdarsdkcallbacks_android.push(callback); vdarsdk.getPhoneLanguageCallbackString('window.vdarsdkcallbacks_android['+(window.vdarsdkcallbacks_android.length-1)+']');};"
                    +              "vdarsdk.getUserLocalization = function(callback) {window.vdarsdkcallbacks_android.push(callback); vdarsdk.getUserLocalizationCallbackString('window.vdarsdkcallbacks_android['+(window.vdarsdkcallbacks_android.length-1)+']');};");
            // After a page has finished loading, a later PDF no longer closes the browser.
            firstPageOpened=true;
            
            if (externalWebClient!=null) {
                externalWebClient.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (externalWebClient!=null) {
                externalWebClient.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (externalWebClient!=null) {
                externalWebClient.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

}
