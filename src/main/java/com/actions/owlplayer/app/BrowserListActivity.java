/*
 * Shows one directory at a time as a list of its subfolders followed by its video files, starting
 * from the folder passed in the "file" extra, and hands a chosen video to PlayActivity.
 * browseDirectory is the only place that refills the shared files list and updates currentPath,
 * the empty view and the title before telling the adapter. Folder clicks and the back key both go
 * through it. Back walks up one level at a time until the parent is /mnt, where the activity
 * closes. A media receiver registered in onCreate and removed in onDestroy can also close it when
 * storage changes.
 */
package com.actions.owlplayer.app;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.owlplayer.R;
import com.actions.owlplayer.player.PlayActivity;
import com.actions.owlplayer.support.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowserListActivity extends ListActivity {
    
    private TextView titleView;
    private View emptyView;
    
    /**
     * Same list object the adapter reads, so it is changed in place with clear and add, then
     * notifyDataSetChanged is called; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List files;
    private FileListAdapter adapter;
    
    /**
     * Absolute path of the directory on screen; MediaStateReceiver reads it to decide whether a
     * storage event concerns this screen, and onBackPressed derives the parent from it.
     */
    String currentPath = "/mnt";
    
    private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
    
    /**
     * A path that does not exist, or is a plain file, leaves the list, title and currentPath
     * untouched and only shows a toast.
     */
    private void browseDirectory(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            currentPath = dir.getAbsolutePath();
            files.clear();
            
            if (dir.getAbsolutePath().equalsIgnoreCase("/mnt")) {
                finish();
            }
            
            // listFiles returns null when the directory cannot be read, which is why both loops
            // below check for null before iterating.
            File[] folders = dir.listFiles();
            MediaUtils.sortFilesByName(folders);
            
            if(folders != null) {
                // Only directories are taken from this unfiltered listing; files come from the
                // filtered listing below, so folders appear first and each group keeps its own
                // sorted order.
                for (File f : folders) {
                    if (f.isDirectory()) {
                        files.add(f);
                    }
                }
            }
            
            // Keeps only files whose lowercased names end with one of these video extensions; the
            // filter rejects directories.
            File[] videos = dir.listFiles(new ExtensionFileFilter("3g2|3gp|3gpp|amv|asf|avi|divx|evo|f4v|flv|m2t|m2ts|m4v|mkv|mov|mp4|mpeg|mpg|mts|ogm|rm|rmvb|ts|vob|webm|wmv"));
            MediaUtils.sortFilesByName(videos);
            if(videos != null) {
                for (File f : videos) {
                    files.add(f);
                }
            }
            
            Log.v("BrowserListActivity", currentPath + ", Size" + files.size());
            
            if (files.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // The adapter holds this same list, so this call is what makes the refilled contents
            // appear.
            adapter.notifyDataSetChanged();
            titleView.setText(getTitleForPath(dir));
        } else {
            Toast.makeText(this, "Directory not exists!", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Builds the title from the volume label plus the path below the mount point:
     * /mnt/uhost1/Movies/Kids gives the USB label, then 1, then /Movies/Kids. Paths outside the
     * three known prefixes leave both title and sub_path null.
     */
    private String getTitleForPath(File dir) {
        String path = dir.getAbsolutePath();
        String title = null;
        
        String sub_path = null;
        
        if (path.startsWith("/mnt/sdcard")) {
            title = getResources().getString(R.string.action_title_internal);
            sub_path = path.substring("/mnt/sdcard".length(), path.length());
        } else if (path.startsWith("/mnt/sd-ext")) {
            title = getResources().getString(R.string.action_title_sdext);
            sub_path = path.substring("/mnt/sd-ext".length(), path.length());
        } else if (path.startsWith("/mnt/uhost")) {
            title = getResources().getString(R.string.action_title_uhost);
            sub_path = path.substring("/mnt/uhost".length(), path.length());
        }
        
        // A numbered mount point (e.g. uhost1) gets its number appended to the title
        if(sub_path != null && !sub_path.startsWith("/")) {
            try {
                // For /mnt/uhost1/Movies the sub-path is 1/Movies and its first segment 1 is
                // parsed; for /mnt/sdcard the sub-path is empty, parsing fails and the title stays
                // unchanged.
                int num = Integer.parseInt(sub_path.split("/")[0]);
                title += num;
            } catch (NumberFormatException e) {
                
            }
        }
        if(sub_path != null) {
            // Splitting /Movies/Kids yields an empty first element, and 1/Movies yields the mount
            // number first, so the loop starts at index 1.
            String[] nodes = sub_path.split("/");
            
            for(int i = 1; i < nodes.length; i++) {
                title += "/" + nodes[i];
            }
        }
        
        return title;
    }
    
    private void playFile(File file) {
        Intent intent = new Intent(this, PlayActivity.class);
        // File is Serializable, so the File object travels whole in the "media" extra.
        intent.putExtra("media", file);
        startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        Log.v("BrowserListActivity", "onBackPressed");
        
        File dir = new File(currentPath);
        
        // From /mnt/sdcard/Movies the parent /mnt/sdcard is listed; from /mnt/sdcard the parent is
        // /mnt and the activity finishes, so back does not browse into /mnt itself.
        if(dir.getParent().equalsIgnoreCase("/mnt")) {
            finish();
        } else {
            browseDirectory(dir.getParentFile());
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        setContentView(R.layout.browser_list_view);
        
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount and eject broadcasts carry a file: URI, and a filter without a matching data
        // scheme would not receive them.
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);
        
        titleView = findViewById(R.id.mediaBrowserTitle);
        titleView.setText(getResources().getString(R.string.app_name));
        
        emptyView = findViewById(R.id.mediaBrowserEmpty);
        
        files = new ArrayList();
        
        adapter = new FileListAdapter(this, files);
        setListAdapter(adapter);
        
        // StorageActivity supplies the volume root under the "file" key; without it there is
        // nothing to list and the activity closes.
        File startFolder = (File)getIntent().getSerializableExtra("file");
        if (startFolder != null) {
            browseDirectory(startFolder);
        } else {
            finish();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver(mediaReceiver);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            // The menu key is consumed and ignored
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        
        return result;
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes the same list the adapter displays; folders are opened with
        // browseDirectory and anything else is played.
        File file = (File)files.get(position);
        
        if(file.isDirectory()) {
            browseDirectory(file);
        } else {
            playFile(file);
        }
    }
}
