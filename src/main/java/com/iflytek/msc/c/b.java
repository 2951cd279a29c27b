package com.iflytek.msc.c;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.a.e;
import com.iflytek.msc.a.f;
import com.iflytek.msc.a.g;
import com.iflytek.msc.a_2;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.c;
import com.iflytek.speech.d;

import java.util.ArrayList;

// 封装与合成线程的交互
public class b extends Thread {

	protected Context a_3 = null;
	private String d_3 = "";
	private String e_2 = "";
	private boolean f_3 = false; // 用户是否取消
	private a g_2 = null;
	private c h = null;

	private ArrayList<byte[]> i = null; // 待回调的音频分段
	private int j = 0; // 当前文本位置
	private int k = 0; // 上一次回调的文本位置
	private long l = 0; // 超时计时起点

	private SpeechError m = null;

	private int n = 20000; // 超时时间（毫秒）

	// 上行、下行流量
	public static int b = 0;
	public static int c_3 = 0;

	public b(Context context) {
		this.a_3 = context;

		g_2 = new a();
		i = new ArrayList<byte[]>();
	}

	/**
	 * Throws error code 30000 once more than `timeout` ms have passed since `startTime` on the
	 * elapsed-realtime clock.
	 */
	public static void a(long startTime, int timeout)
			throws SpeechError {
		long duration = SystemClock.elapsedRealtime() - startTime;
		if (duration > timeout) {
			throw new SpeechError(2, 30000);
		}
	}

	/**
	 * Clearing the listener first matters: `run()` then records "user abort", and it skips the
	 * final callback and every pending chunk callback.
	 */
	public synchronized void a() {
		h = null;
		f_3 = true;
	}

	public void a(String text, String params, c listener) {
		this.d_3 = text;
		this.e_2 = params;
		this.h = listener;

		// Empty text is reported to the listener right away, and the thread is never started.
		if (null == text || TextUtils.isEmpty(text)) {
			this.h.a(new SpeechError(13, 30000));
		} else {
			start();
		}
	}

	@Override
	public void run() {
		try {
			// 初始化
			if (!a_2.a(e_2)) {
				e.a(a_3);
			}

			String uridstr = d.a();
			a.a(a_3, uridstr);

			// The timeout falls back to 20000 ms when the parameters carry no "timeout=" value.
			n = f.a(e_2, "timeout=", n);

			// 打开session
			l = SystemClock.elapsedRealtime();
			while (!f_3) {
				if (g_2.a(a_3, this.e_2, "gb2312")) {
					break;
				}

				Thread.sleep(50);
				a(l, n);
			}

			// 写入文本
			if (!f_3) {
				this.g_2.a(d_3.getBytes("gb2312"));
			}

			// 获取音频
			while (!f_3) {
				// Each pass waits 30 ms and then rechecks the timeout.
				if (g_2.d()) {
					// 合成结束
					break;
				}

				byte[] chunk = g_2.b();
				if (null != chunk && null != h) {
					// 当前合成到的文本位置
					int index = g_2.c() / 2 - 1;

					// Buffered chunks are only sent once the text position moves past a nonzero
					// `j`. For example, `j` = 5 with 20 characters of text reports 25%.
					if (j != 0 && index != j
							&& i.size() > 0){
						int progress = (int)(j * 100 / d_3.length());
						h.a(i, progress, k, j);
						
						i = new ArrayList<byte[]>();
						k = j;
					}

					// The timer restarts on every chunk, so `n` limits the gap between chunks, not
					// the total synthesis time.
					l = SystemClock.elapsedRealtime();
					j = index;
					
					i.add(chunk);
					com.iflytek.msc.a.c.b();
				}

				a(l, n);
				Thread.sleep(30);
			}

			if (!f_3 && null != h) {
				h.a(i, 100, k, d_3.length());
			}
		} catch (SpeechError e) {
			m = e;
		} catch (Exception e) {
			g.a("Exception = " + e.toString());
			m = new SpeechError(e);
		} finally {
			// The traffic counters are read in `finally`, so they update even after an error or a
			// cancel.
			b = this.g_2.b("upflow" + '\0');
			c_3 = this.g_2.b("downflow" + '\0');

			// A null listener means `a()` cancelled the run.
			if (null == h) {
				this.g_2.a("user abort");
			} else if (null != m) {
				this.g_2.a("error" + m.getErrorCode());
				g.a("QTts Error Code = " + m.getErrorCode());
			} else {
				this.g_2.a("success");
			}

			if (null != this.h) {
				this.h.a(m);
			}
		}
	}
}
