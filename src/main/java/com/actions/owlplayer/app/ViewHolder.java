/*
 * Caches a list row's icon and name views so FileListAdapter.getView can refill a recycled row
 * without looking them up again.
 */
package com.actions.owlplayer.app;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView thumbnail;
    TextView nameText;
    final FileListAdapter adapter;
    
    ViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
