/*
 * Shows a list of notices built from the JSON string passed in the "data" extra, with the first
 * notice displayed at once and a tap on a row showing that notice instead. Opening the screen
 * writes "open" under the HwNoticeActivity key in "AccountMsg", which HWGame.Login checks before
 * continuing. Both close buttons get their own listeners, and BACK is swallowed.
 */
package com.solnomex.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.searchview.CustomTagHandler;
import com.ml.utils.ResourceHelper;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwNoticeActivity extends MLbaseActivity implements AdapterView.OnItemClickListener {

    private ListView titleListView;
    private TextView contentView;
    private TextView titleView;
    private Button closeButton;
    private Button secondCloseButton;

    private NoticeApapter adapter = null;
    private LinkedList notices;
    static SharedPreferences preferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_notice_layout"));

        titleListView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_list_title_zb"));
        closeButton = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_notice_close"));
        contentView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_notice_content"));
        secondCloseButton = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_notice_close1"));
        titleView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_list_title"));

        notices = new LinkedList();
        preferences = getSharedPreferences("AccountMsg", MODE_PRIVATE);
        // Written with commit before any parsing, so the key reads "open" even when the data extra
        // is missing or malformed.
        preferences.edit().putString("HwNoticeActivity", "open").commit();
        closeButton.setOnClickListener(new NoticeCloseListener(this));
        secondCloseButton.setOnClickListener(new NoticeSecondCloseListener(this));
        Intent intent = getIntent();
        // Without the extra, the list gets no adapter and only the close buttons work.
        if (intent == null || intent.getStringExtra("data") == null) return;

        String noticeData = intent.getStringExtra("data");
        try {
            JSONObject jsonObject = new JSONObject(noticeData);
            // getInt throws JSONException when "result" is missing or not a number, which skips
            // the whole list.
            jsonObject.getInt("result");
            // optString yields the text of "data" whether it is a string or a nested array; a
            // missing key gives "" and the JSONArray constructor throws.
            JSONArray arrayData = new JSONArray(jsonObject.optString("data"));
            for (int i = 0; i < arrayData.length(); i++) {
                JSONObject object = arrayData.getJSONObject(i);
                String title = object.getString("Title");
                String content = object.getString("Content");
                Spanned fromHtml = null;
                // API 24 and later use legacy mode; older versions pass a tag handler built with
                // the content view's text colours.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fromHtml = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    fromHtml = Html.fromHtml(content, null, new CustomTagHandler(this, contentView.getTextColors()));
                }
                // The title is passed as both the first and second argument, and getKey later
                // supplies the displayed title.
                notices.add(new NoticeItem(title, title, fromHtml));
            }

            adapter = new NoticeApapter(this, notices);
            // The first notice shows at once; an empty list leaves the page blank.
            if (!notices.isEmpty()) {
                titleView.setText(((NoticeItem) notices.get(0)).getKey());
                contentView.setText(((NoticeItem) notices.get(0)).getContent());
            }
            titleListView.setAdapter(adapter);
            titleListView.setOnItemClickListener(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the parsed notices and the adapter once the screen is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (notices != null)
            notices.clear();
        notices = null;
        adapter = null;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // position indexes notices directly, matching the adapter built from the same list.
        titleView.setText(    ((NoticeItem) notices.get(position)).getKey());
        contentView.setText(    ((NoticeItem) notices.get(position)).getContent());
        // The selected position is stored statically on NoticeItem, so the adapter can highlight
        // it after notifyDataSetChanged.
        NoticeItem.setPosition(position);
        adapter.notifyDataSetChanged();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed so the notice can only be left through the close
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
