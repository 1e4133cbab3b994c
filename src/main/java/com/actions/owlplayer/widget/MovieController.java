/*
 * Shows a player overlay over a given root view: it finds or inflates the controls, keeps the
 * progress bar and time labels in step with the player, and shows or hides the controls and system
 * bars. Player calls go through PlayerWrapper, which reads mediaPlayer on each call, so the player
 * may be set after construction. show() queues a SHOW_PROGRESS tick and a FADE_OUT hide on
 * ControllerHandler. hide() cancels the ticks and clears the background later through
 * HideBackgroundTask.
 */
package com.actions.owlplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actions.owlplayer.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Controller overlay for the movie player.
 * Binds the progress bar, the time labels and the center pause layout of the given root view.
 * 
 * If the root view has no controller layout, the default controller layout is inflated into it.
 */
public class MovieController extends FrameLayout implements LayoutController{
	private Context context;
	View rootView;
	private View centerLayout, controllerView, controlLayout;
	private ImageButton pauseButton;
	private SeekBar progressBar;
	private TextView endTimeText;
	TextView currentTimeText, timeText;//timeText only not null when embedded

	StringBuilder formatBuilder;
	Formatter formatter;
	private boolean hideDisabled = false;
	/**
	 * showing starts true, so the first show() only starts the ticks and the hide timer. While
	 * seeking is set, updateProgress returns 0 early.
	 */
	boolean seeking, showing = true, embedded = false;
	MediaControl mediaPlayer = null;
	private View.OnTouchListener touchListener = new ControllerTouchListener(this);
	private View.OnClickListener clickListener = new ControllerClickListener(this);
	private final Runnable hideBackgroundTask = new HideBackgroundTask(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new ControllerHandler(this);
	private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressChangeListener(this);
	PlayerWrapper player = new PlayerWrapper(this);
	
	public MovieController(Context context, View rootView) {
		super(context);
		Log.v("MovieController", "create:" + this);
		this.context = context;
		this.rootView = rootView;
		// The root view must contain center_layout, which stays hidden except while playback is
		// paused.
		centerLayout = rootView.findViewById(R.id.center_layout);
		centerLayout.setVisibility(View.GONE);
		controllerView = rootView.findViewById(R.id.controller);
		if (controllerView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With rootView as parent, the layout is attached to it and inflate returns rootView,
			// so the search below finds the new controller.
			View tmpView = inflater.inflate(R.layout.default_movie_controller, (ViewGroup) rootView);
			controllerView = tmpView.findViewById(R.id.controller);
		}
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		bindViews(controllerView);
		pauseButton = centerLayout.findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(clickListener);
		rootView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
	}
	private void bindViews(View v) {
		currentTimeText = v.findViewById(R.id.time_current);
		progressBar = v.findViewById(R.id.progress);
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				progressBar.setOnSeekBarChangeListener(seekBarListener);
			}
			// This 1000 scale is shared with updateProgress and ProgressChangeListener.
			progressBar.setMax(1000);
		}
		
		controlLayout = v.findViewById(R.id.main_control_layout);
		if (controlLayout != null) {
			// touching the control layout shows the controller again
			controlLayout.setOnTouchListener(touchListener);
		}
		
