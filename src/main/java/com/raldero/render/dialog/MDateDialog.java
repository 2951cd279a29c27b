/*
 * Opens a system date picker starting at the date captured when this object was created and
 * reports the chosen date to a TimeCallback with a 1-based month. Picks later than that captured
 * date, or 140 or more years earlier, are rejected with a toast instead of reaching the callback.
 */
package com.raldero.render.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 
 *DatePicker选择日期对话框
 */
public class MDateDialog {
	public DatePickerDialog mDatePickerDialog = null;
	public Context mContext;
	private Calendar mCalendar = null;
	private TimeCallback mTimeCallback = null;

	public MDateDialog(Context context,TimeCallback mTimeCallback){
		this.mContext = context;
		// The reference date is fixed here, so both the picker's start date and the upper limit in
		// checkCalendar stay at construction time for the object's whole life.
		mCalendar = Calendar.getInstance();
		this.mTimeCallback = mTimeCallback;
	}
	
	public void setTimeCallback(TimeCallback mTimeCallback){
		this.mTimeCallback = mTimeCallback;
	}
	
	/**
	 * <p>Title: show</p>
	 * <p>Description:显示</p>
	 */
	public void show(){
		// A new dialog is built on every call, and the field only keeps the latest one.
		mDatePickerDialog = new DatePickerDialog(
				mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// An invalid pick only shows a toast; the callback is not called for it.
						if (!checkCalendar(year, monthOfYear, dayOfMonth)){
							MToastDialog.showMsg(mContext, "请选择正确日期");
						}else{
							if (mTimeCallback != null){
								// DatePicker months run 0 to 11, so 1 is added before handing the
								// month to the callback.
								mTimeCallback.getBack(year, monthOfYear+1, dayOfMonth);
							}
						}
					}
				}, mCalendar
						.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
				mDatePickerDialog.show();
	}
	/**
	 * <p>Title: checkCalendar</p>
	 * <p>Description: 检查日期，不让用户选择大于当前日期</p>
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return 日期合法性  true日期合法,false日期不合法
	 */
	protected boolean checkCalendar(int year, int monthOfYear, int dayOfMonth) {
		// Months are 0-based on both sides, so they compare directly.
		int currentYear =  mCalendar.get(Calendar.YEAR);
		int currentMonth =  mCalendar.get(Calendar.MONTH);
		int currentDay =  mCalendar.get(Calendar.DAY_OF_MONTH);
		
		// Valid means a strictly earlier year more than 140 years back excluded, or an earlier
		// month of the same year, or the same month up to today's day; e.g. with today at month 4
		// day 10, day 10 passes, day 11 fails, and a year exactly 140 back fails.
		return ((year >currentYear-140 && year<currentYear) || (year == currentYear && monthOfYear<currentMonth)||
				(year == currentYear && monthOfYear==currentMonth&&currentDay>=dayOfMonth));
	}
	/**
	 * <p>Title: getDatetoListener</p>
	 * <p>Description: 将当前日期回调给监听</p>
	 */
	public void getDatetoListener(){
		// Reports the construction-time date, with the month converted to 1-based as in onDateSet.
		if (mTimeCallback != null){
			mTimeCallback.getBack(mCalendar.get(Calendar.YEAR), 
					mCalendar.get(Calendar.MONTH)+1,
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * 选择日期监听回调 
	 */
	public interface TimeCallback{
		 /**
		  * 获取当前日期
		  * @param year
		  * @param month
		  * @param day
		  */
		public void getBack(int year, int month, int day);
	}

}
