package com.altebex.qcxdr.utils;

import android.webkit.WebChromeClient;

/**
 * The pages' WebChromeClient: the WebView's own handling of dialogs, titles and progress.
 */
public class MyWebChromeClient extends WebChromeClient {
}
