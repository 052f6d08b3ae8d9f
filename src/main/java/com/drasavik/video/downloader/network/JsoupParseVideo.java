/*
 * Fetches a page with Jsoup on a background thread and turns each row of the first formats table
 * into a URLVideo built from the row's last-cell link and first-cell text. The listener must be
 * set before execute. onPostExecute reports success for a non-empty list. It reports failure with
 * "no data" for an empty list, and also for any exception, because doInBackground then returns
 * null.
 */
package com.drasavik.video.downloader.network;

import android.os.AsyncTask;
import android.util.Log;

import com.drasavik.video.downloader.listener.OnParseHTMLResultListener;
import com.drasavik.video.downloader.model.URLVideo;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupParseVideo extends AsyncTask<String, Void, ArrayList<URLVideo>> {

    private OnParseHTMLResultListener onParseHTMLResultListener;

    public JsoupParseVideo() {
    }

    public void setOnParseHTMLResultListener(OnParseHTMLResultListener onParseHTMLResultListener) {
        this.onParseHTMLResultListener = onParseHTMLResultListener;
    }


    @Override
    protected ArrayList<URLVideo> doInBackground(String... urls) {
        ArrayList<URLVideo> arrVideoQuantity = new ArrayList<>();
        try {
            // Only the first URL is used; calling execute() with no arguments throws here, and the
            // catch turns that into a null result.
            String url = urls[0];
            Document document = Jsoup.connect(url).get();

            // first() gives null when no table has class formats-table, so the next line throws
            // and the whole parse fails.
            Element resultDiv = document.select("table.formats-table").first();
            Elements tdivs = resultDiv.select("tbody").first().getElementsByTag("tr");
            for (int i = 0; i < tdivs.size(); i++) {

                // getElementsByTag includes the element itself, so this resolves to the row at
                // index i.
                Element tdiv = tdivs.get(i).getElementsByTag("tr").first();

                //link video

                String linkVideo = tdiv.select("td").last().getElementsByTag("a").first().attr("href");
                Log.d("linkVideo", linkVideo);

                // quality
                String resolution = tdiv.select("td").first().text();

                // id size
                String idSize = "td#format-id-size-" + resolution.substring(0, resolution.length() - 1);
                // The id is the resolution text minus its last character, e.g. "720p" gives
                // "td#format-id-size-720"; empty resolution text makes substring throw and fails
                // the whole parse.
                Log.d("idsize", idSize);

                // get size
                String size = document.select(idSize).text();
                Log.d("sizeVideo", size);

                Log.d("item", resolution + " - " + size + " - " + linkVideo);

                // Rows become entries in table order; a row with no anchor in its last cell throws
                // and discards every row collected so far.
                URLVideo item = new URLVideo(linkVideo, resolution);
                arrVideoQuantity.add(item);
            }
            return arrVideoQuantity;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<URLVideo> value) {
        super.onPostExecute(value);
        // With no listener set, the result is dropped.
        if (onParseHTMLResultListener != null) {
            if (value == null || value.size() == 0) {
                onParseHTMLResultListener.onParseFail("no data");
            } else {
                onParseHTMLResultListener.onParseSuccess(value);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
