/*
 * Plays the audio of a single MediaModel that newInstance passes in as the serialized "msg"
 * argument. The first tap on the play button marks the fragment as playing and builds a
 * MediaPlayer that prepares asynchronously. Once prepared, the player starts and a 100 ms handler
 * loop begins updating the elapsed time and seek bar. Later taps pause or start that same player.
 * The mute button only changes volume. isPlaying, isMute and mMediaPlayer are shared by the click
 * handlers and the lifecycle methods. onPause pauses, onResume restarts only if isPlaying is still
 * set, and onDestroyView releases the player.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;

public class ScrapAudioViewFragment extends Fragment {
    MediaModel mediaModel;
    Context mContext;
    LinearLayout audioViewLayout;
    SeekBar seek_bar;
    ImageView btnAudio, audioSound;
    View rootView;
    /**
     * Null until the first play tap calls playAudio, and set back to null by destroyMedia.
     */
    private MediaPlayer mMediaPlayer;
    TextView audioText;
    ProgressBar progressBar = null;
    /**
     * Both start false. isPlaying flips on each play tap and is cleared on completion or release.
     * isMute survives player creation and is applied in onPrepared.
     */
    boolean isPlaying, isMute;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView  = inflater.inflate(R.layout.scrap_audio_view_slide, container, false);
        return rootView ;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the fragment to have been built by newInstance, since the model is read only
        // from its arguments.
        mediaModel = (MediaModel) getArguments().get("msg");
        mContext = getActivity();
        // rootView is the same view onCreateView returned, so it matches the view parameter.
        initLayout(rootView);
    }

    public static ScrapAudioViewFragment newInstance(MediaModel mediaModel) {
        ScrapAudioViewFragment fragment = new ScrapAudioViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("msg", mediaModel);
        fragment.setArguments(args);
        return fragment;
    }

    void initLayout(View view) {
        audioViewLayout = view.findViewById(R.id.audioViewLayout);
        seek_bar = view.findViewById(R.id.seek_bar);
        btnAudio = view.findViewById(R.id.btnAudio);
        progressBar = view.findViewById(R.id.progressbar);
        audioText = view.findViewById(R.id.audioText);
        audioSound = view.findViewById(R.id.soundImage);
        progressBar.setVisibility(View.GONE);

        audioSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting sets the volume to zero but keeps playback and position running. Unmuting
                // restores full volume. Before the first play there is no player yet; onPrepared
                // applies the choice.
                if (isMute) {
                    isMute = false;
                    audioSound.setImageResource(R.drawable.scrapbook_new_icon_audio_sound);
                    if (mMediaPlayer != null)
                        mMediaPlayer.setVolume(1, 1);
                } else {
                    isMute = true;
                    audioSound.setImageResource(R.drawable.scrapbook_new_icon_audio_mute);
                    if (mMediaPlayer != null)
                        mMediaPlayer.setVolume(0, 0);
                }
            }
        });

        audioPlayListener(btnAudio);
    }

    public void audioPlayListener(View viewAudio) {
        viewAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = mediaModel.getType();
                String url = mediaModel.getURL();
                // "audio/mpeg" passes through startsWith and "AUDIO" through equalsIgnoreCase.
                // "Audio/mp3" fails both checks, because startsWith is case-sensitive, and shows
                // the not-audio toast.
                if (type.equalsIgnoreCase("audio") || type.startsWith("audio")) {
                    try {

                        // On the first tap isPlaying is false and no player exists yet, so this
                        // branch only switches the icon. The player is created by the block after
                        // this try.
                        if (isPlaying) {
                            isPlaying = false;
                            btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_play);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.pause();
                            }else {
                                mMediaPlayer.release();
                                seekHandler.removeCallbacks(run);
                            }
                        } else {
                            isPlaying = true;

                            btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_pause);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.start();
                            }
                        }

                    } catch (Exception e) {
                        Log.e("Audio Play Start", e.toString());
                    }
                    // Runs after the toggle above, so isPlaying is already true when the newly
                    // prepared player starts itself in onPrepared.
                    try {
                        if (mMediaPlayer == null)
                            playAudio(url);
                    } catch (Exception e) {
                        Log.e("Exception in Audio", e.toString());
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.not_audio_type_media), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Seekbar updation
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the seek loop runs there.
     */
    Handler seekHandler = new Handler();

    /**
     * Reposts itself every 100 ms even while the player is null. The loop ends only when
     * destroyMedia removes the callback.
     */
    public void seekUpdation() {

        if (mMediaPlayer != null) {

            long totalDuration = mMediaPlayer.getDuration();
            long currentDuration = mMediaPlayer.getCurrentPosition();

            Utilities utils = new Utilities();

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);

            // For 3,725,000 ms this gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hours 1.
            // After padding, the hours branch below shows "01:02:05".
            int seconds = (int) (currentDuration / 1000) % 60;
            int minutes = (int) ((currentDuration / (1000 * 60)) % 60);
            int hours = (int) ((currentDuration / (1000 * 60 * 60)) % 60);


            String secondsDuration = seconds + "";
            String minutesDuration = minutes + "";
            String hoursDuration = hours + "";

            // Each chain matches the values 0 to 9, so single digits get a leading zero; at 65,000
            // ms the text reads "01:05".
            if (seconds == 1 || seconds == 2 || seconds == 3 || seconds == 4 || seconds == 5 || seconds == 6 || seconds == 7 || seconds == 8 || seconds == 9 || seconds == 0) {
                secondsDuration = "0" + seconds + "";
            }
            if (minutes == 1 || minutes == 2 || minutes == 3 || minutes == 4 || minutes == 5 || minutes == 6 || minutes == 7 || minutes == 8 || minutes == 9 || minutes == 0) {
                minutesDuration = "0" + minutes + "";
            }
            if (hours == 1 || hours == 2 || hours == 3 || hours == 4 || hours == 5 || hours == 6 || hours == 7 || hours == 8 || hours == 9 || hours == 0) {
                hoursDuration = "0" + hours + "";
            }

            String duration;
            // The hours field is shown only from one hour of position onward.
            if (hours < 1) {
                duration = "" + minutesDuration + ":" + secondsDuration;
            } else {
                duration = "" + hoursDuration + ":" + minutesDuration + ":" + secondsDuration;

            }
            audioText.setText(duration);
            seek_bar.setProgress(progress);

        }
        // Running this again after 100 milliseconds
        seekHandler.postDelayed(run, 100);

    }

    //prepares the audio from the url and plays it once ready
    public void playAudio(String url) throws Exception {
        // A new player is built per call, and the caller only reaches this while mMediaPlayer is
        // null.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false makes MediaPlayer call the completion listener after an error,
                // so the UI is reset through showMediaItems.
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The seek bar works on a 0 to 100 scale, and seekUpdation's progress value is
                // written onto it.
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                seekUpdation();
                // Applies a mute chosen before preparation finished, since the mute button could
                // not reach a player that did not exist yet.
                if (isMute)
                    mMediaPlayer.setVolume(0, 0);
                mMediaPlayer.start();
            }
        });
        // The data source must be set before prepareAsync. Preparation is asynchronous, so the
        // completion listener registered afterwards is in place before playback can end.
        mMediaPlayer.setDataSource(url);
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Resets the bar when the track finishes or errors. seekUpdation keeps posting, so
                // the position text keeps refreshing from the finished player.
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                showMediaItems();

            }
        });
    }

    /**
     * Clears isPlaying and shows the play icon, so the next tap calls start on the existing
     * finished player instead of building a new one.
     */
    public void showMediaItems() {
        String type = mediaModel.getType();
        if (type.equalsIgnoreCase("audio") || type.startsWith("audio")) {
            progressBar.setVisibility(View.GONE);
            audioViewLayout.setVisibility(View.VISIBLE);
            audioText.setVisibility(View.VISIBLE);
            isPlaying = false;
            btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_play);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Audio onResume", mediaModel.getName());
        try {
            // Resumes only if the user left it playing, and reposts the seek loop alongside any
            // post still pending.
            if (mMediaPlayer != null && isPlaying) {
                mMediaPlayer.start();
                seekHandler.postDelayed(run, 100);

                if (btnAudio != null)
                    btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_pause);
            }
        } catch (Exception e) {
            Log.e("Exception in audio", e.toString());
        }
    }

    /*onpause pause the playback*/
    @Override
    public void onPause() {
        // isPlaying is left unchanged here so that onResume knows to restart playback.
        super.onPause();
        Log.e("Audio onPause", mediaModel.getName());
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.e("Exception pause", e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyMedia();
    }

    /**
     * Releases before nulling, so later handlers see no player. Removing the callback stops the
     * 100 ms loop, which otherwise keeps reposting.
     */
    public void destroyMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            seekHandler.removeCallbacks(run);
            mMediaPlayer = null;
            isPlaying = false;
        }
    }
}
