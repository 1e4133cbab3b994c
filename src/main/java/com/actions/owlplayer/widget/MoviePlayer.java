/*
 * Drives video playback inside a given root view: it binds one of two player surfaces, loads the
 * media an Intent describes, and keeps the audio track, subtitle and volume state for it.
 * applyIntent releases any current player and reads the extras, then either starts playback at
 * once or lets a resume dialog call startPlayback. While playing, trackInfos lists the player's
 * tracks, and the audio, subtitle and settings dialogs read it. Subtitle selection fills the
 * parallel subtitles and timedSubs lists, which updateSubtitleText renders under a lock on
 * subtitleLayer. onDestroy detaches listeners, stops the timer and releases the player and
 * subtitles.
 */
package com.actions.owlplayer.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer.TrackInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actions.owlplayer.R;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.sub.Subtitle;
import com.actions.owlplayer.sub.TimedSub;
import com.actions.owlplayer.support.MediaUtils;
import com.actions.owlplayer.support.Prefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class MoviePlayer implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener, View.OnTouchListener {
    private final String logTag = "MoviePlayer";
    /**
     * Shared by every MoviePlayer instance; prepareSoftwarePlay sets it, and releasePlayer clears
     * it only when the second surface was in use.
     */
    private static boolean sSoftwareDecoding = false;
    Context context = null;
    View rootView;
    MovieController controller;
    PlayerControl videoView;
    Uri dataUri;
    File dataFile;
    int startPosition = 0;
    /**
     * True makes startPlayback bind surface_view as a MovieView; false makes it bind surface_view2
     * as a MovieView2 and hide the first. applyIntent sets it true and prepareSoftwarePlay sets it
     * false.
     */
    boolean useFirstSurface;
    MovieEventListener eventListener = null;
    float volumeLeft = 1.0F;
    float volumeRight = 1.0F;
    /**
     * Maps the player's track keys, the values passed to selectTrack, to TrackMetadata. The audio
     * and subtitle numbers used by the dialogs count the entries of one type in key order.
     */
    SparseArray trackInfos = new SparseArray();
    int audioTrackIndex = 0;
    // Bit mask of the enabled subtitle tracks.
    int subTrackMask = 0;
    // Number of the subtitle track last selected in the dialog.
    int subTrackSelect = 0;
    /**
     * subtitles and timedSubs are parallel lists indexed by subtitle number: a live Subtitle and
     * its cached current cue, or null for a track that is off.
     */
    ArrayList subtitles = new ArrayList();
    ArrayList timedSubs = new ArrayList();
    String fullName;
    private int videoWidth, videoHeight;
    /**
     * Last known playback position: getCurrentPosition falls back to it, updateSubtitleText
     * matches cues against it, and prepareSoftwarePlay resumes from it.
     */
    int lastPosition;
    private AlertDialog cycleModeDialog;
    private AlertDialog audioTrackDialog;
    private AlertDialog subtitleTrackDialog;
    private AlertDialog mediaDetailsDialog;
    private AlertDialog resumeDialog = null;
    private AlertDialog settingsDialog;
    private ArrayList audioTrackNames;
    private ArrayList subtitleTrackNames;
    AudioManager audioManager = null;
    private NoisyAudioReceiver noisyAudioReceiver = new NoisyAudioReceiver(this);
    private final DialogInterface.OnClickListener subtitleTrackClickListener = new SubTrackSelectListener(this);
    private final DialogInterface.OnClickListener audioTrackClickListener = new TrackSelectListener(this);
    private final DialogInterface.OnClickListener cycleClickListener = new DismissListener(this);
    @SuppressLint("HandlerLeak")
    Handler handler = new PlaybackProgressHandler(this);
    final Runnable hideCoverTask = new HideDelayRunnable(this);
    private View surfaceView2;
    private View surfaceView;
    private ProgressBar loadingBar;
    ImageView coverImage;
    private final MediaControl playerControl = new MediaControlAdapter(this);
    private MediaControl extraControl = null;
    private PreparedCallback preparedListener = new TrackRefresher(this);
    private CompletionCallback completionListener = new CompletionForwarder(this);
    private ErrorCallback errorListener = new ErrorHandler(this);
    private Timer timer = new Timer();
    private TimerTask timerTask = new ProgressTimerTask(this);
    ImageButton subtitleButton;
    ImageButton audioButton;
    private TextView subtitleLayer;
    private String[] settingsOptions;
    ArrayList settingsItems;
    private String[] cycleModeNames;
    /**
     * Every dialog opened by the show methods is appended here and none is ever removed.
     * resumeDialog is not added, so isDialogShowing and dismissDialogs ignore it.
     */
    private ArrayList dialogs;

    public static void setSoftwareDecoding(boolean active) {
        MoviePlayer.sSoftwareDecoding = active;
    }

    public static boolean isSoftwareDecoding() {
        return sSoftwareDecoding;
    }

    public MoviePlayer(Context context, View rootView) {
        Log.v(logTag, "create:" + this);
        this.context = context;
        this.rootView = rootView;
        controller = new MovieController(this.context, this.rootView);
        surfaceView = rootView.findViewById(R.id.surface_view);
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(this);
            surfaceView.setVisibility(View.INVISIBLE);
        }
        surfaceView2 = rootView.findViewById(R.id.surface_view2);
        if (surfaceView2 != null) {
            surfaceView2.setOnTouchListener(this);
            surfaceView2.setVisibility(View.INVISIBLE);
        }
        loadingBar = rootView.findViewById(R.id.loading);
        coverImage = rootView.findViewById(R.id.window_cover);
        // Both surfaces get the same prepared, completion and error listeners and the same
        // controller, so startPlayback can choose either one later. A missing view casts to null
        // and bindPlayerListeners skips it.
        bindPlayerListeners((MovieView) surfaceView);
        bindPlayerListeners((MovieView2) surfaceView2);
        subtitleButton = rootView.findViewById(R.id.subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }
        audioButton = rootView.findViewById(R.id.audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }
        subtitleLayer = rootView.findViewById(R.id.subtitle_layer);
        // Both preferences are stored as decimal strings, and parseInt throws
        // NumberFormatException on anything non-numeric. The color default 16777215 is 0xFFFFFF,
        // which the OR turns into opaque white.
        if (subtitleLayer != null) {
            // Font size from the preferences.
            subtitleLayer.setTextSize(Integer.parseInt((String) Prefs.getPreference(this.context, "subtitle_size",
                    Integer.toString(30))));
            // Color from the preferences, always opaque.
            subtitleLayer.setTextColor(0xFF000000 | Integer.parseInt((String) Prefs.getPreference(this.context, "subtitle_color",
                    Integer.toString(16777215))));
        }
        // The task first runs after 500 ms and then every 500 ms for the life of the player, until
        // onDestroy cancels the timer.
        timer.schedule(timerTask, 500, 500);

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Paired with unregister() at the end of onDestroy.
        noisyAudioReceiver.register();
        // The settings dialog shows these in this order, and SettingsItemClickListener relies on
        // that order when it maps clicked positions.
        settingsOptions = new String[]{
                this.context.getString(R.string.preferences_player_cycle_mode),
                this.context.getString(R.string.dialog_audio_option),
                this.context.getString(R.string.dialog_subtitle_option),
                this.context.getString(R.string.media_details)
        };
        settingsItems = new ArrayList();
        // A position in this array is the value showCycleModeDialog reads back from the cycle_mode
        // preference as the checked item.
        cycleModeNames = new String[]{
                this.context.getString(R.string.dialog_single),
                this.context.getString(R.string.dialog_order),
                this.context.getString(R.string.dialog_random)
        };
        dialogs = new ArrayList();
    }

    private void resetState() {

    }

    final void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    final void setCoverVisibility(int visibility) {
        if (coverImage != null) {
            coverImage.setVisibility(visibility);
        }
    }

    /**
     * The view is chosen from the runtime type of videoView, so this does nothing once videoView
     * is null.
     */
    private void setSurfaceVisibility(int visibility) {
        if (videoView != null) {
            if (videoView instanceof MovieView) {
                surfaceView.setVisibility(visibility);
            } else {
                surfaceView2.setVisibility(visibility);
            }
        }
    }

    /**
     * Binds the surface chosen by useFirstSurface and hides the other, then loads dataUri, seeks
     * to startPosition and starts playing.
     */
    final void startPlayback() {
        if (useFirstSurface) {
            if (surfaceView != null) {
                videoView = (MovieView) surfaceView;
            }
            if (surfaceView2 != null) {
                surfaceView2.setVisibility(View.GONE);
            }
        } else {
            if (surfaceView != null) {
                surfaceView.setVisibility(View.GONE);
            }
            if (surfaceView2 != null) {
                videoView = (MovieView2) surfaceView2;
            }
        }
        // The subtitle layer stays hidden until setSubtitleTrack enables a track.
        if (subtitleLayer != null) {
            subtitleLayer.setVisibility(View.GONE);
        }
        if (videoView != null && dataUri != null) {
            if (controller != null) {
                controller.setMediaPlayer(playerControl);
            }
            videoView.setVideoURI(dataUri);
            videoView.seekTo(startPosition);
            videoView.start();
            // Resetting lastPosition keeps getCurrentPosition from reporting the previous file's
            // position before the new player reports one.
            lastPosition = 0;
        } else {
            Log.w(logTag, "null init");
        }
        // Loading bar and surface visibility change even when nothing was loaded.
        showLoading();
        setSurfaceVisibility(View.VISIBLE);
    }

    /**
     * Matches exactly one error code; any other value returns false.
     */
    final boolean isOutOfMemoryError(int error) {
        return (-2147479552 == error);
    }

    /**
     * audioIndex counts audio entries in trackInfos key order and is mapped to the player's track
     * key. For example, types [1,2,3,2] at keys 0..3 with audioIndex = 1 select key 3. An
     * out-of-range audioIndex selects nothing and leaves audioTrackIndex at 0.
     */
    final void selectAudioTrack(int audioIndex) {
        if (videoView != null) {
            int j;
            int audioTrackNumber = 0;
            audioTrackIndex = 0;
            for (j = 0; j < trackInfos.size(); ++j) {
                TrackMetadata metadata = (TrackMetadata) trackInfos.valueAt(j);
                if (metadata.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (audioTrackNumber == audioIndex) {
                        videoView.selectTrack(trackInfos.keyAt(j));
                        audioTrackIndex = audioTrackNumber;
                        return;
                    }
                    ++audioTrackNumber;
                }
            }
        }
    }

    /**
     * subtitleIndex counts subtitle entries in trackInfos key order. Both lists must already hold at
     * least subtitleIndex + 1 slots, or remove(subtitleIndex) throws. Bit subtitleIndex of
     * subTrackMask tracks the state; for example, enabling tracks 0 and 2 gives 0b101 = 5.
     */
    final void setSubtitleTrack(int subtitleIndex, boolean enable) {
        if (videoView != null) {
            int j;
            int subtitleNumber = 0;
            for (j = 0; j < trackInfos.size(); ++j) {
                TrackMetadata metadata = (TrackMetadata) trackInfos.valueAt(j);
                if (metadata.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    if (subtitleNumber == subtitleIndex) {
                        // Both lists change under the same lock that updateSubtitleText holds
                        // while it reads them, so a reader never sees a slot removed but not yet
                        // put back.
                        synchronized (subtitleLayer) {
                            timedSubs.remove(subtitleIndex);
                            if (enable) {
                                timedSubs.add(subtitleIndex, new TimedSub());
                                subtitles.remove(subtitleIndex);
                                Subtitle subtitle = Subtitle.create(metadata);
                                try {
                                    subtitle.prepareAsync();
                                } catch (IOException ioException) {
                                    // A Subtitle that fails to prepare is stored as null, which
                                    // updateSubtitleText and showSubtitleDialog treat as an off
                                    // track; its mask bit is still set.
                                    subtitle = null;
                                }
                                subtitles.add(subtitleIndex, subtitle);
                                subTrackMask |= 1 << subtitleIndex;
                            } else {
                                timedSubs.add(subtitleIndex, null);
                                // A track that is off, or failed to prepare, has nothing to release.
                                if (subtitles.get(subtitleIndex) != null) {
                                    ((Subtitle) subtitles.get(subtitleIndex)).release();
                                }
                                subtitles.remove(subtitleIndex);
                                subtitles.add(subtitleIndex, null);
                                subTrackMask &= ~(1 << subtitleIndex);
                            }
                        }
                        break;
                    }
                    ++subtitleNumber;
                }
            }
            // The layer shows while any bit is set (for example mask 4 after enabling only track
            // 2) and hides at 0.
            if (subTrackMask != 0) {
                subtitleLayer.setVisibility(View.VISIBLE);
            } else {
                subtitleLayer.setVisibility(View.GONE);
            }
        }
    }

    final void showCycleModeDialog() {
        // cycle_mode is a decimal string, default "1", used as the pre-checked position in
        // cycleModeNames.
        int cycleMode = Integer.parseInt((String) Prefs.getPreference(context, "cycle_mode", Integer.toString(1)));
        cycleModeDialog = new AlertDialog.Builder(context, R.style.HoloSmallDialog)
                .setTitle(R.string.preferences_player_cycle_mode)
                .setSingleChoiceItems(cycleModeNames, cycleMode, new ChoiceClickListener(this))
                .setOnKeyListener(new MenuKeyListener(this))
                .create();
        cycleModeDialog.setOnDismissListener(new SelectorDismissListener(this));
        // Each call builds a new dialog and appends it to dialogs.
        dialogs.add(cycleModeDialog);
        cycleModeDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        cycleModeDialog.setCanceledOnTouchOutside(true);
        cycleModeDialog.show();
    }

    private void buildAudioTrackNames() {
        audioTrackNames = new ArrayList();
        int j;
        int i = 0;
        for (j = 0; j < trackInfos.size(); ++j) {
            TrackMetadata metadata = (TrackMetadata) trackInfos.valueAt(j);
            if (metadata.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                // Names are numbered from 0 in the same key order that selectAudioTrack counts, so
                // a dialog position equals its audioIndex.
                audioTrackNames.add(context.getString(R.string.message_audio_track, i, metadata.getDescription()));
                ++i;
            }
        }
    }

    final void showAudioTrackDialog() {
        buildAudioTrackNames();
        // audioTrackIndex is pre-checked, and clicks go to the shared TrackSelectListener.
        audioTrackDialog = new AlertDialog.Builder(context, R.style.HoloSmallDialog)
                .setTitle(R.string.dialog_audio_option_title)
                .setSingleChoiceItems((String[]) audioTrackNames.toArray(new String[0]), audioTrackIndex, audioTrackClickListener)
                .setOnKeyListener(new MenuKeyListener(this))
                .create();
        audioTrackDialog.setOnDismissListener(new PlayerDismissListener(this));
        dialogs.add(audioTrackDialog);
        audioTrackDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        audioTrackDialog.setCanceledOnTouchOutside(true);
        audioTrackDialog.show();
    }

    private void buildSubTrackNames() {
        subtitleTrackNames = new ArrayList();
        int j;
        int i = 0;
        for (j = 0; j < trackInfos.size(); ++j) {
            TrackMetadata metadata = (TrackMetadata) trackInfos.valueAt(j);
            if (metadata.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                // Numbered in the order setSubtitleTrack counts, so a dialog position is a
                // subtitleIndex.
                subtitleTrackNames.add(context.getString(R.string.message_sub_track, i, metadata.getDescription()));
                ++i;
            }
        }
    }

    final void showSubtitleDialog() {
        buildSubTrackNames();
        boolean[] checked = new boolean[subtitles.size()];
        // The selection becomes the highest-numbered track with a live Subtitle; if none is live,
        // subTrackSelect is left as it was.
        for (int i = 0; i < subtitles.size(); i++) {
            checked[i] = (subtitles.get(i) != null);
            if (checked[i]) {
                subTrackSelect = i;
            }
        }
        // Clicks go to SubTrackSelectListener, which treats subTrackSelect as the track to turn
        // off.
        subtitleTrackDialog = new AlertDialog.Builder(context, R.style.HoloSmallDialog)
                .setTitle(R.string.dialog_subtitle_option_title)
                .setSingleChoiceItems((String[]) subtitleTrackNames.toArray(new String[0]), subTrackSelect, subtitleTrackClickListener)
                .setOnKeyListener(new MenuKeyListener(this))
                .create();
        subtitleTrackDialog.setOnDismissListener(new DialogDismissListener(this));
        dialogs.add(subtitleTrackDialog);
        subtitleTrackDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        subtitleTrackDialog.setCanceledOnTouchOutside(true);
        subtitleTrackDialog.show();
    }

    final void showMediaDetails(MediaItem mediaItem) {
        ScrollView scrollView = (ScrollView)
                LayoutInflater.from(context).inflate(R.layout.media_details, null);
        ((TextView) scrollView.findViewById(R.id.mediaDetailsText)).setText(mediaItem.getDetails());
        // Builder.show() creates and shows the dialog in one step, so the dismiss listener below
        // is attached after display; it still runs on the later dismissal.
        mediaDetailsDialog = new AlertDialog.Builder(context, R.style.HoloLargeDialog)
                .setTitle(R.string.media_details)
                .setView(scrollView)
                .setOnKeyListener(new MenuKeyListener(this))
                .show();
        dialogs.add(mediaDetailsDialog);
        mediaDetailsDialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Builds one line per live subtitle track, joined with newlines. Text is set only when at
     * least one track is live; with none, the layer keeps its previous text.
     */
    final void updateSubtitleText() {
        if (subtitleLayer != null) {
            String subtitle = null;
            synchronized (subtitleLayer) {
                for (int i = 0; i < subtitles.size(); i++) {
                    Subtitle subtitleTrack = (Subtitle) subtitles.get(i);
                    if (subtitleTrack != null) {
                        if (subtitle == null) {
                            subtitle = new String();
                        } else {
                            subtitle += "\n";
                        }
                        // The cached cue is reused while start <= lastPosition < end: a cue from
                        // 1000 to 3000 is reused at 2500, but at 3000 the track is asked again.
                        // The enable path of setSubtitleTrack puts a TimedSub in each live slot,
                        // and this read needs one there.
                        if (!(((TimedSub) timedSubs.get(i)).getEndTime() > lastPosition
                                && ((TimedSub) timedSubs.get(i)).getStartTime() <= lastPosition)) {
                            TimedSub timedSub = subtitleTrack.getSubAtTime(lastPosition);
                            if (timedSub != null) {
                                timedSubs.remove(i);
                                timedSubs.add(i, timedSub);
                                // A looked-up cue is cached even if it starts later, but its text
                                // is added only once it has started.
                                if (timedSub.getStartTime() <= lastPosition) {
                                    subtitle += timedSub.getText();
                                }
                            }
                        } else {
                            subtitle += ((TimedSub) timedSubs.get(i)).getText();
                        }
                    }
                }
                if (subtitle != null) {
                    // When there is subtitle text to show, a root view without a background gets a
                    // black one.
                    if (rootView.getBackground() == null) {
                        rootView.setBackgroundColor(Color.BLACK);
                    }
                    subtitleLayer.setText(subtitle);
                }
            }
        }
    }

    final void releaseSubtitles() {
        for (Subtitle subtitle : (ArrayList<Subtitle>) subtitles) {
            if (subtitle != null) {
                subtitle.release();
            }
        }
        // Both lists end empty, so setSubtitleTrack has no slots to remove until they are
        // refilled.
        subtitles.clear();
        timedSubs.clear();
    }

    private void bindPlayerListeners(PlayerControl pc) {
        if (pc != null) {
            pc.setOnPreparedListener(preparedListener);
            pc.setOnCompletionListener(completionListener);
            pc.setOnErrorListener(errorListener);
            pc.setLayoutController(controller);
        }
    }

    /**
     * Visibility must change before videoView is cleared, because setSurfaceVisibility picks the
     * surface from videoView. sSoftwareDecoding is cleared only when the second surface was in use.
     */
    final void releasePlayer() {
        if (videoView != null) {
            setCoverVisibility(View.VISIBLE);
            setSurfaceVisibility(View.INVISIBLE);
            videoView.stopPlayback();
            videoView = null;
            if (!useFirstSurface) {
                setSoftwareDecoding(false);
            }
        }
    }

    /**
     * True only when getResolutionTier returns 3 and getTotalRam returns at most 512.
     */
    final boolean isTooLargeForSoftwareDecode() {
        return ((MediaUtils.getResolutionTier(videoWidth, videoHeight) == 3) &&
                (MediaUtils.getTotalRam() <= 512));
    }

    final void prepareSoftwarePlay() {
        Log.w(logTag, "prepareSwPlay");
        // Resumes from the last seen position when there is one; otherwise startPosition keeps its
        // value from applyIntent.
        if (lastPosition > 0) {
            startPosition = lastPosition;
        }
        // With useFirstSurface false, startPlayback binds the second surface.
        useFirstSurface = false;
        setSoftwareDecoding(true);
        startPlayback();
    }

    /**
     * fraction is a signed share of the duration. With duration 600000 and fraction 0.01, delta is
     * 6000, and from position 10000 it seeks to 16000 and returns 6000. fraction 0.0001 gives 60,
     * which is below the 100 threshold, so nothing moves and 0 is returned. A target outside
     * 0..duration is skipped, but delta is still returned.
     */
    public int seekRelative(float fraction, boolean checkPlayPause) {
        if ((videoView != null) && (controller != null)) {
            controller.show();
            if (checkPlayPause) {
                controller.togglePlayPauseAndShow();
            }
            int duration = videoView.getDuration();
            int delta = (int) (duration * fraction);
            if (Math.abs(delta) >= 100) {
                int relativePosition = videoView.getCurrentPosition() + delta;
                if (relativePosition >= 0 && relativePosition <= duration) {
                    videoView.seekTo(relativePosition);
                }
                return delta;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public MovieController getController() {
        return controller;
    }

    /**
     * Each channel is clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. The values are
     * stored even when no player exists.
     */
    public void setVolume(float left, float right) {
        if (left > 1.0F) {
            left = 1.0F;
        } else if (left < 0.0F) {
            left = 0.0F;
        }
        if (right > 1.0F) {
            right = 1.0F;
        } else if (right < 0.0F) {
            right = 0.0F;
        }
        volumeLeft = left;
        volumeRight = right;
        if (videoView != null) {
            videoView.setVolume(volumeLeft, volumeRight);
        }
    }

    public void saveCycleMode(int cycleMode) {
        Prefs.putPreference(context, "cycle_mode", Integer.toString(cycleMode));
    }

    public void applyIntent(Intent intent) {
        Log.v(logTag, "setIntent:" + this);
        // Releases any current player before the new extras overwrite the fields.
        reset();
        dataUri = intent.getData();
        dataFile = (File) intent.getSerializableExtra("file");
        startPosition = intent.getIntExtra("video-position", 0);
        audioTrackIndex = intent.getIntExtra("audio_track", 0);
        subTrackMask = intent.getIntExtra("sub_track", 0);
        fullName = intent.getStringExtra("full-name");
        // Mute wins over volume_set; without volume_set, the current left volume is kept for both
        // channels.
        if (intent.getBooleanExtra("volume_mute", false)) {
            volumeLeft = volumeRight = 0.0F;
        } else {
            volumeLeft = volumeRight = intent.getFloatExtra("volume_set", volumeLeft);
        }
        videoWidth = intent.getIntExtra("width", 0);
        videoHeight = intent.getIntExtra("height", 0);
        // Each new intent starts on the first surface.
        useFirstSurface = true;
        // If position-message is false, playback starts at the given position. If it is true and
        // seek_and_play is off, playback starts from 0. If both are on, the position is positive
        // and reminder_dialog is on, the resume dialog decides; otherwise playback starts at the
        // position.
        if (intent.getBooleanExtra("position-message", true)) {
            if ((Boolean) Prefs.getPreference(context, "seek_and_play", true)) {
                if ((startPosition > 0) && ((Boolean) Prefs.getPreference(context, "reminder_dialog",
                        false))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.HoloSmallDialog);
                    builder.setTitle(R.string.dialog_resume_playing_title);
                    builder.setMessage(context.getString(R.string.message_notify_bookmark,
                            MediaUtils.formatDuration(startPosition)));
                    // Not cancelable, so the dialog closes only through Resume or Restart, and
                    // each of these calls startPlayback.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.dialog_resume_playing_resume, new ResumeClickListener(this));
                    builder.setNegativeButton(R.string.dialog_resume_playing_restart, new RestartClickListener(this));
                    resumeDialog = builder.create();
                    resumeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    resumeDialog.show();
                    return;
                }
                startPlayback();
                return;
            }
            startPosition = 0;
            startPlayback();
            return;
        }
        startPlayback();
    }

    public void setEventListener(MovieEventListener listener) {
        eventListener = listener;
    }

    public boolean handleTouch(MotionEvent ev) {
        if (videoView == null) {
            return false;
        }
        return videoView.handleGesture(ev);
    }

    void reset() {
        resetState();
        releasePlayer();
    }

    public void showSettingsDialog() {
        // Track names are rebuilt so the menu matches the current trackInfos.
        buildAudioTrackNames();
        buildSubTrackNames();
        settingsItems.clear();
        for (String settingsOption : settingsOptions) {
            settingsItems.add(settingsOption);
        }
        // The audio entry is dropped when there are no audio tracks, and the subtitle entry when
        // there are no subtitle tracks. The loop breaks right after remove, so the iterator never
        // advances over the changed list.
        if (audioTrackNames.size() == 0) {
            Iterator iterator = settingsItems.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    String item = (String) iterator.next();
                    if (item.equals(context.getString(R.string.dialog_audio_option))) {
                        settingsItems.remove(item);
                        break;
                    }
                }
            } while (true);
        }
        if (subtitleTrackNames.size() == 0) {
            Iterator iterator = settingsItems.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    String item = (String) iterator.next();
                    if (item.equals(context.getString(R.string.dialog_subtitle_option))) {
                        settingsItems.remove(item);
                        break;
                    }
                }
            } while (true);
        }
        // The Menu key closes this dialog through DialogKeyListener.
        settingsDialog = new AlertDialog.Builder(context, R.style.HoloSmallDialog)
                .setTitle(R.string.dialog_play_settings)
                .setItems((String[]) settingsItems.toArray(new String[0]), new SettingsItemClickListener(this))
                .setOnKeyListener(new DialogKeyListener(this))
                .create();
        settingsDialog.setOnDismissListener(new DialogDismissListener(this));
        dialogs.add(settingsDialog);
        settingsDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        settingsDialog.setCanceledOnTouchOutside(true);
        settingsDialog.show();
    }

    /**
     * Scans every dialog the show methods ever opened, not just the latest one.
     */
    public boolean isDialogShowing() {
        for (AlertDialog dialog : (ArrayList<AlertDialog>) dialogs) {
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void dismissDialogs() {
        for (AlertDialog dialog : (ArrayList<AlertDialog>) dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void onDestroy() {
        Log.v(logTag, "onDestroy:" + this);
        // The controller and the current player are detached from each other before anything is
        // released.
        if (controller != null) {
            controller.setMediaPlayer(null);
        }
        if (videoView != null) {
            videoView.setLayoutController(null);
        }
        // After this block, timer and handler are both null.
        timer.cancel();
        handler.removeMessages(1);
        handler = null;
        timer.purge();
        timer = null;
        releaseSubtitles();
        trackInfos.clear();
        // resumeDialog is not in dialogs, so it is dismissed here.
        if (resumeDialog != null) {
            resumeDialog.dismiss();
            resumeDialog = null;
        }
        hideLoading();
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(null);
        }
        if (surfaceView2 != null) {
            surfaceView2.setOnTouchListener(null);
        }
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(null);
        }
        if (audioButton != null) {
            audioButton.setOnClickListener(null);
        }
        releasePlayer();
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
        noisyAudioReceiver.unregister();
    }

    public MediaControl getPlayerControl() {
        return playerControl;
    }

    public int getCurrentPosition() {
        int position = 0;
        if (videoView != null) {
            position = videoView.getCurrentPosition();
        }
        // A missing player, or a reported position of 0 or less, falls back to lastPosition; for
        // example, 0 with lastPosition 42000 returns 42000.
        return position <= 0 ? lastPosition : position;
    }

    public int getAudioTrackIndex() {
        return audioTrackIndex;
    }

    public int getSubTrackMask() {
        return subTrackMask;
    }

    public float getVolumeLeft() {
        return volumeLeft;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.v(logTag, "onAudioFocusChange: " + focusChange);
    }

    public void showControls() {
        if (controller != null) {
            controller.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (videoView != null && controller != null) {
            // Playback pauses before the audio or subtitle dialog opens, and the controller is
            // shown afterward for either button.
            videoView.pause();
            switch (v.getId()) {
                case R.id.audio:
                    showAudioTrackDialog();
                    break;
                case R.id.subtitle:
                    showSubtitleDialog();
                    break;
            }
            showControls();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a listener, the touch is not consumed.
        return eventListener != null && eventListener.onTouchEvent(event);
    }
}
