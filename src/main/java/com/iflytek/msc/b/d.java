/*
 * Runs one speech recognition session on its own thread. a(String, String, String, i) stores the
 * engine text, parameters, grammar id and listener, sets the state to init and starts the thread.
 * run then calls j, a(), l, b() or m according to c, which moves through init, start, recording,
 * stoprecord and waitresult until it becomes exiting or g_2 is set. Audio chunks enter queue p
 * through the recorder callback or a(byte[]), and b(boolean) feeds them one at a time to h_2.
 * Results reach listener b_3 through a(boolean) or i(), and n ends every run from the finally
 * block.
 */
package com.iflytek.msc.b;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.a.e;
import com.iflytek.msc.a.f;
import com.iflytek.msc.a.g;
import com.iflytek.msc.a.h;
import com.iflytek.msc.a_2;
import com.iflytek.resource.MscSetting;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.i;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Recognition session thread. run dispatches on the state in c. Once c is exiting, a(a) changes it
 * only back to idle.
 */
public class d extends Thread implements com.iflytek.a.b.a {

	/**
	 * Static, so the flow counts written by n are shared across all instances and hold the last
	 * session's values.
	 */
	public static int k = 0;
	public static int l = 0;

	/**
	 * 语音识别识别引擎状态机
	 */
	enum a {
		idle, init, start, recording, stoprecord, waitresult, exiting
	};

	protected Context a_3 = null;
	/**
	 * b_3 and c are volatile because they are written by callers and callbacks while run reads
	 * them on the session thread.
	 */
	protected volatile i b_3 = null;
	protected volatile a c = a.idle;

	/**
	 * Time of the last state change or result; a() and m() measure the f_3 session timeout from
	 * it.
	 */
	protected long d_3 = 0;

	/**
	 * Stamped once per session in a(), before the engine polling, so polling time counts against
	 * speechTimeout in l.
	 */
	protected long e_2 = 0;
	protected int f_3 = 20 * 1000; // param

	private int speechTimeout = 30 * 1000; // param

	private boolean jsonResult = true;

	/**
	 * Set only by e(); it stops the run loop and makes n report cancel instead of end.
	 */
	protected volatile boolean g_2 = false;

	protected b h_2 = new b();
	protected com.iflytek.a.b i = null;

	/**
	 * Last error seen; n reports it to the listener, and null means success.
	 */
	protected SpeechError j = null;

	protected String m = null;
	protected String n = null;
	/**
	 * A non-empty grammar id sends every result through i(), which ends the session on the first
	 * result.
	 */
	protected String o = null;

	/**
	 * Pending audio chunks; the second constructor shares the caller's queue instead of creating
	 * one.
	 */
	protected ConcurrentLinkedQueue<byte[]> p = null;

	/**
	 * Receives each chunk fed to h_2 when MscSetting.a_3 is on, and every leftover chunk when c()
	 * drains p.
	 */
	protected ConcurrentLinkedQueue<byte[]> q = null;

	public d(Context context) {
		this.a_3 = context;

		this.p = new ConcurrentLinkedQueue<byte[]>();
		this.q = new ConcurrentLinkedQueue<byte[]>();
		g_2 = false;
	}

	public d(ConcurrentLinkedQueue<byte[]> inputQueue,
			Context context) {
		this.a_3 = context;
		this.q = new ConcurrentLinkedQueue<byte[]>();
		this.p = inputQueue;
		g_2 = false;
	}

	/**
	 * 判断是否超时
	 * 
	 * @param t0
	 *            开始时间
	 * @param timeout
	 *            过期时间
	 * @throws SpeechError
	 */
	public static void a(final long t0, int timeout)
			throws SpeechError {
		// Example: t0 10000 and timeout 20000 throw once elapsedRealtime passes 30000.
		long t1 = SystemClock.elapsedRealtime();
		if (t1 - t0 > timeout) {
			throw new SpeechError(2, 30000);
		}
	}

	/**
	 * 处理识别结果
	 * 
	 * @param isLast
	 *            是否是最后一次
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException
	 */
	private void handleResult(boolean isLast) throws SpeechError,
			UnsupportedEncodingException {
		// Stamping d_3 here restarts the session timeout in m after each result.
		d_3 = SystemClock.elapsedRealtime();
		if (TextUtils.isEmpty(o)) {
			a(isLast);
		} else {
			i();
		}
	}

