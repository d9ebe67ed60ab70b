/*
 * Shows the title and play state of the audio passed in the WearAudio intent extra, and turns the
 * previous, play/pause and next buttons into requests to the handheld. Each request first checks
 * that a handheld is paired, and the action is sent on the request path only when that check
 * succeeds. If the check fails, nothing is sent and nothing is shown.
 */
package com.renbevo.app.activities;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renbevo.app.R;
import com.renbevo.app.WearMessageClient;
import com.renbevo.app.model.AudioDetail;
import com.renbevo.app.model.WearAudio;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_notification)
public class NotificationViewActivity extends Activity {

    @ViewById(R.id.notificationMusicTitleView)
    TextView mMusicTitleView;

    @ViewById(R.id.notificationPlayControl)
    ImageButton mPlayControlView;

    @Bean
    WearMessageClient mMessageClient;

    @AfterViews
    protected void onAfterViews() {
        // The extra key here is WearAudio, not the WEAR_DATA key that the music broadcasts use.
        WearAudio audio = (WearAudio) getIntent().getSerializableExtra("WearAudio");
        AudioDetail detail = audio.getAudioDetail();
        mMusicTitleView.setText(detail.getTitle());

        // The icon shows the current state: pause while playing, play otherwise.
        if (audio.isPlaying()) {
            mPlayControlView.setImageResource(R.drawable.ic_music_action_pause_round);
        } else {
            mPlayControlView.setImageResource(R.drawable.ic_music_action_play_round);
        }
    }

    @Click(R.id.notificationPlayControl)
    protected void onPlayClicked() {
        sendMessage("player.intent.action.PLAY_PAUSE");
    }

    @Click(R.id.notificationPreviousControl)
    protected void onPrevClicked() {
        sendMessage("player.intent.action.PLAY_PREV");
    }

    @Click(R.id.notificationNextControl)
    protected void onNextClicked() {
        sendMessage("player.intent.action.PLAY_NEXT");
    }

    /**
     * All three buttons share this path; only the action string differs.
     */
    private void sendMessage(final String action) {
        mMessageClient.checkIsHandheldPaired(new WearMessageClient.WearConnectionCallback() {
            @Override
            public void onConnectionSuccess() {
                // This runs only after the pairing check reports success, and uses the action
                // captured from the enclosing call.
                mMessageClient.sendMessageToHandheld("/wear-player-request-uri",
                        action);
            }

            @Override
            public void onConnectionFailed() {

            }
        });
    }
}
