/*
 * Builds and shows a modal consent dialog entirely in code: a title, a fixed notice about
 * device-identity, phone and storage permissions, and a line whose bracketed titles are tappable
 * links that open UserAgreeActivity. Global.type chooses between the privacy-policy-only wording
 * with one link and the agreement-plus-policy wording with two links. The refuse and agree buttons
 * report through the DialogCallBack passed to showAlert. Agreeing also dismisses the dialog, while
 * refusing leaves it open for the callback to deal with. Back presses and outside touches do not
 * close it, so the buttons are the way out.
 */
package com.dralelix.moxf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class CheckPrivacyDialog {

	/**
	 * Reassigned on every showAlert call; the agree handler dismisses through this field, so it
	 * acts on the dialog made by the latest call.
	 */
	private Dialog dlg;
	private Activity activity;
	/**
	 * Hex colours without the leading '#', which showAlert adds before parsing; one is picked per
	 * call for the refuse button's text.
	 */
	private String[] randomColors = {"1c7ee1", "134475", "19928b", "5eddd6", "5ec4dd", "1b768c", "d538b2", "a022bf", "bc6e1b", "ff8400", "456f30", "6654b6", "d814e4", "a5aa1f"};

	public CheckPrivacyDialog(Activity activity) {

		this.activity = activity;
	}

	/**
	 * Returns the dialog even when it was not shown because the activity was already finishing.
	 */
	public Dialog showAlert(final DialogCallBack callBack) {
		// nextInt(length - 1) yields 0 to 12 for these 14 entries, so the last colour is never
		// chosen.
		int colorIndex = new Random().nextInt(randomColors.length - 1);
		final String color = "#" + randomColors[colorIndex];
		// The dialog style and the background shapes used below come from resource ids held in
		// Global.
		dlg = new Dialog(activity, Global.check_privacy_dialog);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(rootParams);
		LinearLayout linearLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The card is centred in the full-screen root, with 20 dp side margins and 15 dp inner
		// padding.
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentParams.setMargins(PdUtil.dp2px(activity, 20), 0, PdUtil.dp2px(activity, 20), 0);
		linearLayout.setLayoutParams(contentParams);
		linearLayout.setPadding(PdUtil.dp2px(activity, 15), PdUtil.dp2px(activity, 15), PdUtil.dp2px(activity, 15), PdUtil.dp2px(activity, 15));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(Global.shape_10radius);


		TextView title = new TextView(activity);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER_HORIZONTAL;
		title.setLayoutParams(titleParams);
		// Type 0 names only the privacy policy; any other value names both documents, matching the
		// link text chosen further down.
		if(Global.type == 0){
			title.setText("隐私政策");
		}else {

			title.setText("用户协议与隐私政策");
		}
		title.setTextColor(Color.BLACK);
		title.setTextSize(22f);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView msg = new TextView(activity);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		msg.setLayoutParams(msgParams);
		msg.setText("      尊敬的用户，感谢您使用本软件。");
		msg.setTextColor(Color.BLACK);
		msg.setTextSize(16f);
		msg.setPadding(0, PdUtil.dp2px(activity, 20), 0, 0);
		msg.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView msg1 = new TextView(activity);
		// `msg1` gets its clickable text further down, chosen by `Global.type`. `msgParams` is shared
		// by `msg` through `msg6`, so changing it changes all of them.
		msg1.setLayoutParams(msgParams);
		msg1.setTextColor(Color.BLACK);
		msg1.setTextSize(16f);
		msg1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView msg2 = new TextView(activity);
		msg2.setLayoutParams(msgParams);
		msg2.setTextColor(Color.BLACK);
		msg2.setText("      因功能需要，会提前向您请求以下权限：");
		msg2.setTextSize(16f);
		msg2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView msg3 = new TextView(activity);
		msg3.setLayoutParams(msgParams);
		msg3.setTextColor(Color.BLACK);
		msg3.setText("      ·设备标识权限和通话权限");
		msg3.setTextSize(16f);
		msg3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView msg4 = new TextView(activity);
		msg4.setLayoutParams(msgParams);
		msg4.setTextColor(Color.BLACK);
		msg4.setText("需要设备信息，提供精准服务及通话权限等");
		msg4.setTextSize(14f);

		TextView msg5 = new TextView(activity);
		msg5.setLayoutParams(msgParams);
		msg5.setTextColor(Color.BLACK);
		msg5.setText("      ·存储权限");
		msg5.setTextSize(16f);
		msg5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextView msg6 = new TextView(activity);
		msg6.setLayoutParams(msgParams);
		msg6.setTextColor(Color.BLACK);
		msg6.setText("包括设备媒体内容和文件、缓存图片等数据，减少流量消耗");
		msg6.setTextSize(14f);

		// 线性布局, 内容, 按钮, 包含
		LinearLayout buttonRow = new LinearLayout(activity);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonRowParams.gravity = Gravity.CENTER_HORIZONTAL;
		buttonRowParams.setMargins(0, PdUtil.dp2px(activity, 20), 0, 0);

		buttonRow.setLayoutParams(buttonRowParams);

		TextView btnCancel = new TextView(activity);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				PdUtil.dp2px(activity, 80), PdUtil.dp2px(activity, 28));
		btnCancel.setLayoutParams(cancelParams);
		btnCancel.setText("不同意");
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setBackgroundResource(Global.shape_cancel_bg);
		btnCancel.setTextColor(Color.parseColor(color));
		// Refusing does not dismiss the dialog; closing it, if wanted, is left to onCancel.
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onCancel();
			}
		});


		TextView btnOk = new TextView(activity);
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
				PdUtil.dp2px(activity, 80), PdUtil.dp2px(activity, 28));
		okParams.setMargins(PdUtil.dp2px(activity, 26), 0, 0, 0);
		btnOk.setLayoutParams(okParams);
		btnOk.setGravity(Gravity.CENTER);
		btnOk.setText("同意");
		btnOk.setBackgroundResource(Global.shape_4radius);
		btnOk.setTextColor(Color.parseColor("#ffffff"));
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal is requested before onOk runs, so the callback does not have to close
				// the dialog itself.
				dlg.dismiss();
				callBack.onOk();
			}
		});
		buttonRow.addView(btnCancel);
		buttonRow.addView(btnOk);

		linearLayout.addView(title);
		linearLayout.addView(msg);
		linearLayout.addView(msg1);
		linearLayout.addView(msg2);
		linearLayout.addView(msg3);
		linearLayout.addView(msg4);
		linearLayout.addView(msg5);
		linearLayout.addView(msg6);
		linearLayout.addView(buttonRow);

		relativeLayout.addView(linearLayout);
		// msg1 is already in the layout; its clickable text is filled in here, before the dialog
		// is shown.
		if(Global.type == 0){

			//创建一个 SpannableString对象
			SpannableString sp = new SpannableString("      在使用前请务必审阅《隐私政策》内的所有条款。");

			//设置文本的点击事件
			sp.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

					// super runs first, then the span is redrawn in a fixed blue with no
					// underline.
					ds.setColor(Color.parseColor("#0066cc"));
					ds.setUnderlineText(false);
				}

				//设置文本的点击事件
				@Override
				public void onClick(View widget) {
					//------------ 响应点击事件
					Intent intent = new Intent(activity, UserAgreeActivity.class);
					// Extra type 1 makes UserAgreeActivity load the privacy policy page.
					intent.putExtra("type", 1);
					activity.startActivity(intent);
				}
			}, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Span 15 to 21 covers 《隐私政策》: six spaces take indices 0 to 5 and the nine characters
			// before the bracket 6 to 14, so 《 is at 15 and 》 at 20, end exclusive. Editing the
			// sentence means recounting these offsets.
			msg1.setText(sp);
			// Without LinkMovementMethod the ClickableSpan would not receive taps.
			msg1.setMovementMethod(LinkMovementMethod.getInstance());
		}else {

			//创建一个 SpannableString对象
			SpannableString sp = new SpannableString("      在使用前请务必审阅《用户协议》与《隐私政策》内的所有条款。");

			//设置文本的点击事件
			sp.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

					ds.setColor(Color.parseColor("#0066cc"));
					ds.setUnderlineText(false);
				}

				//设置文本的点击事件
				@Override
				public void onClick(View widget) {
					//------------ 响应点击事件
					Intent intent = new Intent(activity, UserAgreeActivity.class);
					// No type extra is sent, so UserAgreeActivity reads its default 0 and shows
					// the user agreement.
					activity.startActivity(intent);
				}
			}, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			//设置文本的点击事件
			sp.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

					ds.setColor(Color.parseColor("#0066cc"));
					ds.setUnderlineText(false);
				}

				//设置文本的点击事件
				@Override
				public void onClick(View widget) {
					//------------ 响应点击事件
					Intent intent = new Intent(activity, UserAgreeActivity.class);
					intent.putExtra("type", 1);
					activity.startActivity(intent);
				}
			}, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Offsets follow the same count: 《用户协议》 spans 15 to 21, 与 sits at 21, and 《隐私政策》 spans
			// 22 to 28, end exclusive.
			msg1.setText(sp);
			msg1.setMovementMethod(LinkMovementMethod.getInstance());
		}



		// With outside touches ignored and back presses swallowed below, only code such as the
		// agree handler closes the dialog.
		dlg.setCanceledOnTouchOutside(false);

		dlg.setContentView(relativeLayout);
		if(!activity.isFinishing()) dlg.show();

		// Set after show, which still covers every later key event. A back press sends down and up
		// events with repeat count 0, and both are consumed, so it does not cancel the dialog.
		// Other keys fall through to default handling.
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});

		return dlg;
	}


}
