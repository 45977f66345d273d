/*
 * Opens a calendar editor with a new event for a scheduled exam, prefilled with its title and
 * starting at the scheduled time, through an ACTION_EDIT intent.
 */
package com.beldedor.uolelearningcore.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class ScheduleExamClickListener implements View.OnClickListener {

	private Context mContext;
	private final String title;
	private final Date scheduledTime;

	public ScheduleExamClickListener(Context mContext, String title,
			Date scheduledTime) {
		this.mContext = mContext;
		this.title = title;
		this.scheduledTime = scheduledTime;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", scheduledTime.getTime());
		intent.putExtra("endTime", generateEndTime(scheduledTime.getTime()));		
		intent.putExtra("title", title);     
		
		mContext.startActivity(intent);		
	}
	
	/**
	 * The end is 24 hours after the start: a begin of t milliseconds gives t + 86,400,000.
	 */
	private long generateEndTime(long time) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(time);
	    cal.add(Calendar.HOUR_OF_DAY, 24);
	    return cal.getTimeInMillis();
	}	

}
