/*
 * Search bar inflated from R.layout.search_bar with a text field and voice, search and clear
 * buttons. The voice button opens a speech recognition dialog whose results onResults writes into
 * the field. Search and clear hand the field to the optional SearchListener, and onEnd shows any
 * recognition error as a toast.
 */
package com.raldero.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldero.render.R;
import com.raldero.render.dialog.MToastDialog;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

public class MVoiceSearchBar extends LinearLayout implements
		RecognizerDialogListener, View.OnClickListener {

	private EditText editText;
	private Context mContext;
	private Button voice;
	private Button search;
	private Button delete;

	public interface SearchListener {
		public void search(View edt, String keyword);
		public void clear(View edt);
	}

	/**
	 * May stay null; onClick checks it before each call.
	 */
	private SearchListener mSearchListener;

	public MVoiceSearchBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MVoiceSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.search_bar, this);

		voice = (Button) view.findViewById(R.id.voice_button);
		voice.setOnClickListener(this);

		search = (Button) view.findViewById(R.id.search_button);
		search.setOnClickListener(this);

		delete = (Button) view.findViewById(R.id.delete_msg);
		delete.setOnClickListener(this);

		editText = (EditText) view.findViewById(R.id.input_et);

		// The dialog is built once from R.string.app_id and reused for every dictation.
		iatDialog = new RecognizerDialog(mContext, "appid="
				+ mContext.getString(R.string.app_id));

		builder = new StringBuilder();
	}

	private RecognizerDialog iatDialog;

	/**
	 * Collects text across the result batches of one dictation.
	 */
	private StringBuilder builder = null;

	// 识别结束回调接口
	@Override
	public void onEnd(SpeechError error) {
		// Only errors are shown; a null error is a normal end.
		if (error != null) {
			MToastDialog.showMsg(mContext, error.getErrorDesc());
		}
	}

	@Override
	public void onResults(final ArrayList<RecognizerResult> results,
			boolean isLast) {

		// Every batch is appended and the whole text is shown with the cursor at the end. The
		// last batch then resets the buffer so the next dictation starts empty.
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		editText.setText(builder);
		editText.setSelection(editText.length());
		if (isLast) {
			builder = new StringBuilder();
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Clicks are matched by button id, so any other view sharing this listener does nothing.
		if (id == voice.getId()) {
			showVoiceDialog();
		} else if (id == search.getId()) {
			if (mSearchListener != null) {
				mSearchListener.search(editText, editText.getText().toString());
			}

		} else if (id == delete.getId()) {
			editText.setText("");
			if (mSearchListener != null) {
				mSearchListener.clear(editText);
			}
		}
	}

	private void showVoiceDialog() {
		// The engine and listener are set again before every show.
		iatDialog.setEngine("sms", null, null);
		// 设置回调接口
		iatDialog.setListener(this);
		// 显示对话框
		iatDialog.show();
	}

	public void setEditTextHint(String content) {
		this.editText.setHint(content);

	}

	public void setEditTextHint(int content) {
		this.editText.setHint(content);
	}

	public void setEditText(String content) {
		this.editText.setText(content);
		// Keeps the cursor after the new text.
		this.editText.setSelection(editText.length());
	}

	public void setSearchListener(SearchListener listener) {
		this.mSearchListener = listener;
	}
}
