/*
 * Stand-in for the push-ad SDK's AdWallClient: only the web view of the ad wall, none here.
 */
package com.daldavik.msg.util;

import android.webkit.WebView;

public class AdWallClient {
	public static WebView webView;
}
