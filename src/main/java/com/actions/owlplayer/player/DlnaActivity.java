/*
 * Drives playback of one media item on a remote DLNA renderer chosen by UUID, in a dialog-styled
 * screen whose previous/next buttons walk the application's media item cache. onCreate reads the
 * item and renderer UUID from the intent, links a MovieController to a new PlaybackController,
 * selects the renderer on the shared DlnaConnector and registers a Wi-Fi receiver. The connector
 * reports back through onConnectionChanged and onDiscoveryUpdated, and a renderer missing from
 * discovery finishes the activity. Thumbnails load off the UI thread through the JobExecutor and
 * arrive in ThumbnailCallback. onDestroy resets and releases the connector and unregisters the
 * receiver.
 */
package com.actions.owlplayer.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actions.owlplayer.R;
import com.actions.owlplayer.app.OWLApplication;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.data.SelectableEntry;
import com.actions.owlplayer.support.JobExecutor;
import com.actions.owlplayer.support.MediaUtils;
import com.actions.owlplayer.widget.MovieController;

public class DlnaActivity extends Activity implements View.OnClickListener,
		DlnaListener {

	private MovieController controlPanel;
	private JobExecutor jobExecutor;

	private String deviceUuid;
	/**
	 * Built around this activity; it receives the message that onConnectionChanged posts.
	 */
	public Handler handler = new ThumbnailHandler(this);

	ImageView thumbImage;
	private MediaItem mediaItem;
	Bitmap thumbBitmap;
	Context context;
	PlaybackController playback;
	DlnaConnector deviceRegistry;
	private OWLApplication app;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private BroadcastReceiver receiver = new WifiStateReceiver(this);

	/**
	 * Written only by onConnectionChanged, so it stays false until the connector first reports a
	 * connection.
	 */
	boolean dlnaConnected = false;

	private void updateTitle() {
		setTitle(mediaItem.artist);
	}

	/**
	 * Unlike playPrevious and playNext it neither stops playback first nor updates the title,
	 * because it plays the item that onCreate already titled.
	 */
	final void play() {
		playback.play(this.mediaItem.path, 0);
		loadMedia();
		controlPanel.show(0);
	}

	private void playPrevious() {
		// Playback stops before the previous item is looked up. If there is none, the field is
		// left null and nothing plays.
		playback.stopPlayback();
		mediaItem = app.getMediaItemCache().getPrevious(mediaItem);
		if (mediaItem == null) {
			Log.w("DlnaActivity", "Cann't found previous file, play previous fail!");
			return;
		}
		playback.play(this.mediaItem.path, 0);
		updateTitle();
		loadMedia();
		controlPanel.show(0);
	}

	/**
	 * Mirror of playPrevious: stops first, and at the end of the cache leaves mediaItem null and
	 * plays nothing.
	 */
	private void playNext() {
		playback.stopPlayback();
		mediaItem = app.getMediaItemCache().getNext(mediaItem);
		if (mediaItem == null) {
			Log.w("DlnaActivity", "Cann't found next file, play next fail!");
			return;
		}
		playback.play(this.mediaItem.path, 0);
		updateTitle();
		loadMedia();
		controlPanel.show(0);
	}

	/**
	 * createThumbnailRequest runs with a Context on the item, so an item without one (for example
	 * one read from an intent parcel) gets this activity's before the request is queued.
	 */
	private void loadMedia() {
		if (!mediaItem.hasContext()) {
			mediaItem.setContext(this.context);
		}
		this.jobExecutor.submit(mediaItem.createThumbnailRequest(),
				new ThumbnailCallback(this));
	}

	@Override
	public void onDiscoveryUpdated(DlnaConnector deviceRegistry) {
		// The renderer counts as lost until its UUID matches, ignoring case, one in the discovered
		// list, so an empty list also ends the activity.
		boolean deviceLost = true;
		for (SelectableEntry device : deviceRegistry.getRenderers()) {
			if (device.getUuid().equalsIgnoreCase(this.deviceUuid)) {
				deviceLost = false;
				break;
			}
		}
		if (deviceLost) {
			deviceRegistry.resetSelection();
			deviceRegistry.release();
			Toast.makeText(this.context, R.string.dlna_device_lose,
					Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	@Override
	public void onConnectionChanged(DlnaConnector deviceRegistry,
			boolean connected) {
		// The state is kept for WifiStateReceiver; only a made connection posts message 0, which
		// starts playback.
		this.dlnaConnected = connected;
		if (connected) {
			this.handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ipushPrevButton:
			this.playPrevious();
			break;
		case R.id.ipushNextButton:
			this.playNext();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipush_play_dialog);
		// Keeps the dialog-styled activity open when the user taps outside it.
		this.setFinishOnTouchOutside(false);
		this.context = this;

		Intent intent = getIntent();
		this.mediaItem = intent.getParcelableExtra("media_item_parcel");
		// Without a parcelled item the intent's data Uri is turned into one.
		if (mediaItem == null) {
			Uri uri = getIntent().getData();
			mediaItem = MediaUtils.fromUri(this, uri);
		}
		if (mediaItem != null) {
			this.setTitle(mediaItem.artist);
		}

		this.deviceUuid = getIntent().getStringExtra("display_on_which");
		// Either value missing ends the activity with a toast and an error log.
		if ((this.deviceUuid == null) || (this.mediaItem == null)) {
			Toast.makeText(this.context, R.string.dlna_not_found,
					Toast.LENGTH_SHORT).show();
			Log.e("DlnaActivity", "MediaItem or DMR UUID is null! MediaItem = "
					+ this.mediaItem + ", UUID = " + this.deviceUuid);
			this.finish();
		}

		LinearLayout placeholder = findViewById(R.id.ipushPlayLayout);
		this.controlPanel = new MovieController(this.context, placeholder);
		this.playback = new PlaybackController();

		// Ensure the media controller is visible
		this.controlPanel.setMediaPlayer(this.playback.getController());
		this.controlPanel.setHideDisabled(true);

		this.thumbImage = findViewById(R.id.ipushFileThumbImage);
		this.prevButton = findViewById(R.id.ipushPrevButton);
		this.prevButton.setOnClickListener(this);
		this.nextButton = findViewById(R.id.ipushNextButton);
		this.nextButton.setOnClickListener(this);

		this.app = (OWLApplication) getApplication();
		this.jobExecutor = app.getJobExecutor();

		// The connector is a shared instance; registering this activity as listener routes its
		// discovery and connection callbacks to the two methods above.
		this.deviceRegistry = DlnaConnector.getInstance();
		this.deviceRegistry.setListener(this);

		this.deviceRegistry.setSelectedRenderer(this.deviceUuid);

		// Wi-Fi network and radio state changes go to WifiStateReceiver until onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.registerReceiver(this.receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (this.controlPanel != null) {
			this.controlPanel.onDestroy();
			this.controlPanel = null;
		}

		if (this.deviceRegistry != null) {
			this.deviceRegistry.resetSelection();
			this.deviceRegistry.release();
		}

		// The recycled check avoids recycling a bitmap twice.
		if ((this.thumbBitmap != null) && (!this.thumbBitmap.isRecycled())) {
			this.thumbBitmap.recycle();
		}
		this.unregisterReceiver(this.receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.v("DlnaActivity", "onResume");
	}

}
