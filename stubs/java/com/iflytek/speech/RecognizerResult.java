/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): one
 * recognition result, its text and the semantic items that came with it.
 */
package com.iflytek.speech;

import java.util.ArrayList;

public class RecognizerResult {
	public String text = "";
	public ArrayList<String> semanteme = new ArrayList<String>();
}
