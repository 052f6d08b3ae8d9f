/*
 * Shows stored history or bookmark URLItems as rows of title and URL, each with a tap area and a
 * delete area. Tapping a row ends the hosting activity with RESULT_OK and returns the item's URL.
 * The extra key for the URL depends on whether the item is a bookmark, so the calling activity
 * reads whichever key applies. Deleting first removes the item through the HisBookHelper
 * singleton, and the shared list loses it only when the database reports success.
 */
package com.drasavik.video.downloader.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.database.HisBookHelper;
import com.drasavik.video.downloader.model.URLItem;

import java.util.ArrayList;

public class ListViewHisBookAdapter extends BaseAdapter{

    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;
    private Activity context;

    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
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
            convertView = layoutInflater.inflate(R.layout.listview_hisbook_layout, null);
            holder = new ViewHolder();
            holder.llFinish = (LinearLayout) convertView.findViewById(R.id.ll_finish);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            holder.tvUrl = (TextView)convertView.findViewById(R.id.tv_url);
            holder.rlDelete = (RelativeLayout)convertView.findViewById(R.id.rl_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Captured as final so both click listeners, which every bind resets, act on the item this
        // row currently shows.
        final URLItem item = listItems.get(position);
        holder.llFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult(item);
            }
        });
        String title = item.getTitle();
        holder.tvTitle.setText(title);
        String url = item.getUrl();
        holder.tvUrl.setText(url);
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete(item);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout llFinish;
        TextView tvTitle;
        TextView tvUrl;
        RelativeLayout rlDelete;
    }

    /**
     * The result reaches the caller only if the caller started this activity for a result. The URL
     * goes under resultUrlBookmarks for a bookmark and under resultUrlHistory otherwise, and
     * finish then returns control.
     */
    private void finishWithResult(URLItem item){
        Intent intent = new Intent();
        if(item.isBookmark()){
            intent.putExtra("resultUrlBookmarks", item.getUrl());
        }else{
            intent.putExtra("resultUrlHistory", item.getUrl());
        }
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    /**
     * Uses the shared HisBookHelper instance, so no new database helper is opened per tap.
     */
    private void delete(URLItem item){
        HisBookHelper hisBookHelper = HisBookHelper.getInstance(context);
        boolean isDelete = hisBookHelper.delete(item);
        if(isDelete){
            // Removal is by object rather than by position, so it does not depend on the row's
            // index at bind time.
            listItems.remove(item);
            this.notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.deleted),
                    Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