	/**
	 * 分派识别消息
	 * 
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException
	 */
	private void dispatchResult() throws SpeechError,
			UnsupportedEncodingException {

		// Values other than hasResult and resultOver send nothing, so m simply waits and checks
		// the timeout again.
		b.a enResult = h_2.g();

		switch (enResult) {
		case hasResult:
			handleResult(false);
			break;

		case resultOver:
			handleResult(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 关闭录音机
	 */
	private void closeRecorder() {
		// Clearing i makes later calls skip the close, so n, b() and m may each call this.
		if (null != i) {
			i.a();
			i = null;
		}
	}

	/**
	 * 开始读取麦克风数据，进行实时的语音识别工作
	 * 
	 * @throws SpeechError
	 *             ，IOException
	 */
	void a() throws SpeechError, IOException,
			InterruptedException {

		// k must run before the engine opens, because it sets jsonResult, f_3 and speechTimeout
		// from the parameters.
		boolean bSms = k();
		g.a("start  record");

		i = new com.iflytek.a.b(SpeechConfig.a(),
				SpeechConfig.b());

		// 如果没有中断
		if (c != a.exiting) {
			i.a(this);
		}

		e_2 = SystemClock.elapsedRealtime();

		// 开启语音引擎,若开启失败，则轮询开启。如果超时，则抛出超时错误。
		while (c != a.exiting
				&& !h_2.a(a_3, m, n,
						o, bSms)) {
			// Opening is retried every 50 ms until the session timeout, counted from the state
			// change to start in j, throws.
			Thread.sleep(50);
			// check session timeout
			a(d_3, f_3);
		}

		// 如果引擎创建未被中断，则回调。
		if (c != a.exiting && b_3 != null) {
			// The listener is told only when the engine actually opened and the session was not
			// cancelled.
			b_3.b();
		}
		// 修改状态机
		a(a.recording);
	}

	/**
	 * 如果当前不是退出状态，则改变状态并记录时间
	 * 
	 * @param newState
	 */
	protected synchronized void a(a newState) {
		if ((c != a.exiting)
				|| (c == a.exiting && newState == a.idle)) {
			c = newState;
			d_3 = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * 录音机出错的回调接口
	 */
	@Override
	public void a(SpeechError e) {
		// Recorder error: the error is stored first so n reports it after f() ends the loop.
		j = e;
		f();
	}

	/**
	 * 开始一次语音识别会话，参数由外部提供
	 * 
	 */
	public synchronized void a(String ent, String pa,
			String gramid, i listener) {

		this.b_3 = listener;
		this.m = ent;
		this.n = pa;
		this.o = gramid;

		g.a("beginRecognize" + ":mEnt=" + m + ","
				+ "mEngineParam=" + n + "," + "mGramId="
				+ o);

		a(a.init);
		// Thread.start may run only once, so each instance serves a single session.
		start();
	}

	/**
	 * 线程，输入识别结果
	 * 
	 * @param islast
	 *            是否最后一次
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException
	 */
	public void a(boolean islast) throws SpeechError,
			UnsupportedEncodingException {

		RecognizerResult result = new RecognizerResult();

		result.text = h.c(h_2.f(), "utf-8");

		h.a(result, h_2.f(), "utf-8");

		// 判断是否是是最后一次识别结果
		islast = (islast || h.a || result.semanteme.size() > 0) ? true : false;

		if (!(b_3 == null || c == a.exiting)) {
			if (jsonResult) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(result);
				b_3.a(results, islast);
			} else {
				// Without JSON output the listener gets the plain UTF-8 text from h().
				ArrayList<RecognizerResult> results = h();
				b_3.a(results, islast);
			}
		}

		if (islast) {
			f();
		}
	}

	public void a(final byte[] audioData) {
		if (audioData != null && audioData.length != 0) {
			p.add(audioData);
		}
	}

	/* 录音机的回调接口 */
	@Override
	public void a(final byte[] data, final int dataSize) {

		// The first dataSize bytes are copied into a new array, so the queued chunk does not share
		// the recorder's buffer.
		if (dataSize > 0) {
			if (c != a.exiting) {
				byte[] buf = new byte[dataSize];
				System.arraycopy(data, 0, buf, 0, dataSize);
				a(buf);
			}
		}
	}

	protected void a(final byte[] audioData, final boolean isLast)
			throws SpeechError {
		long t0 = System.currentTimeMillis();
		// Both callers pass isLast true, so the end check and the volume callback run for every
		// fed chunk.
		h_2.a(audioData, audioData.length);
		if (isLast) {
			if (h_2.c()) {// vad end
				g.a("VadCheck Time: Vad End Point");
				g();
			} else {// no vad end
				int volume = h_2.d();
				b(audioData, volume);
				long t1 = System.currentTimeMillis();
				g.a("VadCheck Time:" + (t1 - t0) + " Volume=" + volume);
			}
		}
	}

	void b() throws SpeechError, IOException, InterruptedException {
		closeRecorder();
		// Chunks still queued after the recorder closes are fed one per loop pass; only an empty
		// queue calls h_2.b() and moves to waitresult.
		boolean feed = b(true);
		if (!feed) {
			h_2.b();
			a(a.waitresult);
		}
	}

	public void b(byte[] data, int volume) {
		if ((b_3 != null) && (c != a.exiting)) {
			b_3.a(data, volume);
		}
	}

	/**
	 * 提交音频数据
	 * 
	 * @throws SpeechError
	 */
	public boolean b(boolean isLast) throws SpeechError {

		// Returns false on an empty queue, which l uses to sleep instead of dispatching.
		if (p.size() == 0) {
			return false;
		} else {
			byte[] audioData = p.poll();
			if (MscSetting.a_3)
				q.add(audioData);
			a(audioData, isLast);
			return true;
		}
	}

	/**
	 * 将剩余的录音数据移入输出队列并返回，开关在MscSetting类中设置
	 * 
	 * @return
	 */
	public ConcurrentLinkedQueue<byte[]> c() {
		while (true) {
			byte[] buf = p.poll();
			if (buf == null) {
				break;
			}
			q.add(buf);
		}

		return q;
	}

	/**
	 * 通知录音机主动停止录音
	 * 
	 * @return true if ok false if failed.
	 */
	public synchronized boolean d() {
		// Valid only while recording; run's next pass sees stoprecord and calls b().
		if (c != a.recording) {
			g.a("endRecognize fail  status is :" + c);
			return false;
		}

		if (null != i) {
			i.a();
		}
		a(a.stoprecord);
		return true;
	}

	/**
	 * 取消语音识别
	 */
	public synchronized void e() {
		// g_2 is set before f() so n reports a cancel through b_3.c() rather than an end.
		g_2 = true;
		if (null != i) {
			i.a();
		}
		f();
	}

	protected synchronized void f() {
		g.a("exit recognizer");
		a(a.exiting);
	}

	/**
	 * 当vad结束时，要做的一些事情 1.停止录音机 2.回调vad end到上侧。
	 */
	public void g() {
		// After d() the state is stoprecord, so VAD end and the speech timeout act at most once
		// per recording.
		if (a.recording == c) {
			d();
			if (b_3 != null) {
				b_3.a();
			}
		}
	}

	public ArrayList<RecognizerResult> h() {
		// Returns an empty list when h_2.f() is null.
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		try {
			RecognizerResult result = new RecognizerResult();
			if (h_2.f() != null) {
				result.text = new String(h_2.f(), "utf-8");
				results.add(result);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 发送json格式的最终结果
	 * 
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException
	 */
	public void i() throws SpeechError,
			UnsupportedEncodingException {
		if (b_3 != null && c != a.exiting) {
			if (jsonResult) {
				ArrayList<RecognizerResult> results = null;
				// The parser is chosen by a_2.a(n); either way the result is final and the session
				// ends.
				if (!a_2.a(n)) {
					results = h
							.a(h_2.f(),
									"utf-8");
				} else {
					results = h.b(
							h_2.f(), "utf-8");
				}
				b_3.a(results, true);
			} else {
				ArrayList<RecognizerResult> results = h();
				b_3.a(results, true);
			}
		}
		f();
	}

	/**
	 * 建立连接
	 * 
	 * @throws SpeechError
	 */
	void j() throws SpeechError, IOException {

		g.a("start connecting");

		if (!a_2.a(n)) {
			e.a(a_3);
		}

		b
				.a(
						a_3,
						com.iflytek.speech.b
								.b());

		// The next loop pass sees start and calls a().
		a(a.start);
	}

	/**
	 * 读取参数：是否输出json结果、会话超时时间、语音超时时间
	 * 
	 * 引擎类型含有sms字样时使用较长的语音超时时间，并返回true
	 */
	protected boolean k() {
		// grammar
		boolean sms = true;

		jsonResult = f.a(this.n,
				"jsorec=", true);
		f_3 = f.a(this.n, "timeout=",
				f_3);

		// Example: m "sms" gives 30000 ms, any other m gives 7000 ms, and a speech_timeout= value
		// in n is applied after that.
		if (!TextUtils.isEmpty(m) && m.contains("sms")) {
			sms = true;
			speechTimeout = 30 * 1000;
		} else {
			sms = false;
			speechTimeout = 7 * 1000;
		}

		speechTimeout = f.a(this.n,
				"speech_timeout=", speechTimeout);

		g.a("mSpeechTimeOut=" + speechTimeout);

		return sms;
	}

	
	/**
	 * 录音中的步骤
	 * 
	 * @throws SpeechError
	 * @throws IOException
	 * @throws InterruptedException
	 */
	void l() throws SpeechError, IOException, InterruptedException {
		// 提交数据
		if (b(true)) {
			// Results are dispatched only after a chunk was fed and h_2.e() is true.
			if (h_2.e()) {
				dispatchResult();
			}
		} else {
			Thread.sleep(20); // 没有音频时，等待20毫秒。
		}

		// 判断提交数据是否超时。
		if (SystemClock.elapsedRealtime() - e_2 > speechTimeout) {
			// Example: recording stamped at 10000 with speechTimeout 7000 stops recording through
			// g() after 17000.
			g();
		}
	}

	/**
	 * 等待处理结果
	 * 
	 * @throws SpeechError
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException
	 */
	void m() throws SpeechError, InterruptedException,
			UnsupportedEncodingException {
		closeRecorder();
		dispatchResult();
		// The sleep is skipped when the result just ended the session, so the loop exits at once.
		if (c == a.waitresult)
			Thread.sleep(100);
		a(d_3, f_3);
	}

	void n() {
		g.a("onSessionEnd");
		closeRecorder();

		k = h_2
				.b("upflow\0");
		l = h_2
				.b("downflow\0");

		// The status text prefers cancel over error over success.
		if (g_2) {
			h_2
					.a("user abort");
		} else if (j != null) {
			h_2.a("error" + j.getErrorCode());
		} else {
			h_2.a("success");
		}

		// c becomes idle before the listener runs, which a(a) allows even from exiting.
		a(a.idle);

		if (null != b_3) {
			if (g_2) {
				g.a("RecognizerListener#onCancel");
				b_3.c();
			} else {
				g.a("RecognizerListener#onEnd");
				b_3.a(j);
			}
		}

	}

	/**
	 * 线程的入口
	 */
	@Override
	public void run() {
		try {
			while (c != a.exiting && !g_2) {
				if (c == a.init) {
					j();
				} else if (c == a.start) {
					a();
				} else if (c == a.recording) {
					l();
				} else if (c == a.stoprecord) {
					b();
				} else if (c == a.waitresult) {
					m();
				}
			}
		} catch (final IOException e) {
			// I/O failures map to code 14, a SpeechError is kept as is and any other exception is
			// wrapped, and finally always runs n.
			j = new SpeechError(14, 30000);
		} catch (final SpeechError e) {
			j = e;
		} catch (final Exception e) {
			j = new SpeechError(e);
		} finally {

			if (j != null) {
				g.a("QIsr Error Code = " + j.getErrorCode());
			}

			n();
		}
	}
}
