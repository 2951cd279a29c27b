/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the error
 * of a speech session, a kind (which picks the description) and a code.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int kind, int errorCode) {
		super(describe(kind));
		this.errorCode = errorCode;
	}

	public SpeechError(Exception e) {
		super(String.valueOf(e), e);
		this.errorCode = 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return getMessage();
	}

	private static String describe(int kind) {
		switch (kind) {
		case 1:
			return "网络连接不可用";
		case 2:
			return "会话超时";
		case 13:
			return "没有要合成的文本";
		case 14:
			return "网络读写出错";
		default:
			return "语音服务出错（" + kind + "）";
		}
	}
}
