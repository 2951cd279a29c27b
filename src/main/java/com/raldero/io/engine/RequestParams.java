package com.raldero.io.engine;

/**
 * android-async-http 1.4.4's RequestParams under the name the io library uses.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
