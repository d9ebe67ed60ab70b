/*
 * Shows the track playing on the paired handheld (title, artist, album art and a play/pause icon)
 * and sends previous, play/pause and next requests back to it. The views exist only after the
 * WatchViewStub inflates its layout, so onAfterViews wires them in that callback and then applies
 * the launching intent. While the activity is started, a receiver listens for music-data-changed
 * broadcasts and passes each one to updateUI. updateUI keeps the last applied WearAudio in
 * mWearAudio, which it uses to decide whether the album art must be decoded again and which icon
 * to show.
 */
package com.renbevo.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.model.WearAudio;
import com.renbevo.app.util.LogUtil;
import com.renbevo.app.util.StringHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_music_detail)
public class MusicDetailActivity extends BaseActivity {

    private static final String TAG = MusicDetailActivity.class.getSimpleName();

    /**
     * These view references stay null until onLayoutInflated fills them, and updateUI checks
     * mMusicTitle to know whether that has happened yet.
     */
    ImageView mAlbumArtView;

    TextView mMusicTitle;

    TextView mMusicArtist;

    ImageButton mPlayPauseButton;

    /**
     * Holds the last audio that updateUI applied, and stays null until the first complete update.
     * Its album id decides whether new art is decoded, and the play/pause click handler reads its
     * playing flag.
     */
    private WearAudio mWearAudio;

    @AfterViews
    protected void onAfterViews() {
        // The stub inflates the real layout later, so every view lookup and listener setup has to
        // wait for the callback below.
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mMusicTitle = (TextView) stub.findViewById(R.id.musicTitle);
                mMusicArtist = (TextView) stub.findViewById(R.id.musicArtist);
                mAlbumArtView = (ImageView) stub.findViewById(R.id.albumArtView);
                ImageButton previousButton = (ImageButton) stub.findViewById(R.id.remotePreviousControl);
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPreviousClicked();
                    }
                });
                mPlayPauseButton = (ImageButton) stub.findViewById(R.id.remotePlayControl);
                mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPlayPauseClicked();

                        // Flips the icon at once from the last known state, before any broadcast
                        // confirms the change. If the track was playing, the play icon is shown;
                        // otherwise the pause icon is shown. With no mWearAudio there is no state
                        // to flip, so the icon is left as it is.
                        if (mWearAudio != null) {
                            if (mWearAudio.isPlaying()) {
                                mPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
                            } else {
                                mPlayPauseButton.setImageResource(R.drawable.ic_music_action_pause_round);
                            }
                        }
                    }
                });
                ImageButton nextButton = (ImageButton) stub.findViewById(R.id.remoteNextControl);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNextClicked();
                    }
                });

                // The launching intent is applied only now, because updateUI returns early while
                // mMusicTitle is still null.
                updateUI(getIntent());
            }
        });
    }

    /**
     * Each control sends the same request path with a different action string through the
     * inherited sendMessage.
     */
    protected void onPreviousClicked() {
        sendMessage("/wear-player-request-uri", "player.intent.action.PLAY_PREV");
    }

    protected void onPlayPauseClicked() {
        sendMessage("/wear-player-request-uri", "player.intent.action.PLAY_PAUSE");
    }

    protected void onNextClicked() {
        sendMessage("/wear-player-request-uri", "player.intent.action.PLAY_NEXT");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The receiver is registered in onStart and removed in onStop, so updates arrive only
        // while the activity is visible. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("music-data-changed");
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
            // Drops broadcasts that have no action. The filter admits only music-data-changed, but
            // the action is still checked again before updating.
            if (intent == null || StringHelper.isEmpty(intent.getAction())) {
                return;
            }

            LogUtil.d(TAG, "Broadcast onReceived");

            if (StringHelper.equals(intent.getAction(), "music-data-changed")) {
                updateUI(intent);
            }
        }
    };

    /**
     * The UiThread annotation makes the body run on the main thread, so both the receiver and the
     * stub callback can call it.
     */
    @UiThread
    protected void updateUI(Intent intent) {
        if (intent == null) {
            return;
        }

        WearAudio wearAudio = (WearAudio) intent.getSerializableExtra("WEAR_DATA");
        byte[] albumArt = intent.getByteArrayExtra("WEAR_IMAGE");

        // An update needs the audio, its detail and non-empty art bytes. A partial payload changes
        // nothing on screen, not even the title.
        if (wearAudio == null || wearAudio.getAudioDetail() == null
                || albumArt == null || albumArt.length == 0) {
            return; // no data to update here.
        }
        if (mMusicTitle == null) {
            return; // views not inflated yet; onLayoutInflated updates them.
        }

        // Art is decoded only on the first update or when the album id changes. For example, a
        // first update with album 7 decodes and shows the art. A next update with album 7 and
        // another track keeps the bitmap. A later update with album 9 decodes again.
        if (mWearAudio == null
                || wearAudio.getAudioDetail().getAlbumId() != mWearAudio.getAudioDetail()
                .getAlbumId()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
            mAlbumArtView.setImageBitmap(bitmap);
        }
        // Another track of the same album keeps the art but not the title.
        AudioDetail audioDetail = wearAudio.getAudioDetail();
        mMusicTitle.setText(audioDetail.getTitle());
        mMusicArtist.setText(audioDetail.getArtist());
        // This is stored only after the views are updated, so the next album comparison is made
        // against what is on screen.
        mWearAudio = wearAudio;

        // Here the icon shows the reported state, pause while playing and play otherwise. The
        // click handler differs: it predicts the state after toggling.
        if (mPlayPauseButton != null) {
            if (mWearAudio.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.ic_music_action_pause_round);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.ic_music_action_play_round);
            }
        }
    }
}
