/*
 * Runs one synthesis job on its own thread. a(text, params, listener) either reports error 13 for
 * empty text or starts the thread. run retries opening the session every 50 ms, writes the text as
 * gb2312 bytes, and then polls every 30 ms for audio chunks. These chunks are batched by text
 * position and handed to the listener with a percentage. Finally, the flow counters are stored, a
 * status string goes to the session, and the error, null on success, goes to the listener.
 */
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
	private String text = "";
	private String params = "";
	private boolean cancelled = false; // 用户是否取消
	private a session = null;
	private c listener = null;

	private ArrayList<byte[]> chunks = null; // 待回调的音频分段
	private int position = 0; // 当前文本位置
	private int reportedPosition = 0; // 上一次回调的文本位置
	private long timerStart = 0; // 超时计时起点

	private SpeechError error = null;

	private int timeout = 20000; // 超时时间（毫秒）

	// 上行、下行流量
	public static int b = 0;
	public static int c_3 = 0;

	public b(Context context) {
		this.a_3 = context;

		session = new a();
		chunks = new ArrayList<byte[]>();
	}

	/**
	 * Throws SpeechError(2, 30000) once more than timeout ms have passed since startTime; for
	 * example, starting at 1000 with 20000, it throws after 21000.
	 */
	public static void a(long startTime, int timeout)
			throws SpeechError {
		long duration = SystemClock.elapsedRealtime() - startTime;
		if (duration > timeout) {
			throw new SpeechError(2, 30000);
		}
	}

	/**
	 * Each loop in run checks cancelled. The null listener stops further batches and makes the
	 * finally block send "user abort".
	 */
	public synchronized void a() {
		listener = null;
		cancelled = true;
	}

	/**
	 * A Thread starts only once, so each instance handles a single text.
	 */
	public void a(String text, String params, c listener) {
		this.text = text;
		this.params = params;
		this.listener = listener;

		if (null == text || TextUtils.isEmpty(text)) {
			this.listener.a(new SpeechError(13, 30000));
		} else {
			start();
		}
	}

	@Override
	public void run() {
		try {
			// 初始化
			if (!a_2.a(params)) {
				e.a(a_3);
			}

			String uridstr = d.a();
			a.a(a_3, uridstr);

			timeout = f.a(params, "timeout=", timeout);

			// 打开session
			timerStart = SystemClock.elapsedRealtime();
			while (!cancelled) {
				if (session.a(a_3, this.params, "gb2312")) {
					break;
				}

				Thread.sleep(50);
				a(timerStart, timeout);
			}

			// 写入文本
			if (!cancelled) {
				this.session.a(text.getBytes("gb2312"));
			}

			// 获取音频
			while (!cancelled) {
				if (session.d()) {
					// 合成结束
					break;
				}

				byte[] chunk = session.b();
				if (null != chunk && null != listener) {
					// 当前合成到的文本位置
					int index = session.c() / 2 - 1;

					// Buffered chunks are only sent once the text position moves past a nonzero
					// `position`. For example, `position` = 5 with 20 characters of text reports 25%.
					if (position != 0 && index != position
							&& chunks.size() > 0){
						int progress = position * 100 / text.length();
						listener.a(chunks, progress, reportedPosition, position);
						
						// A new list is made instead of clearing, because the old one was just
						// handed to the listener.
						chunks = new ArrayList<byte[]>();
						reportedPosition = position;
					}

					// The timer restarts on every chunk, so `timeout` limits the gap between chunks, not
					// the total synthesis time.
					timerStart = SystemClock.elapsedRealtime();
					position = index;
					
					chunks.add(chunk);
					com.iflytek.msc.a.c.b();
				}

				// Checked on every turn, so a stretch with no chunk that lasts longer than timeout
				// ends the job with error 2.
				a(timerStart, timeout);
				Thread.sleep(30);
			}

			if (!cancelled && null != listener) {
				// The last batch, possibly empty, is sent with progress 100 and the full text
				// length as its end position.
				listener.a(chunks, 100, reportedPosition, text.length());
			}
		} catch (SpeechError e) {
			error = e;
		} catch (Exception e) {
			g.a("Exception = " + e.toString());
			error = new SpeechError(e);
		} finally {
			b = this.session.b("upflow" + '\0');
			c_3 = this.session.b("downflow" + '\0');

			// A cleared listener takes precedence over an error, so a cancelled job always reports
			// "user abort".
			if (null == listener) {
				this.session.a("user abort");
			} else if (null != error) {
				this.session.a("error" + error.getErrorCode());
				g.a("QTts Error Code = " + error.getErrorCode());
			} else {
				this.session.a("success");
			}

			if (null != this.listener) {
				this.listener.a(error);
			}
		}
	}
}
