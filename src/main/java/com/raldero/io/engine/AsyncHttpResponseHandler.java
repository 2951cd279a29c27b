package com.raldero.io.engine;

/**
 * android-async-http 1.4.4's AsyncHttpResponseHandler under the name the io library uses.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
