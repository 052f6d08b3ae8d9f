/*
 * Feeds URLItem entries to a home grid. Each square shows a coloured tile, the first two
 * characters of the title as a short label, and the full title beneath. getView recycles cells
 * through a ViewHolder tag, but it draws a fresh random colour every time a cell is bound. A given
 * item's colour is therefore not stable across scrolling or data refreshes.
 */
package com.drasavik.video.downloader.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.model.SquareView;
import com.drasavik.video.downloader.model.URLItem;

import java.util.ArrayList;
import java.util.Random;

public class GridViewHomeAdapter extends BaseAdapter {

    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;
    private Activity context;

    public GridViewHomeAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gridview_home_layout, null);
            holder = new ViewHolder();
            holder.svColor = (SquareView)convertView.findViewById(R.id.sv_color);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        URLItem item = listItems.get(position);
        // nextInt(10) yields 0 to 9, and each value maps to one of the ten palette colours below.
        // All ten values have a case, so every bind sets a colour.
        Random random = new Random();
        switch (random.nextInt(10)){
            case 0: holder.svColor.setBackgroundResource(R.color.red); break;
            case 1: holder.svColor.setBackgroundResource(R.color.purple); break;
            case 2: holder.svColor.setBackgroundResource(R.color.indigo); break;
            case 3: holder.svColor.setBackgroundResource(R.color.green); break;
            case 4: holder.svColor.setBackgroundResource(R.color.lime); break;
            case 5: holder.svColor.setBackgroundResource(R.color.amber); break;
            case 6: holder.svColor.setBackgroundResource(R.color.cyan); break;
            case 7: holder.svColor.setBackgroundResource(R.color.teal); break;
            case 8: holder.svColor.setBackgroundResource(R.color.blue); break;
            case 9: holder.svColor.setBackgroundResource(R.color.brown); break;
        }

        // substring(0, 2) needs a title of at least two characters, otherwise it throws
        // StringIndexOutOfBoundsException. For the title "YouTube" the label reads "Yo".
        holder.tvTitle.setText(item.getTitle().substring(0, 2));
        holder.tvName.setText(item.getTitle());
        return convertView;

    }

    /**
     * Holds a cell's tile and both text views so recycled cells skip the findViewById lookups.
     */
    private static class ViewHolder {
        SquareView svColor;
        TextView tvTitle;
        TextView tvName;
    }
}
