/*
 * Collects subtitle tracks for a media file given by an absolute path. It first reads the tracks
 * embedded in the file through a native Subtitle. It then adds sibling files whose names start
 * with the media name plus a dot and end in a filter extension. The class serves as its own
 * FileFilter, so mMediaName and mFilter must be set before listFiles runs.
 */
package com.actions.owlplayer.sub;

import android.media.MediaPlayer.TrackInfo;
import android.util.Log;

import com.actions.owlplayer.widget.TrackMetadata;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class SubtitleFilter implements FileFilter {
	private static final String TAG = "SubtitleFilter";
	private ArrayList mSubTracks;
	private String[] mFilter;
	private String mMediaName;
	
	public SubtitleFilter(String file) {
		this(file, "srt|smi|ass|ssa");
	}
	
	public SubtitleFilter(String file, String filter) {
		mSubTracks = new ArrayList();
		
		Log.v(TAG, file + "," + filter);
		
		if (file != null && file.charAt(0) == '/') {
			Subtitle sub = Subtitle.create(file);
			if (sub != null) {
				final String[] tracks = sub.getSubInfo();
				if (tracks != null) {
					for (String track : tracks) {
						// Each info entry is split at its first colon into track index and label;
						// for example, "2:eng" gives index 2 and label eng.
						String[] attr = track.split(":", 2);
						mSubTracks.add(new TrackMetadata(file, attr[1], TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, Integer.parseInt(attr[0])));
					}
				}
				sub.release();
			}
		}
		
		if (file != null && file.charAt(0) == '/' && filter != null) {
			int pos = file.lastIndexOf('/');
			String path = file.substring(0, pos);
			mMediaName = file.substring(pos + 1);
			pos = mMediaName.lastIndexOf('.');
			if (pos != -1) {
				// The trailing dot is kept, so movie.mkv becomes "movie." and movie2.srt does not
				// match.
				mMediaName = mMediaName.substring(0, pos+1);
			} else {
				mMediaName += ".";
			}
			Log.v(TAG, "name:" + mMediaName);
			mFilter = filter.split("\\|");
			File[] subtitles = new File(path).listFiles(this);
			if (subtitles != null) {
				for (File subtitle : subtitles) {
					String name = subtitle.getPath();
					Log.v(TAG, "subname:" + name);
					int pos1 = name.lastIndexOf('.');
					// The label is the text between the last two dots; for example,
					// /sd/movie.eng.srt gives eng. For /sd/movie.srt there is no earlier dot, so
					// pos2 is -1 and the label is /sd/movie.
					int pos2 = name.lastIndexOf('.', pos1 - 1);
					mSubTracks.add(new TrackMetadata(name, name.substring(pos2 + 1, pos1), TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));				
				}
			}
		}
	}

	@Override
	public boolean accept(File pathname) {
		if (!pathname.isDirectory()) {
			String name = pathname.getName();
			if (pathname.exists() && name.startsWith(mMediaName)) {
				int pos = name.lastIndexOf('.');
				if (pos != -1) {
					String type = name.substring(pos + 1);
					for (String f : mFilter) {
						if (type.equalsIgnoreCase(f)) 
							return true;
					}
				}
			}
		}
		return false;
	}
	
	public TrackMetadata[] getTrackMetadata() {
		return (TrackMetadata[]) mSubTracks.toArray(new TrackMetadata[0]);
	}
	
	public ArrayList getTracks() {
		return mSubTracks;
	}
}
