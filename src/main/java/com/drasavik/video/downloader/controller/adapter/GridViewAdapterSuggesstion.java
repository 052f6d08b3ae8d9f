/*
 * Binds a list of Suggestions to grid cells, each showing the entry's name over a coloured tile.
 * The grid calls getCount and getItem against the shared list. For each cell, getView inflates a
 * new view or reuses a recycled one, keeps its two TextViews in a ViewHolder stored as the view's
 * tag, sets the name, and then picks a colour by testing which site word the name contains. The
 * list is held by reference, so changes made to it elsewhere appear once the grid redraws.
 */
package com.drasavik.video.downloader.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.util.Suggestions;

import java.util.ArrayList;

public class GridViewAdapterSuggesstion extends BaseAdapter{

    private ArrayList<Suggestions> arrayList;
    private LayoutInflater layoutInflater;
    private Context context;

    public GridViewAdapterSuggesstion(ArrayList<Suggestions> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled cell, so one is inflated and its child
        // views are looked up once. Recycled cells reuse the holder kept in their tag, which
        // avoids repeating findViewById on every bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_suggestion, null);
            holder = new ViewHolder();
            holder.tvBackground = (TextView)convertView.findViewById(R.id.tv_background_suggestions);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name_web_suggestions);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Suggestions suggestions = arrayList.get(position);
        holder.tvName.setText(suggestions.getmName());

        // Each check is a case-sensitive substring test on the text just set, and the first match
        // wins. "Facebook Watch" takes colorFacebook, while "facebook" matches nothing. A name
        // with no match leaves the tile's background as it already was.
        if(holder.tvName.getText().toString().contains("Facebook")){
            holder.tvBackground.setBackgroundResource(R.color.colorFacebook);
        }else if(holder.tvName.getText().toString().contains("Twitter")){
            holder.tvBackground.setBackgroundResource(R.color.colorTwitter);
        }else if(holder.tvName.getText().toString().contains("Vimeo")){
            holder.tvBackground.setBackgroundResource(R.color.colorVimeo);
        }else if(holder.tvName.getText().toString().contains("Instagram")){
            holder.tvBackground.setBackgroundResource(R.color.colorVimeo);
        }else if(holder.tvName.getText().toString().contains("Dailymotion")){
            holder.tvBackground.setBackgroundResource(R.color.clolorDailymotion);
        }else if(holder.tvName.getText().toString().contains("9gag")){
            holder.tvBackground.setBackgroundResource(R.color.color9aga);
        }else if(holder.tvName.getText().toString().contains("Likeleak")){
            holder.tvBackground.setBackgroundResource(R.color.colorLikeLeak);
        }

        return convertView;

    }

    /**
     * Holds a cell's child views so getView can rebind the cell without searching its layout
     * again.
     */
    private static class ViewHolder {
        TextView tvBackground;
        TextView tvName;
    }
}
