package com.raldero.io.engine;

/**
 * android-async-http 1.4.4's AsyncHttpClient under the name the io library uses.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
