/*
 * Lists downloaded video files and lets the user play, share, rename or delete each one. getView
 * binds a VideoFile to a recycled row, loads the thumbnail from the file path with Glide, and
 * wires four click handlers that capture that row's file and position. The settings icon opens a
 * two-choice menu. One choice leads to dialogNewName and then rename, the other to delete. Both
 * actions change the file on disk, update the shared listItems, call notifyDataSetChanged so rows
 * rebind with fresh positions, and ask the media scanner to rescan the affected paths.
 */
package com.drasavik.video.downloader.controller.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.util.FileUtils;
import com.drasavik.video.downloader.controller.util.VideoControl;
import com.drasavik.video.downloader.model.VideoFile;
import com.drasavik.video.downloader.view.DownloadActivity;

import java.io.File;
import java.util.ArrayList;

public class ListViewDownloadAdapter extends BaseAdapter {

    private ArrayList<VideoFile> listItems;
    private LayoutInflater layoutInflater;
    private DownloadActivity context;
    /**
     * The settings menu most recently shown by dialogSetting. It is replaced each time the menu
     * opens and stays set after dismissal.
     */
    private Dialog dialog;

    public ListViewDownloadAdapter(DownloadActivity context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listview_downloaded_layout, null);
            holder = new ViewHolder();
            holder.iv_studio_thumb = (ImageView) convertView.findViewById(R.id.iv_studio_thumb);
            holder.ll_studio_info = (LinearLayout) convertView.findViewById(R.id.ll_studio_info);
            holder.tv_studio_name = (TextView) convertView.findViewById(R.id.tv_studio_name);
            holder.tv_studio_date = (TextView) convertView.findViewById(R.id.tv_studio_date);
            holder.tv_studio_duration = (TextView) convertView.findViewById(R.id.tv_studio_duration);
            holder.iv_studio_share = (ImageView) convertView.findViewById(R.id.iv_studio_share);
            holder.iv_studio_settings = (ImageView) convertView.findViewById(R.id.iv_studio_settings);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The file and position are final so the listeners below can capture them. Every bind
        // reassigns the listeners, so a recycled row always acts on the item it currently shows.
        final VideoFile file = listItems.get(position);

        // Glide loads a frame from the local video path as the thumbnail, decoding it in the
        // background, and ties the request to the activity's lifecycle.
        Glide.with(context)
                .load(file.getPath())
                .into(holder.iv_studio_thumb);

        holder.tv_studio_name.setText(file.getNameByLength(30));
        holder.tv_studio_date.setText(file.getLastModifiedString());
        holder.tv_studio_duration.setText(VideoControl.getDurationInSecond(file.getDuration()));

        // The thumbnail and the info block both play the video when tapped, so they get identical
        // handlers.
        holder.iv_studio_thumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                play(file);
            }
        });
        holder.ll_studio_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                play(file);
            }
        });
        // Sharing passes only the path, which is all the send intent needs.
        holder.iv_studio_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(file.getPath());
            }
        });
        // The position captured here is the one later passed to rename or delete.
        holder.iv_studio_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogSetting(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_studio_thumb;
        ImageView iv_studio_share;
        ImageView iv_studio_settings;
        TextView tv_studio_name;
        TextView tv_studio_date;
        TextView tv_studio_duration;
        LinearLayout ll_studio_info;
    }

    private void play(VideoFile file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(file.getPath());
        intent.setDataAndType(uri, "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_open),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the path as a file URI in an ACTION_SEND intent and opens a chooser so the user picks
     * the receiving app.
     */
    private void share(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(path));
        intent.setType("video/*");
        intent.putExtra(
                Intent.EXTRA_STREAM,
                uri);
        context.startActivity(Intent.createChooser(intent, "Share using..."));
    }

    /**
     * Builds a two-row menu, Rename at index 0 and Delete at index 1, inside an AlertDialog. The
     * tapped row's index selects the case in the switch below, so reordering the array means
     * changing the cases too.
     */
    private void dialogSetting(final int idItem) {
        ListView listView = new ListView(context);
        String[] array = {context.getResources().getString(R.string.rename),
                context.getResources().getString(R.string.delete)};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, array);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The rename dialog opens first, then the menu is dismissed. idItem is the
                        // row position captured when the menu was opened.
                        dialogNewName(idItem);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 1:
                        // Deletion happens at once, with no confirmation step.
                        delete(idItem);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(listView);
        // The item listener above is built before the dialog exists. Storing the dialog in the
        // field lets that listener dismiss it later.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Renames row i's file within the same directory and keeps its type as the extension.
     */
    private void rename(int i, String name_new) {
        String name_old = listItems.get(i).getName();
        String path_old = listItems.get(i).getPath();
        String type = listItems.get(i).getType();
        File fOld = new File(path_old);
        // Keeps everything up to and including the last slash, then appends the new name, a dot
        // and the type. With path /sdcard/Videos/clip.mp4, name trip and type mp4, this gives
        // /sdcard/Videos/trip.mp4.
        String path_new = path_old.substring(0, path_old.lastIndexOf("/") + 1) + name_new + "." + type;
        Log.i("myLog", path_new);
        File fNew = new File(path_new);
        // renameTo would silently replace an existing target, so a taken name fails here; it also
        // returns false rather than throwing on other failures, such as a different file system.
        boolean check = !fNew.exists() && fOld.renameTo(fNew);
        // The in-memory name and path change only after the disk rename succeeds, which keeps the
        // row in step with the file. Scanning both the old and new paths lets MediaStore drop the
        // stale entry and index the renamed file.
        if (check) {
            listItems.get(i).setName(name_new);
            listItems.get(i).setPath(path_new);
            notifyDataSetChanged();
            Toast.makeText(context,
                    context.getResources().getString(R.string.rename) + " " + name_old + " to " + name_new,
                    Toast.LENGTH_SHORT).show();
            // load again to MediaStore
            MediaScannerConnection.scanFile(context, new String[]{path_old, path_new}, null, null);

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_rename) + " " + name_old + " to " + name_new,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a single text field for the new name, with Rename and Cancel buttons. Either button
     * closes the dialog.
     */
    private void dialogNewName(final int id) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(10, 15, 10, 15);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText etRename = new EditText(context);
        etRename.setHint("New name...");
        etRename.setBackgroundResource(R.drawable.bg_edittext);
        etRename.setTextColor(context.getResources().getColor(R.color.black));
        etRename.setPadding(5, 10, 5, 10);

        layout.addView(etRename);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(layout);
        builder.setPositiveButton(context.getResources().getString(R.string.rename),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming first means input made only of spaces counts as empty. Such
                        // input is rejected with a war_new_name toast, and rename is not called.
                        String name_new = etRename.getText().toString().trim();
                        if (!name_new.equals("")) {
                            rename(id, name_new);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.war_new_name),
                                    Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Deletes row i's file through FileUtils.deleteFile. Only when that reports success does it
     * rescan the path so MediaStore forgets the file, remove the row and refresh the list. On
     * failure the list is left unchanged.
     */
    private void delete(int i) {
        String name = listItems.get(i).getName();
        String path = listItems.get(i).getPath();
        boolean isDelete = FileUtils.deleteFile(path);
        if (isDelete) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            // Removing by index shifts later rows up by one. notifyDataSetChanged makes getView
            // rebind them, so their captured positions match their rows again.
            listItems.remove(i);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.delete) + " " + name,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete) + name,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
