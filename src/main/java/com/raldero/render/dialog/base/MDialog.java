/*
 * Builds dialogs from the customdialog layout. The Builder collects a title, message, two buttons,
 * an optional progress bar, text box and replacement content, and create inflates the layout,
 * applies them to a new MDialog in the Dialog style, and returns it. Parts left unset are hidden
 * rather than left empty. A button click goes to its listener with the dialog and the button
 * constant; the click itself does not dismiss the dialog.
 */
package com.raldero.render.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.render.R;

/**
 * 描述: 本库样式的对话框（布局 customdialog：标题、内容区、确定与取消按钮）
 */
public class MDialog extends Dialog {

	public MDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 描述: 组装 MDialog；按钮点击时以 BUTTON_POSITIVE / BUTTON_NEGATIVE 回调监听
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private boolean showProgress;
		private boolean showEdit;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;
		/**
		 * Text box of the dialog made by the last create call; null until create runs.
		 */
		private EditText inputMessage;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setShowProgress(boolean showProgress) {
			this.showProgress = showProgress;
			return this;
		}

		public Builder setShowEdit(boolean showEdit) {
			this.showEdit = showEdit;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 以此视图替换内容区 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/** create 之后可用 */
		public EditText getInputMessage() {
			return inputMessage;
		}

		public MDialog create() {
			// Each create makes a new dialog, so one Builder can produce several.
			final MDialog dialog = new MDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			// The progress bar and the text box show only when asked for; otherwise they are GONE
			// and take no space.
			layout.findViewById(R.id.dialog_progress_bar).setVisibility(showProgress ? View.VISIBLE : View.GONE);
			inputMessage = (EditText) layout.findViewById(R.id.dialog_input_message);
			inputMessage.setVisibility(showEdit ? View.VISIBLE : View.GONE);
			TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
			// A null message hides the message view rather than showing an empty line.
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}
			if (contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
				// Whatever the layout placed in the content area is removed before the custom view
				// goes in.
				content.removeAllViews();
				content.addView(contentView);
			}
			initButton((Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
			initButton((Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void initButton(Button button, String text, final DialogInterface.OnClickListener listener,
				final MDialog dialog, final int which) {
			// A null text hides the button entirely, so a dialog with neither text set has no
			// buttons.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with text but no listener still shows and does nothing when
					// clicked.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
