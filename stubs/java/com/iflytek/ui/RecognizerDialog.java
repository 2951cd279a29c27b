/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the
 * dictation dialog. It stands for the microphone: the user types what they would say and presses
 * 说完了; the dialog runs a recognition session (com.iflytek.msc.b.d) with that text as the
 * speech, in front of the recorder's silence, and hands the session's results and its end to the
 * listener on the UI thread.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.msc.b.d;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.i;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pressing 说完了 with non-empty text and no session running turns that text into UTF-8 bytes and
 * hands them to a new recognition session. The session's callbacks are posted to the main looper,
 * where results go to the listener. Ending clears the session, re-enables the button, dismisses
 * the dialog and calls onEnd, which a cancel through c() skips.
 */
public class RecognizerDialog extends Dialog implements i {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView status;
	private final EditText input;
	private final Button done;
	private String engine;
	private String params;
	private String grammar;
	private RecognizerDialogListener listener;
	private d session;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
		com.iflytek.speech.b.a = initParams;
		setTitle("语音输入");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(context);
		status.setText("请说话（替身：输入要说的话）");
		input = new EditText(context);
		done = new Button(context);
		done.setText("说完了");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recognize(input.getText().toString());
			}
		});
		layout.addView(status);
		layout.addView(input);
		layout.addView(done);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (session != null) {
					session.e();
				}
			}
		});
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
		this.params = params;
		this.grammar = grammar;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	private void recognize(String text) {
		if (text.length() == 0 || session != null) {
			return;
		}
		ConcurrentLinkedQueue<byte[]> audio = new ConcurrentLinkedQueue<byte[]>();
		try {
			audio.add(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		done.setEnabled(false);
		session = new d(audio, getContext());
		session.a(engine, params, grammar, this);
	}

	@Override
	public void b() {
		showStatus("正在聆听…");
	}

	@Override
	public void a(byte[] data, int volume) {
	}

	@Override
	public void a() {
		showStatus("正在识别…");
	}

	@Override
	public void a(final ArrayList<RecognizerResult> results, final boolean isLast) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResults(results, isLast);
				}
			}
		});
	}

	@Override
	public void c() {
		finish(null, false);
	}

	@Override
	public void a(SpeechError error) {
		finish(error, true);
	}

	private void finish(final SpeechError error, final boolean report) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				session = null;
				input.setText("");
				done.setEnabled(true);
				dismiss();
				if (report && listener != null) {
					listener.onEnd(error);
				}
			}
		});
	}

	private void showStatus(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				status.setText(text);
			}
		});
	}
}
