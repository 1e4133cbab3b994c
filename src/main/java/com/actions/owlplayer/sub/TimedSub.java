/*
 * Holds one subtitle cue: start and end times with either text or a bitmap. Each content
 * constructor leaves the other kind null, and the setters change the content or the time range in
 * place.
 */
package com.actions.owlplayer.sub;

import android.graphics.Bitmap;

public class TimedSub {
	private static String TAG = "TimedSub";
	
	int mStartTime = 0;
	int mEndTime = 0;
	String mText = null;
	Bitmap mBitmap  = null;
	
	public TimedSub() {
		mStartTime = 0;
		mEndTime = 0;
		mText = null;
		mBitmap  = null;
	}
	
	public TimedSub(int start, int end, Bitmap bmp) {
		mStartTime = start;
		mEndTime = end;
		mBitmap = bmp;
	}
	
	public TimedSub(int start, int end, String sub) {
		mStartTime = start;
		mEndTime = end;
		mText = sub;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	public int getEndTime() {
		return mEndTime;
	}
	
	public int getStartTime() {
		return mStartTime;
	}
	
	public String getText() {
		return mText;
	}
	
	public void setSubBitmap(Bitmap bmp) {
		mBitmap = bmp;
	}
	
	public void setSubText(String sub) {
		mText = sub;
	}
	
	/**
	 * Sets both bounds together; nothing checks that start is not after end.
	 */
	public void setTimeScale(int start, int end) {
		mStartTime = start;
		mEndTime = end;
	}
}