		endTimeText = v.findViewById(R.id.time_end);
		// An embedded layout is recognized by its combined time label.
		timeText = v.findViewById(R.id.time);
		if (timeText != null) 
			embedded = true;			
	}
	/**
	 * E.g. 3723000 ms is 3723 s, which gives 01:02:03. Hours do not wrap, and the shared builder
	 * is cleared first because the formatter appends to it.
	 */
	String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
	}
	private void setSystemUiVisible(boolean visible) {
		if (embedded) return;
		int flag;
		// Both flag sets keep the full-screen layout flags; hiding adds the flags that dim and
		// hide the status and navigation bars.
		if (visible) {
			flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		} else {
			flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		rootView.setSystemUiVisibility(flag);
	}	
	private void scheduleHide(int timeout) {
		Message msg = handler.obtainMessage(FADE_OUT);
		// At most one hide stays pending; a timeout of 0, or a paused player, leaves the
		// controller up until hide() is called.
		handler.removeMessages(FADE_OUT);
		if (timeout != 0 && player.isPlaying()) {
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	private void togglePlayPause() {
		if (player.isPlaying())
			player.pause();
		else
			player.start();
	}
	final int updateProgress() {
		// With no player set, position 0 is returned, so the handler's next tick waits a full
		// second.
		if (mediaPlayer == null || seeking) {
			return 0;
		}		
		int positionMS = player.getCurrentPosition();
		int durationMS = player.getDuration();
		if (progressBar != null) {  
			if (durationMS > 0) {
				// Long math keeps position times 1000 from overflowing int once position passes
				// about 35 minutes; e.g. 30000 of 120000 ms gives 250.
				long percentage = (long) positionMS * 1000 / (long) durationMS;
				// From 990 the bar snaps to full; e.g. 59500 of 60000 ms gives 991 and shows 1000.
				if (percentage < 990L)
					progressBar.setProgress((int) percentage);
				else
					progressBar.setProgress(1000);
			}
			int percent = player.getBufferPercentage();
			// The buffer percentage, 0 to 100, maps onto the 0 to 1000 bar.
			progressBar.setSecondaryProgress(percent * 10);
		}


		if (endTimeText != null) 
			endTimeText.setText(formatTime(durationMS));

		if (currentTimeText != null)
			currentTimeText.setText(formatTime(positionMS));
		if (timeText != null) 
			timeText.setText(formatTime(positionMS) + "/" + formatTime(durationMS));
		return positionMS;		
	}
	static final int FADE_OUT = 1, SHOW_PROGRESS = 2;
	public void show(int timeout) {
		// Only a hidden-to-shown change restores the overlay; every call posts a progress tick and
		// restarts the hide timer.
		if (!showing) {
			updateProgress();
			setSystemUiVisible(true);
			if (controlLayout != null)
				controlLayout.setVisibility(View.VISIBLE);
			// Cancelling the pending clear keeps the delayed task from hide() from wiping this
			// black background.
			handler.removeCallbacks(hideBackgroundTask);
			rootView.setBackgroundColor(Color.BLACK);
			showing = true;
		}
		handler.sendEmptyMessage(SHOW_PROGRESS);
		scheduleHide(timeout);
	}
	public void setHideDisabled(boolean disabled) {
		hideDisabled = disabled;
	}
	@Override
	public boolean isShowing() {
		return showing;		
	}
	@Override
	public void show() {
		show(3000);
	}
	@Override
	public void hide() {
		// While hiding is disabled, neither FADE_OUT nor a direct call hides anything.
		if (hideDisabled == false) {
			if (showing) {
				handler.removeMessages(SHOW_PROGRESS);
				if (controlLayout != null)
					controlLayout.setVisibility(View.GONE);
				handler.removeCallbacks(hideBackgroundTask);
				handler.postDelayed(hideBackgroundTask, 1000);
				showing = false;
			}
			setSystemUiVisible(false);
		}
	}
	public void togglePlayPauseAndShow() {
		togglePlayPause();
		show();
	}
	/**
	 * Toggles playback; the center layout is shown while paused.
	 */
	public void toggleCenterPlayback() {
		if (player.isPlaying()) {
			player.pause();
			centerLayout.setVisibility(View.VISIBLE);
			// A timeout of 0 keeps the controller up for as long as playback stays paused.
			show(0);
		}
		else {
			player.start();
			centerLayout.setVisibility(View.GONE);
			hide();
		}	
	}
	public void onDestroy() {
		Log.v("MovieController", "onDestroy:" + this);
		if (controlLayout != null)
			controlLayout.setOnTouchListener(null);
		if (pauseButton != null)
			pauseButton.setOnClickListener(null);
		if (progressBar != null) {	
			if (progressBar instanceof SeekBar) {
				progressBar.setOnSeekBarChangeListener(null);
			}
		}
		rootView.setOnSystemUiVisibilityChangeListener(null);
		
		// Clearing queued work keeps the handler from calling into this controller after
		// destruction.
		handler.removeMessages(FADE_OUT);
		handler.removeMessages(SHOW_PROGRESS);
		handler.removeCallbacks(hideBackgroundTask);
		handler = null;
	}
	public boolean getPlayState(){
		return player.isPlaying();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets the media player driven by this controller.
	 * @param player media player used by this controller
	 */
	public void setMediaPlayer(MediaControl player) {
		
		this.mediaPlayer = player;
	}
}
