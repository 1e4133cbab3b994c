/*
 * Start screen that shows one tile per mounted storage volume (internal storage, SD card, USB
 * host) and opens BrowserListActivity on the chosen volume's root. onResume rescans and rebuilds
 * the tiles each time the screen comes to the front. onCreate runs the Vitamio library check once
 * per process and registers a receiver for media mount and eject broadcasts, which onDestroy
 * removes. Back must be pressed twice within two seconds to quit.
 */
package com.actions.owlplayer.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actions.owlplayer.R;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.util.ArrayList;

public class StorageActivity extends Activity implements OnClickListener{
    
    private long lastBackPressTime = 0;
    
    private LinearLayout storageList;
    /**
     * Filled by scanVolumes with StorageVolumeItem entries; created in onCreate, which runs before
     * the first onResume that reads it.
     */
    private ArrayList volumes = null;
    
    private OWLApplication app;
    
    private BroadcastReceiver mediaReceiver = new StorageStateReceiver(this);
    
    /**
     * Same label rules as the browser title but without subfolders: /mnt/uhost2 gives the USB
     * label with 2 appended, and /mnt/sd-ext gives the SD label unchanged. A path outside the
     * three prefixes returns null.
     */
    private String getVolumeLabel(String path) {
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
        
        // A numbered mount point (e.g. uhost1) gets its number appended to the label
        if(sub_path != null && !sub_path.startsWith("/")) {
            try {
                int num = Integer.parseInt(sub_path.split("/")[0]);
                title += num;
            } catch (NumberFormatException e) {
                
            }
        }
        
        return title;
    }
    
    /**
     * Rescans, then removes all existing tiles before adding new ones, so repeated calls do not
     * duplicate entries.
     */
    final void populateList() {
        scanVolumes();
        storageList.removeAllViews();
        
        for (StorageVolumeItem volume : (ArrayList<StorageVolumeItem>) volumes) {
            LinearLayout item = new LinearLayout(this);
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setOnClickListener(this);
            
            ImageView icon = new ImageView(this);
            icon.setFocusable(false);
            icon.setFocusableInTouchMode(false);
            // The icon and label are not focusable and copy the parent's state, so focus lands on
            // the whole tile and both children draw its focused or pressed look.
            icon.setDuplicateParentStateEnabled(true);
            
            // Type codes come from scanVolumes: 0 is internal, 1 is SD card and 2 is USB; any
            // other value leaves the icon without a background.
            switch (volume.type) {
            case 0:
                icon.setBackgroundResource(R.drawable.owl_storage_internal_background);
                break;
            case 1:
                icon.setBackgroundResource(R.drawable.owl_storage_sd_background);
                break;
            case 2:
                icon.setBackgroundResource(R.drawable.owl_storage_usb_background);
                break;
            default:
                break;
            }
            
            Button label = new Button(this);
            label.setFocusable(false);
            label.setFocusableInTouchMode(false);
            label.setBackgroundResource(R.drawable.owl_storage_bottom_background);
            label.setDuplicateParentStateEnabled(true);
            label.setText(volume.label);
            // setTextSize with a bare number uses scaled pixels, so this is 28sp.
            label.setTextSize(28);
            
            item.addView(icon);
            item.addView(label);
            // onClick reads this volume root to know which volume to open.
            item.setTag(volume.root);
            storageList.addView(item);
        }
        
        // Gives the first tile focus; with no mounted volumes getChildAt returns null and nothing
        // is focused.
        View first = storageList.getChildAt(0);
        if (first != null) {
            first.requestFocus();
        }
    }
    
    private void openBrowser(File rootFolder) {
        Intent intent = new Intent(this, BrowserListActivity.class);
        intent.putExtra("file", rootFolder);
        startActivity(intent);
    }
    
    private void scanVolumes() {
        // Cleared first so a rescan lists only the volumes mounted now.
        volumes.clear();
        
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);    
        String[] volumePaths = storageManager.getVolumePaths();    
        for (String volumePath : volumePaths) {
            // Volumes in any state other than mounted, such as removed or unmounted, are skipped.
            if (!storageManager.getVolumeState(volumePath).equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                continue;
            }
            
            // Mounted paths under none of the three prefixes are left out.
            if (volumePath.startsWith("/mnt/sdcard")) {
                volumes.add(new StorageVolumeItem(this, 0, getVolumeLabel(volumePath), new File(volumePath)));
            } else if (volumePath.startsWith("/mnt/sd-ext")) {
                volumes.add(new StorageVolumeItem(this, 1, getVolumeLabel(volumePath), new File(volumePath)));
            } else if (volumePath.startsWith("/mnt/uhost")) {
                volumes.add(new StorageVolumeItem(this, 2, getVolumeLabel(volumePath), new File(volumePath)));
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        Log.v("StorageActivity", "onBackPressed");
        
        // Quit only when back is pressed twice within two seconds
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toast.makeText(StorageActivity.this, R.string.message_press_quit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Tiles carry their volume root as tag; a click on a view without a File tag does nothing.
        if (tag instanceof File) {
            openBrowser((File)tag);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        setContentView(R.layout.storage_item_list);

        storageList = findViewById(R.id.storageList);

        app = (OWLApplication)getApplication();
        
        // The flag lives in the application object, so a recreated activity does not repeat the
        // check within the same process.
        if (!app.isLibsChecked()) {
            LibsChecker.checkVitamioLibs(this);
            app.markLibsChecked();
        }
        
        volumes = new ArrayList();
        
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver(mediaReceiver);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Rescanning here, not only in onCreate, picks up volumes mounted or removed while another
        // screen was in front.
        populateList();
    }
}
