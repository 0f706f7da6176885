/*
 * Shows one video in a fullscreen web view. It loads a bundled HTML template instead of the base
 * one, enables playback without a user gesture, and turns a video source into raw HTML: a YouTube
 * iframe or an HTML5 video element.
 */
package com.dorvario.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;

/**
 * Fullscreen version of the {@link com.dorvario.webview.DorvarioWebView} for playing a single video.
 */
public class DorvarioVideoFullscreenWebView extends DorvarioWebView
{
	private static final String LOG_TAG = "DorvarioVideoFullscreenWebView";

	private static final String TEMPLATE = "file:///android_asset/html_fullscreen_template.html";

	public DorvarioVideoFullscreenWebView(Context context)
	{
		super(context);
	}

	public DorvarioVideoFullscreenWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DorvarioVideoFullscreenWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void setUpWebView()
	{
		super.setUpWebView();

		// always autoplay since we are fullscreen
		setShouldPlayFullscreenOnce(true);

		// Media may start without a tap from the user, which matches the autoplay attribute that
		// setVideoSource writes.
		setMediaPlaybackRequiresUserGesture(false);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client)
	{
		// The client argument is not used; this view always installs its own anonymous client in
		// its place.
		super.setWebChromeClient(new WebChromeClient() {
			@Override
			public Bitmap getDefaultVideoPoster() {
				// making a transparent default poster
				Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(bitmap);
				// An alpha of 0 makes the single pixel fully transparent, so no poster image shows
				// before playback.
				canvas.drawARGB(0, 0, 0, 0);

				return bitmap;
			}
		});
	}

	@Override
	protected void loadTemplate()
	{
		loadUrl(TEMPLATE);
	}

	public void setVideoSource(String videoSource)
	{
		// A null or empty source leaves the current content unchanged.
		if (videoSource == null || videoSource.isEmpty())
		{
			return;
		}

		// simple check for youtube stuff
		if (videoSource.contains("www.youtube.com"))
		{
			// The source is written between '<iframe ' and ' iframe>' without escaping, so it is
			// expected to hold attributes such as src=...; replaceYoutubeIFrame then receives this
			// view and that string.
			setRawContent(replaceYoutubeIFrame(this, "<iframe " + videoSource + " iframe>"));
		}
		else
		{
			// htmlEncode escapes quotes, ampersands and angle brackets, so a source containing a
			// double quote cannot end the src attribute early.
			setRawContent("<video controls=\"controls\" autoplay=\"autoplay\"><source src=\"" + TextUtils.htmlEncode(videoSource) + "\">No Video Support</video>");
		}
	}

	@Override
	protected void checkForAutoplay()
	{
		// nop, fullscreen playback needs no autoplay check
	}
}
