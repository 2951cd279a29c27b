/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): whether
 * session parameters ask for the local engine ("local=true"), which needs no network.
 */
package com.iflytek.msc;

import com.iflytek.msc.a.f;

public class a_2 {
	public static boolean a(String params) {
		return f.a(params, "local=", false);
	}
}
