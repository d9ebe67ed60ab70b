/*
 * Lists the playlists saved on the handheld and sends the one that is tapped back as a selection.
 * As soon as injection finishes, the activity requests the full list. The answer arrives as a
 * music-all-playlist broadcast carrying a JSON array of names, which updateUI parses into
 * mPlaylistItems and binds to the list view. Clicks index into that same list, so the adapter and
 * the click handler must read one shared list.
 */
package com.renbevo.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.wearable.view.WearableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbevo.app.R;
import com.renbevo.app.adapter.PlaylistAdapter;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.StringHelper;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_play_list)
public class PlaylistActivity extends BaseActivity implements WearableListView.ClickListener {

    private String TAG = PlaylistActivity.class.getSimpleName();

    @ViewById(R.id.wearableListView)
    WearableListView mWearableListView;

    /**
     * Holds the playlist names in display order, and stays null until the first response is
     * parsed. Positions in the list view map one to one onto this list.
     */
    private List<String> mPlaylistItems;

    @AfterInject
    protected void onAfterInject() {
        // Runs before the views are bound, and the request carries no payload, only the path.
        sendMessage("/wear-all-playlist-request-uri", null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("music-all-playlist");
        registerReceiver(mDataChangedReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mDataChangedReceiver);
        super.onStop();
    }

    private BroadcastReceiver mDataChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || StringHelper.isEmpty(intent.getAction())) {
                return;
            }

            LogUtil.d(TAG, "Broadcast onReceived");

            if (StringHelper.equals(intent.getAction(),
                    "music-all-playlist")) {
                updateUI(intent);
            }
        }
    };

    private void updateUI(Intent intent) {
        if (intent == null) {
            return;
        }

        // WEAR_DATA holds a JSON array of strings; for example, ["Rock","Jazz"] becomes a two-item
        // list. The TypeToken keeps the List<String> element type that erasure would otherwise
        // lose.
        String playlistResponse = intent.getStringExtra("WEAR_DATA");
        mPlaylistItems = new Gson().fromJson(playlistResponse, new TypeToken<List<String>>(){}.getType());
        PlaylistAdapter adapter = new PlaylistAdapter(this, mPlaylistItems);
        mWearableListView.setAdapter(adapter);
        // Each response replaces both the list and the adapter, and the click listener is set only
        // once data has arrived.
        mWearableListView.setClickListener(this);
    }

    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // Ignores taps that come before any list is loaded or when the list is empty.
        if (mPlaylistItems == null || mPlaylistItems.isEmpty()) {
            return;
        } else {
            // Sends the name at the tapped position; for example, tapping position 1 of [Rock,
            // Jazz] sends Jazz.
            sendMessage("/wear-select-saved-playlist-request-uri", mPlaylistItems.get(v
                    .getPosition()));
        }
    }

    /**
     * Taps above the list are ignored.
     */
    @Override
    public void onTopEmptyRegionClick() {

    }
}
