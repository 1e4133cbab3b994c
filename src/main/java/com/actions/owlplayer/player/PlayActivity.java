/*
 * Full-screen video player that builds a playlist from the opened file's folder, drives a
 * MoviePlayer and maps touch gestures and keys to seeking, volume, brightness and item changes.
 * onCreate parses the intent or restores the item from saved state, starts and binds PlayService
 * and registers receivers. onResume builds a fresh MoviePlayer through startPlayback, restores
 * brightness and, on Wi-Fi, shows a chooser of DLNA renderers; onPause saves position, tracks and
 * volume into mediaItem and destroys the controller, so each resume restarts from that saved
 * state. When PlayControl is set, windowId is the key passed to its selectItem, playItem and
 * deleteItem calls.
 */
package com.actions.owlplayer.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.owlplayer.R;
import com.actions.owlplayer.app.MediaFolder;
import com.actions.owlplayer.app.OWLApplication;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.data.SelectableEntry;
import com.actions.owlplayer.support.MediaUtils;
import com.actions.owlplayer.support.Prefs;
import com.actions.owlplayer.widget.MovieEventListener;
import com.actions.owlplayer.widget.MoviePlayer;
import com.actions.owlplayer.widget.VerticalSeekBar;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi") public class PlayActivity extends Activity implements
		View.OnClickListener {
	private OWLApplication app;
	private MoviePlayer playerController; // 视频控件
	DlnaConnector dmrScanner;

	private Context context;
	private AudioManager audioManager;
	/**
	 * Maximum STREAM_MUSIC index, the scale between volumePercent and real volume.
	 */
	private int maxVolume;

	private View rootView;
	private LinearLayout seekLayout;
	private TextView seekStartText;
	private TextView seekDeltaText;
	LinearLayout adjustLayout; // 音量与屏幕调节
	private VerticalSeekBar volumeSeekBar;
	private VerticalSeekBar brightnessSeekBar;
	private TextView adjustInfoText;

	/**
	 * Pixel width used to split left and right halves for volume and brightness and to turn
	 * horizontal drags into seek fractions.
	 */
	private int screenWidth = 0;
	/**
	 * Volume as 0 to 100 of maxVolume; brightnessPercent below is 0 to 100 of the system's 0 to
	 * 255 scale.
	 */
	private int volumePercent;
	private int brightnessPercent;
	/**
	 * Finger spacing at the last pinch reference; replaced once the spacing changes by more than 3
	 * pixels.
	 */
	private float startSpan;
	private AlertDialog dialog = null;
	MediaItem mediaItem;
	private String title;

	// 0: none, 1: single-finger scroll, 2: two-finger pinch
	private int touchMode = 0;

	private PointF touchDown = new PointF();
	private PointF pinchCenter = new PointF();
	private PointF rawTouch = new PointF();

	/**
	 * Negative coordinates mean no start point yet, so handleGesture records the next position
	 * instead of acting on it.
	 */
	private PointF gestureStart = new PointF(-1, -1);

	private float spanDelta = 1.0f;

	// 0: none, 1: seek, 2: volume, 3: brightness
	private int gestureMode = 0;

	/**
	 * Value of the "Intelligent_brightness_mode" system setting; any non-zero value blocks manual
	 * brightness gestures.
	 */
	private int intelligentMode = 0;
	/**
	 * Lets the intelligent-brightness toast appear only once per gesture.
	 */
	private boolean showIntelligentHint = true;
	/**
	 * Sum of the values seekRelative returns during one seek gesture, shown as a signed duration
	 * and reset when the gesture ends.
	 */
	private int seekOffset = 0;

	PlayControl playControl = null;
	private boolean serviceStopped = false;

	/**
	 * Read from the "window_id" extra; non-zero puts the first playback in window mode.
	 */
	int windowId = 0;
	private boolean inWindowMode = false;
	boolean onWifi = false;

	private ServiceConnection serviceConnection = new PlayServiceConnection(this);
	/**
	 * Holds File objects; empty when the item came from a parcel or a Uri.
	 */
	private List playlist;
	private int cycleMode;
	private int playlistIndex;
	private File mediaFile;
	private final DialogInterface.OnClickListener rendererChoiceListener = new RendererChoiceListener(
			this);

	private MovieEventListener controllerListener = new PlayViewListener(this);
	private DlnaListener dlnaListener = new RendererDiscoveryListener(this);
	private Handler handler = new Handler();
	private Runnable hideTask = new HideViewRunnable(this);
	private final BroadcastReceiver mediaReceiver = new ActivityReceiver(this);

	/**
	 * The "cycle_mode" preference is read on every call, defaulting to 1. Example in mode 1 with
	 * three files: index 2 forward wraps to 0, index 0 backward wraps to 2. Mode 2 picks a random
	 * file but leaves playlistIndex unchanged. With an empty playlist the current mediaItem is
	 * returned as is, so it is replayed.
	 */
	MediaItem selectMediaItem(boolean forward) {
		this.cycleMode = Integer.parseInt((String) Prefs.getPreference(
				this.context, "cycle_mode", Integer.toString(1)));
		if (playlist.size() != 0) {
			switch (cycleMode) {
			case 0:// 单个视频循环模式
				mediaItem = MediaUtils.fromFile(context,
						(File) playlist.get(playlistIndex));
				break;
			case 1:// 播放列表循环模式
				if (forward) {
					if (playlistIndex == (this.playlist.size() - 1))
						playlistIndex = 0;
					else
						playlistIndex++;
				} else {
					if (playlistIndex == 0)
						playlistIndex = this.playlist.size() - 1;
					else
						playlistIndex--;
				}
				mediaItem = MediaUtils.fromFile(context,
						(File) playlist.get(playlistIndex));

				break;
			case 2:// 随机模式
				int randomIndex = new Random().nextInt(playlist.size());
				mediaItem = MediaUtils.fromFile(context,
						(File) playlist.get(randomIndex));
				break;
			default:
				mediaItem = MediaUtils.fromFile(context,
						(File) playlist.get(playlistIndex));
				break;
			}
		}
		return mediaItem;
	}

	/**
	 * Example: stream volume 7 of 15 gives 7 * 100 / 15 = 46 with integer division.
	 */
	private void initPlayerState() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.screenWidth = metrics.widthPixels;

		loadSystemBrightness();

		int value = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		this.volumePercent = (value * 100 / this.maxVolume);

		// Mount and eject broadcasts carry file: URIs, so the filter has to name that scheme to
		// match them.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter1.addAction(Intent.ACTION_MEDIA_EJECT);
		filter1.addDataScheme("file");
		this.registerReceiver(this.mediaReceiver, filter1);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// All three filters deliver to the same mediaReceiver, which onDestroy unregisters once.
		this.registerReceiver(this.mediaReceiver, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("actions.owlplayer.OpenIntelligentBacklight");
		filter3.addAction("actions.owlplayer.CloseIntelligentBacklight");
		this.registerReceiver(this.mediaReceiver, filter3);

		// checkNetwork does nothing unless this check finds Wi-Fi to be the active network type.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if ((networkInfo != null)
				&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI))
			this.onWifi = true;
	}

	/**
	 * Takes a fraction from 0 to 1 or BRIGHTNESS_OVERRIDE_NONE; it changes only this window, not
	 * the system setting.
	 */
	private void setWindowBrightness(float value) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = value;

		getWindow().setAttributes(layoutParams);
	}

	private void parseIntent(Intent intent) {
		// Each intent starts its own playlist; an intent without a file leaves it empty.
		playlist.clear();
		this.mediaItem = intent.getParcelableExtra("media_item_parcel");
		if (this.mediaItem == null) {
			File file = (File) intent.getSerializableExtra("media");
			this.mediaFile = file;
			if (file != null) {
				File dir = file.getParentFile();
				MediaFolder mediaFolder = new MediaFolder(dir);
				File[] files = mediaFolder.getMediaFiles();
				MediaUtils.sortFilesByName(files);
				if (files != null) {
					for (File videoFile : files) {
						playlist.add(videoFile);
					}
				}
				// A file the folder does not list is added at the end, so the index always points at
				// the opened file.
				if (!playlist.contains(file)) {
					playlist.add(file);
				}
				playlistIndex = playlist.indexOf(file);
				this.mediaItem = MediaUtils.fromFile(this.context, this.mediaFile);
			} else {
				Uri uri = intent.getData();
				this.mediaItem = MediaUtils.fromUri(this.context, uri);
			}

			Bundle extra = intent.getExtras();
			if ((extra != null) && (this.mediaItem != null)) {
				this.mediaItem.title = extra.getString("owl-title",
						this.mediaItem.title);
				// playbackPosition carries the resume position here, and startPlayback sends it as
				// "video-position".
				this.mediaItem.playbackPosition = extra.getInt("owl-position",
						this.mediaItem.playbackPosition);
			}

		}
		// windowId is read for every intent, including one carrying a parcelled item.
		this.windowId = intent.getIntExtra("window_id", 0);
		if (windowId == 0)
			this.inWindowMode = false;
		else
			this.inWindowMode = true;
	}

	/**
	 * Midpoint of the first two pointers.
	 */
	private void computeTouchCenter(PointF center, MotionEvent event) {
		center.set((event.getX(0) + event.getX(1)) / 2.0F,
				(event.getY(0) + event.getY(1)) / 2.0F);
	}

	/**
	 * Called with a null position only together with end true. The first call after a reset only
	 * records the start point; later calls act on the movement since the last point.
	 */
	private void handleGesture(PointF position, boolean end) {
		if ((gestureStart.x < 0) || (gestureStart.y < 0) || (end)) {
			// A final seekRelative(0, true) call closes an open seek gesture.
			if (gestureMode == 1 && playerController != null) {
				this.playerController.seekRelative(0, true);
				seekOffset = 0;
			}
			adjustLayout.setVisibility(View.GONE);
			seekLayout.setVisibility(View.GONE);
			gestureMode = 0;
			if (end) {
				gestureStart.x = -1;
				gestureStart.y = -1;
			} else {
				gestureStart.x = position.x;
				gestureStart.y = position.y;
			}
			showIntelligentHint = true;
			return;
		}
		float dx = position.x - gestureStart.x;
		float dy = position.y - gestureStart.y;
		switch (gestureMode) {
		case 0: // no gesture recognized yet
			// The squared distance below 4 means under 2 pixels; breaking here still moves the
			// start point below.
			if ((dx * dx + dy * dy) < 4) // 判断滑动的阀值，否则单击会判为移动
				break;
			// A ratio above 1.732 means within 30 degrees of horizontal, giving seek; below 0.577
			// means within 30 degrees of vertical. When dy is 0 the float ratio is infinite and
			// counts as horizontal. The returns keep the start point, so a diagonal drag keeps
			// measuring from where it began.
			if (Math.abs(dx / dy) > 1.732f) {
				gestureMode = 1;
				seekLayout.setVisibility(View.VISIBLE);
				this.seekStartText.setText(MediaUtils.formatDuration(this.getCurrentPosition()));
				return;
			}

			if (Math.abs(dx / dy) < 0.577f) {
				if (position.x < screenWidth / 2) { // 调节音量
					gestureMode = 2;
					adjustLayout.setVisibility(View.VISIBLE);
					adjustLayout
							.setBackgroundResource(R.drawable.ic_player_volume_adjust_bg);
					volumeSeekBar.setVisibility(View.VISIBLE);
					volumeSeekBar.setProgressAndThumb(volumePercent);
					brightnessSeekBar.setVisibility(View.GONE);
				} else {// 调节亮度
					gestureMode = 3;
					adjustLayout.setVisibility(View.VISIBLE);
					adjustLayout
							.setBackgroundResource(R.drawable.ic_player_brightness_adjust_bg);
					volumeSeekBar.setVisibility(View.GONE);
					brightnessSeekBar.setVisibility(View.VISIBLE);
					brightnessSeekBar.setProgressAndThumb(this.brightnessPercent);
				}
				return;
			}
			// Diagonal movement picks no mode yet.
			return;
		case 1: // seek
			// Moves more vertical than horizontal, or under one pixel across, are ignored.
			if (Math.abs(dx / dy) < 1f)
				break;
			if ((dx > -1) && (dx < 1))
				break;
			// Example: a 54-pixel drag on a 1080-pixel screen asks for a 0.05 relative seek.
			float percent = dx / this.screenWidth;
			if (playerController != null) {
				this.seekOffset += this.playerController.seekRelative(percent,
						false);
			}
			String delta = (this.seekOffset >= 0) ? "+" : "-";
			delta += MediaUtils.formatDuration(Math.abs(this.seekOffset));
			this.seekDeltaText.setText(delta);
			break;
		case 2: // volume
			if (Math.abs(dx / dy) > 1)
				break;
			// Dragging up (negative dy) raises the value. Example: volumePercent 50 and dy -12
			// gives 50 - (-3) = 53; small moves step by one. applyVolume clamps to 0..100.
			if (Math.abs(dy) > 4)
				volumePercent -= (dy / 4);
			else if (dy > 0)
				volumePercent -= 1;
			else
				volumePercent += 1;
			applyVolume();
			break;
		case 3: // brightness
			if (Math.abs(dx / dy) > 1)
				break;
			// In intelligent mode the drag only shows the hint, while the displayed percent is
			// still refreshed.
			if (this.intelligentMode > 0) {// 智能亮度调节
				if (this.showIntelligentHint == true) {
					Toast.makeText(context,
							R.string.message_intelligent_brightness,
							Toast.LENGTH_SHORT).show();
					showIntelligentHint = false;
				}
			} else {
				if (Math.abs(dy) > 4)
					brightnessPercent -= (dy / 4);
				else if (dy > 0)
					brightnessPercent -= 1;
				else
					brightnessPercent += 1;
				if (brightnessPercent > 100) {
					brightnessPercent = 100;
				} else if (brightnessPercent < 0) {
					brightnessPercent = 0;
				}
				applyBrightness();
			}

			this.adjustInfoText.setText(this.brightnessPercent + "%");
			brightnessSeekBar.setProgressAndThumb(brightnessPercent);
			break;
		default:
			break;
		}
		// Moving the start point makes the next delta incremental.
		gestureStart.x = position.x;
		gestureStart.y = position.y;
	}

	void playNewItem(MediaItem item) {
		Log.v("PlayActivity", "playNewMediaItem");
		if (item == null) {
			Log.w("PlayActivity","change new mediaitem failed.");
			return;
		}
		// The new item inherits the current volume, which startPlayback sends as
		// "volume_set".
		item.volume = this.mediaItem.volume;
		this.mediaItem = item;
		if (playControl != null)
			playControl.setItem(this.windowId, this.mediaItem);
		startPlayback();
	}

	/**
	 * The extra keys match the ones DlnaActivity reads in onCreate.
	 */
	void openDlnaActivity(String uuid) {
		Intent intent = new Intent(this.context, DlnaActivity.class);
		Bundle extras = new Bundle();
		extras.putParcelable("media_item_parcel", this.mediaItem);
		extras.putString("display_on_which", uuid);
		intent.putExtras(extras);

		startActivity(intent);
	}

	/**
	 * Always returns false, so the event is reported as unconsumed.
	 */
	boolean handleTouch(MotionEvent event) {
		this.rawTouch.set(event.getRawX(), event.getRawY());
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.touchDown.set(event.getX(), event.getY());
			this.touchMode = 1;
			// Clears any earlier gesture state so the next move starts a new one.
			handleGesture(null, true);// 重置设置变量
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.touchMode == 1) {
				// Raw screen coordinates are used so the left and right halves match screenWidth.
				handleGesture(this.rawTouch, false);
			} else if (this.touchMode == 2) {
				computeTouchCenter(this.pinchCenter, event);
				float span = touchSpacing(event);
				this.spanDelta = (span - this.startSpan);
				if (Math.abs(this.spanDelta) > 3) {
					this.startSpan = span;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			this.startSpan = touchSpacing(event);
			// Pinch mode starts only when the fingers are more than 10 pixels apart.
			if (this.startSpan > 10f) {
				computeTouchCenter(this.pinchCenter, event);
				this.touchMode = 2;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the touch mode, so the remaining finger does not resume a
			// scroll gesture.
			this.touchMode = 0;
			handleGesture(null, true);
			break;
		}
		return false;
	}

	private float touchSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Defaults to 255 when the setting is missing. Example: 128 gives 128 * 100 / 255 = 50.
	 */
	private void loadSystemBrightness() {
		int value = Settings.System.getInt(this.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 0xff);
		this.brightnessPercent = (value * 100 / 0xff);
	}

	/**
	 * The service is both started and bound; binding is skipped once playControl is set.
	 */
	private void startPlayService() {
		Intent intent = new Intent().setClass(this, PlayService.class);
		startService(intent);
		if (playControl == null) {
			bindService(intent, serviceConnection, Context.BIND_IMPORTANT);
		}
	}

	private void findViews() {
		seekLayout = findViewById(R.id.video_seek_layout);
		seekLayout.setVisibility(View.GONE);
		seekStartText = findViewById(R.id.seek_start_position);
		seekDeltaText = findViewById(R.id.seek_delta_position);
		adjustLayout = findViewById(R.id.adjust_layout);
		adjustLayout.setVisibility(View.GONE);

		volumeSeekBar = findViewById(R.id.adjust_volume_seekbar);
		// Both bars use a 0 to 100 range to match the percent fields.
		volumeSeekBar.setMaximum(100);
		brightnessSeekBar = findViewById(R.id.adjust_brightness_seekbar);
		brightnessSeekBar.setMaximum(100);
		adjustInfoText = findViewById(R.id.adjust_info);
	}

	/**
	 * Returns 0 while no controller exists, such as between onPause and the next onResume.
	 */
	private int getCurrentPosition() {
		return this.playerController != null ? this.playerController
				.getCurrentPosition() : 0;
	}

	/**
	 * A zero position is not stored, so a controller that has not started keeps the earlier resume
	 * position; volume comes from the left channel.
	 */
	private void saveCurrentState() {
		if (playerController != null) {
			if (this.getCurrentPosition() > 0)
				mediaItem.playbackPosition = getCurrentPosition();
			mediaItem.audioTrack = this.playerController.getAudioTrackIndex();
			mediaItem.subTrack = this.playerController.getSubTrackMask();
			mediaItem.volume = this.playerController.getVolumeLeft();
		}
	}

	/**
	 * In intelligent mode the window hands brightness back to the system and the percent is
	 * reloaded so the gesture display matches it.
	 */
	final void restoreBrightness() {
		this.intelligentMode = Settings.System.getInt(this.getContentResolver(),
				"Intelligent_brightness_mode", 0);
		if (this.intelligentMode == 0) {
			applyBrightness();
		} else {// 智能亮度调节模式
			loadSystemBrightness();
			setWindowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
		}
	}

	final void checkNetwork() {
		if (!this.onWifi)
			return;
		// The connector is fetched and given the listener only on the first call.
		if (this.dmrScanner == null) {
			this.dmrScanner = DlnaConnector.getInstance();
			this.dmrScanner.setListener(this.dlnaListener);
		}
		List<SelectableEntry> renderers = this.dmrScanner.getRenderers();
		if (this.dialog != null && this.dialog.isShowing())
			this.dialog.dismiss(); // replaced by a chooser of the current renderers
		// Names keep the renderer list order, so a chosen index maps to the same renderer.
		if (renderers.size() > 0) {
			String[] names = new String[renderers.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = renderers.get(i).getName();
			this.dialog = new AlertDialog.Builder(this.context, R.style.HoloSmallDialog)
					.setItems(names, this.rendererChoiceListener).create();
			this.dialog.show();
		}
	}

	/**
	 * A leftover renderer chooser is dismissed before playing.
	 */
	private void startPlayback() {
		Log.v("PlayActivity", "play");
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		// onPause destroys the controller, so a new one is made on each resume.
		if (playerController == null) {
			playerController = new MoviePlayer(PlayActivity.this, rootView);
			playerController.setEventListener(controllerListener);
		}
		// MoviePlayer.applyIntent reads the item's position, tracks, volume, path and size from
		// these extras.
		Intent data = new Intent();// 将数据加入到接口中，videoview通过此接口获取数据
		data.setData(mediaItem.getUri());// 视频播放路径
		data.putExtra("video-position", mediaItem.playbackPosition);// 偏移量
		data.putExtra("audio_track", mediaItem.audioTrack);// 音频流
		data.putExtra("sub_track", mediaItem.subTrack);// 字幕流
		data.putExtra("volume_set", mediaItem.volume);// 音量
		data.putExtra("full-name", mediaItem.path);
		// Only the first playback after an intent in window mode sends "position-message" false,
		// because the flag is cleared below.
		if (this.inWindowMode) {
			data.putExtra("position-message", false);
		}
		data.putExtra("width", mediaItem.width);
		data.putExtra("height", mediaItem.height);
		this.playerController.applyIntent(data);
		updateDisplayTitle();
		inWindowMode = false;
	}

	private void updateDisplayTitle() {
		if (this.mediaItem.title != null)
			this.title = this.mediaItem.title;
		else
			this.title = "";
	}

	/**
	 * Nulling the field makes a second call a no-op and lets checkNetwork fetch the connector
	 * again.
	 */
	final void releaseDmrRegistry() {
		if (this.dmrScanner != null) {
			this.dmrScanner.release();
			this.dmrScanner = null;
		}
	}

	private void releaseController() {
		if (this.playerController != null) {
			this.playerController.onDestroy();
			this.playerController = null;
		}
	}

	/**
	 * 0 percent gives brightness 0, which is skipped, so the window keeps its last value instead
	 * of going fully dark.
	 */
	private void applyBrightness() {
		float brightness = brightnessPercent / 100f;
		if ((brightness > 0) && (brightness <= 1)) {
			setWindowBrightness(brightness);
		}
	}

	/**
	 * Any exception, such as from a missing controller, counts as not playing.
	 */
	private boolean isPlayingNow() {
		boolean playingStatus = false;
		try {
			playingStatus = this.playerController.getPlayerControl().isPlaying();
		} catch (Exception e) {
		}
		return playingStatus;
	}

	private void applyVolume() {
		if (volumePercent > 100) {
			volumePercent = 100;
		} else if (volumePercent < 0) {
			volumePercent = 0;
		}
		// Example: 50 percent of a maximum of 15 gives index 7 with integer division.
		int newVolume = volumePercent * maxVolume / 100;
		this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume,
				AudioManager.FLAG_PLAY_SOUND);
		// The volume panel is shown unless it is already up with the brightness bar hidden.
		if ((adjustLayout.isShown()) && (!brightnessSeekBar.isShown()))
			;
		else {
			adjustLayout.setVisibility(View.VISIBLE);
			adjustLayout
					.setBackgroundResource(R.drawable.ic_player_volume_adjust_bg);
			brightnessSeekBar.setVisibility(View.GONE);
			volumeSeekBar.setVisibility(View.VISIBLE);
		}
		int current = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// If the system set less than was asked, the percent is recomputed from the actual index;
		// a request of 10 of 15 that lands at 8 shows 53 percent.
		if (newVolume > current) {
			volumePercent = (current * 100 / this.maxVolume);
		}
		volumeSeekBar.setProgressAndThumb(this.volumePercent);
		this.adjustInfoText.setText(this.volumePercent + "%");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// MoviePlayer sees only touches that the view hierarchy did not consume.
		return (super.dispatchTouchEvent(event))
				|| ((this.playerController != null) && (this.playerController
						.handleTouch(event)));
	}

	@Override
	public void onClick(View v) {
		if (this.playerController != null) {
			this.playerController.showControls();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("PlayActivity", "onCreate");
		this.context = this;

		this.app = (OWLApplication) getApplication();

		Resources res = getResources();
		Configuration config = res.getConfiguration();
		// Fixing fontScale at 1 makes the player text ignore the user's font size setting.
		config.fontScale = 1f;
		res.updateConfiguration(config, res.getDisplayMetrics());

		// The Vitamio library check runs at most once per application instance, tracked by a flag
		// on the application.
		if (!this.app.isLibsChecked()) {
			LibsChecker.checkVitamioLibs(this);
			this.app.markLibsChecked();
		}

		this.audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
		this.maxVolume = this.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// This must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.rootView = inflater.inflate(R.layout.player_fullscreen_view, null);
		this.setContentView(this.rootView);
		getWindow().setBackgroundDrawable(null);
		findViews();
		// Created before parseIntent, which clears it; the saved-state path leaves it empty and
		// windowId at 0.
		playlist = new ArrayList();

		if (savedInstanceState == null) {
			parseIntent(getIntent());
		} else {
			Log.v("PlayActivity", "with savedInstanceState");
			this.mediaItem = savedInstanceState.getParcelable("media_item_parcel");
		}

		startPlayService();
		initPlayerState();
	}

	@Override
	public void onDestroy() {
		Log.v("PlayActivity", "onDestroy");
		releaseController();
		releaseDmrRegistry();
		this.unregisterReceiver(this.mediaReceiver);
		// The window is selected before it is deleted unless serviceStopped is set.
		if (this.playControl != null) {
			if (!this.serviceStopped)
				this.playControl.selectItem(this.windowId);
			this.playControl.deleteItem(this.windowId);
			this.playControl = null;
		}
		this.unbindService(this.serviceConnection);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:// 显示设置窗口
			if (this.playerController.getController() != null) {
				// Playback is toggled, pausing it, when the controller reports it playing, before
				// the settings dialog opens.
				if (this.playerController.getController().getPlayState() == true) {
					this.playerController.getController().toggleCenterPlayback();
				}
				this.playerController.showSettingsDialog();
			}
			break;
		// Each left or right press seeks by 1 percent; onKeyUp hides the seek panel again.
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (this.isPlayingNow())
				seekLayout.setVisibility(View.VISIBLE);
			if (this.playerController != null) {
				this.playerController.seekRelative(-0.01f, false);
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (this.isPlayingNow())
				seekLayout.setVisibility(View.VISIBLE);
			if (this.playerController != null) {
				this.playerController.seekRelative(0.01f, false);
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_CENTER: {// 中间键
			if (this.playerController.getController() != null) {
				this.playerController.getController().toggleCenterPlayback();
			}
			break;
		}
		case KeyEvent.KEYCODE_MEDIA_NEXT:// 下一个
		case KeyEvent.KEYCODE_PAGE_DOWN: {// 下一个
			// State is saved first so the outgoing item keeps its position, tracks and volume.
			saveCurrentState();
			playNewItem(selectMediaItem(true));
			break;
		}
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:// 上一个
		case KeyEvent.KEYCODE_PAGE_UP: {// 上一个
			saveCurrentState();
			playNewItem(selectMediaItem(false));
			break;
		}
		default:
			break;
		}
		// Every key is still passed to the superclass, so Back and other keys keep their default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (seekLayout.isShown())
			seekLayout.setVisibility(View.GONE);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("PlayActivity", "onNewIntent");

		if (this.playControl != null) {
			// selectItem uses the old windowId and playItem the one parseIntent read, so this
			// order matters.
			this.playControl.selectItem(this.windowId);
		}
		parseIntent(intent);
		if (this.playControl != null) {
			this.playControl.playItem(this.windowId);
		}

		startPlayback();
	}

	@Override
	protected void onPause() {
		// The controller is used before being released, so saving state has to come before
		// releaseController.
		this.playerController.dismissDialogs();
		super.onPause();
		Log.v("PlayActivity", "onPause");
		saveCurrentState();
		releaseController();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("PlayActivity", "onResume");
		if (playControl != null) {
			playControl.playItem(this.windowId);
		}
		// startPlayback builds a new controller and resumes from the state saved in onPause.
		startPlayback();
		restoreBrightness();
		checkNetwork();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the item is saved, not the playlist or window id.
		outState.putParcelable("media_item_parcel", this.mediaItem);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

}
