/*
 * Adapts a list of File objects to rows showing a folder or media icon and the file name. The list
 * is held by reference, so its owner changes it in place and calls notifyDataSetChanged. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag.
 */
package com.actions.owlplayer.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actions.owlplayer.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    
    private LayoutInflater inflater; 
    private List items;
    
    public FileListAdapter(Context context, List files) {
        inflater = LayoutInflater.from(context);
        this.items = files;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because rows have no stable identifier of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates a row only when no recycled view is given; its child views are looked up
            // once and cached in the tag, so later reuse skips findViewById.
            convertView = inflater.inflate(R.layout.media_list_item, null);
            holder = new ViewHolder(this);
            holder.thumbnail = convertView.findViewById(R.id.mediaListThumbnail);
            holder.nameText = convertView.findViewById(R.id.mediaListName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        File file = ((File)items.get(position));
        
        // Both branches set the icon, which matters because a recycled row may still show the
        // previous file's icon.
        if(file.isDirectory()) {
            holder.thumbnail.setImageResource(R.drawable.ic_directory);
        } else {
            holder.thumbnail.setImageResource(R.drawable.ic_media_file);
        }
        
        holder.nameText.setText(file.getName());
        
        return convertView;
    }

}
