/*
 * Drives a compose screen that sends an announcement either as typed text or as a recorded audio
 * clip, and shows progress and outcome dialogs. The constructor looks up the views once, and
 * initViews resets the screen and wires every listener; it runs again after Start Over and on each
 * privacy-mode change. On the text path, the keyboard's done action starts a background task that
 * sends the text. On the audio path, record, stop (or a 40-second auto-stop), replay and send
 * buttons drive the recorder, and send uploads the recorded WAV file before sending its media id.
 * Both tasks map their outcome to a result tag and share the attempts counter, so a first
 * credential failure offers a retry and a second ends with the unavailable dialog.
 */
package com.amazon.comms.announcement.app;

import amazon.fluid.app.AlexaAlertDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.TimeoutController;
import com.amazon.comms.common.BaseViewController;
import com.amazon.comms.common.media.EnhancedAudioRecorder;
import com.amazon.comms.common.media.LocalMediaStorageManager;
import com.amazon.comms.common.network.ACMSClient;
import com.amazon.comms.common.network.MediaStorageServiceClient;
import com.amazon.comms.common.utils.Utils;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.google.common.base.Strings;
import com.google.protobuf.ServiceException;

import java.io.File;
import java.io.IOException;

import org.apache.http.auth.InvalidCredentialsException;

/**
 * Controller for Announcement
 */
@SuppressLint("StaticFieldLeak")
public class AnnouncementViewController extends BaseViewController implements View.OnClickListener {

    /**
     * Shared by all instances; used to log recorder setup failures and an empty identity before an
     * audio upload.
     */
    private static CommsLogger log = CommsLogger.getLogger(AnnouncementViewController.class);

    /**
     * Root view of the compose screen; every other view reference is looked up from it in the
     * constructor and then reused by each initViews call.
     */
    private final View composeView;
    private ImageView backButton;
    private TextView titleText;
    private EditText textInputView;
    /**
     * The compose layout and the announcing layout below it swap visibility: compose is shown
     * while editing or recording, announcing with the progress dots while a send is in flight.
     */
    private final View annoucementLayout;
    private final View announcingLayout;
    private View hintView;

    private View recordingPreviewView;
    private ImageView replayRecordButton;
    /**
     * Blinking recording indicator; the 40-second tick handler and the stop path both clear its
     * animation.
     */
    View recordingIndicator;
    private TextView recordingTextView;
    private ImageView startRecordButton;
    private ImageView stopRecordButton;
    private ImageView sendRecordButton;
    private ImageView micDisabledButton;
    private ImageView stopReplayButton;
    private Chronometer displayTimer;

    /**
     * Obtained lazily, either when the text field is tapped or when the done action first needs to
     * hide the keyboard.
     */
    private InputMethodManager keyboard;
    /**
     * Counts retries after a credential failure: the Try Again buttons increment it, and a
     * credential failure seen with a positive value resets it to 0 and ends the flow instead of
     * offering another retry.
     */
    int attempts = 0;
    /**
     * Identity handed to the media storage client for audio uploads; an empty value is logged but
     * does not stop the upload attempt.
     */
    String commsId;

    MetricsManager metricsManager;

    public AnnouncementViewController(final Context context, final View composeView, MetricsManager metricsManager,
            TimeoutController timeoutController) {
        // The base class stores the context and timeout controller used below, including for
        // getString, system services and finishing the activity.
        super(context, timeoutController);
        this.composeView = composeView;
        this.metricsManager = metricsManager;

        this.backButton = (ImageView) this.composeView.findViewById(R.id.f_nav_icon);
        this.titleText = (TextView) this.composeView.findViewById(R.id.f_title_text);
        this.textInputView = (EditText) this.composeView.findViewById(R.id.announcement_text);
        this.annoucementLayout = this.composeView.findViewById(R.id.announcement_layout);
        this.announcingLayout = this.composeView.findViewById(R.id.announcing_layout);
        this.hintView = this.composeView.findViewById(R.id.announcement_hint_view);

        this.recordingPreviewView = this.composeView.findViewById(R.id.recording_preview);
        this.replayRecordButton = (ImageView) this.composeView.findViewById(R.id.replay_recording);
        this.recordingIndicator = this.composeView.findViewById(R.id.recording_cycle);
        this.recordingTextView = (TextView) this.composeView.findViewById(R.id.recording_text);
        this.startRecordButton = (ImageView) this.composeView.findViewById(R.id.record_audio);
        this.stopRecordButton = (ImageView) this.composeView.findViewById(R.id.stop_recording);
        this.sendRecordButton = (ImageView) this.composeView.findViewById(R.id.send_recording);
        this.micDisabledButton = (ImageView) this.composeView.findViewById(R.id.mic_disabled);
        this.stopReplayButton = (ImageView) this.composeView.findViewById(R.id.stop_replay);

        // progressBar is an inherited field; it is assigned here before initViews, which hides it.
        this.progressBar = this.composeView.findViewById(R.id.progress_dots);
        this.displayTimer = (Chronometer) this.composeView.findViewById(R.id.chronometer);

        // Runs the full reset once the view references exist, since initViews dereferences every
        // one of them.
        initViews();
    }

    /**
     * Called from the constructor, from both Start Over dialogs and from both privacy-mode
     * callbacks. Each call builds a new recorder, replacing the previous one, and re-registers
     * every listener, so it must not be run while a send task is expected to keep using the old
     * recorder.
     */
    final void initViews() {
        // Each reset returns to the default timeout policy, undoing the longer policy set while
        // recording or replaying.
        this.setTimeoutPolicy(defaultTimeoutPolicy);

        try {
            // If the storage manager throws IOException, the error is only logged and the recorder
            // is not replaced, so the audio code paths check it for null.
            this.audioMessageRecorder = new EnhancedAudioRecorder(new LocalMediaStorageManager(this.context));
        } catch (IOException e) {
            log.e("Could not create local media storage manager", e);
        }

        this.textInputView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.startRecordButton.setOnClickListener(this);
        this.stopRecordButton.setOnClickListener(this);
        this.sendRecordButton.setOnClickListener(this);
        this.replayRecordButton.setOnClickListener(this);
        this.stopReplayButton.setOnClickListener(this);

        this.titleText.setText(this.context.getString(R.string.compose_announcement_titile));

        this.textInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done sends the text: metrics are recorded, the current text is captured on the
                // UI thread, and the send runs on a background task.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    metricsManager.addCounter("ComposeAnnouncement_Button", "SendText");
                    metricsManager.record("ComposeAnnouncement_Button");
                    final String textContent = textInputView.getText().toString();
                    AsyncTask<Void, Void, String> sendAnnouncementTask = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return sendInBackground();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // Runs on the UI thread and maps the tag from sendInBackground to a
                            // dialog; any other tag, including NO DIALOG on success, finishes the
                            // activity.
                            switch (result) {
                                case "TRY AGAIN DIALOG":
                                    showTryAgainDialog();
                                    break;
                                case "START OVER":
                                    showStartOverDialog();
                                    break;
                                case "END":
                                    showUnavailableDialog();
                                    break;
                                default:
                                    ((Activity) context).finish();
                                    break;
                            }

                        }

                        // Runs off the UI thread and returns a tag instead of touching views.
                        // ServiceException gives END, IOException gives START OVER, and a
                        // credential failure gives TRY AGAIN DIALOG when attempts is 0 or, after
                        // resetting attempts, END. Example: first failure with attempts 0 offers a
                        // retry; Try Again raises attempts to 1; a second failure sees 1, resets
                        // to 0 and returns END.
                        private String sendInBackground() {
                            try {
                                // The second argument is false here and true on the audio path,
                                // where the first argument is an uploaded media id instead of the
                                // typed text.
                                new ACMSClient().sendAnnouncement(textContent, false);
                            } catch (ServiceException e) {
                                metricsManager.addCounter("SendAnnouncement_Result", "Error_ServiceException");
                                metricsManager.record("SendAnnouncement_Result");
                                return "END";
                            } catch (InvalidCredentialsException e) {
                                metricsManager.addCounter("SendAnnouncement_Result", "Error_InvalidCredential");
                                metricsManager.record("SendAnnouncement_Result");
                                if (attempts > 0) {
                                    attempts = 0;
                                    return "END";
                                } else {
                                    return "TRY AGAIN DIALOG";
                                }
                            } catch (IOException e) {
                                metricsManager.addCounter("SendAnnouncement_Result", "Error_IOException");
                                metricsManager.record("SendAnnouncement_Result");
                                return "START OVER";
                            }
                            metricsManager.addCounter("SendAnnouncement_Result", "Success");
                            metricsManager.record("SendAnnouncement_Result");
                            return "NO DIALOG";
                        }

                        /**
                         * Build Try Again Dialog and show it
                         */
                        private void showTryAgainDialog() {
                            AlexaAlertDialog.Builder builder = new AlexaAlertDialog.Builder(context);
                            LayoutInflater layoutInflater = (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            if (layoutInflater != null) {
                                // The dark backdrop is added only when an inflater is available;
                                // otherwise the dialog keeps its default background.
                                View backgroundBlackView = layoutInflater.inflate(R.layout.dialog_background, null,
                                        true);
                                builder.setBackgroundView(backgroundBlackView);
                            }
                            builder.setTitle(R.string.announcement_not_sent);
                            builder.setMessage(R.string.please_try_again);
                            builder.setPositiveButton(R.string.try_again_button,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Replays the whole done action, so a new task starts,
                                            // the keyboard is hidden and the progress view is
                                            // shown again.
                                            textInputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
                                            dialog.cancel();
                                            // Incremented after the retry is started; a later
                                            // credential failure checks this value to decide
                                            // between a second retry and the unavailable dialog.
                                            attempts++;
                                        }
                                    });
                            builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Activity) context).finish();
                                }
                            });

                            builder.show();
                        }

                        /**
                         * Build Fail Dialog and show it
                         */
                        private void showStartOverDialog() {
                            AlexaAlertDialog.Builder builder = new AlexaAlertDialog.Builder(context);
                            LayoutInflater layoutInflater = (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            if (layoutInflater != null) {
                                View backgroundBlackView = layoutInflater.inflate(R.layout.dialog_background, null,
                                        true);
                                builder.setBackgroundView(backgroundBlackView);
                            }
                            builder.setTitle(R.string.announcement_not_sent);
                            builder.setMessage(R.string.try_again_later);
                            builder.setPositiveButton(R.string.start_over_button,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Start Over clears the retry count and returns to the
                                            // compose screen instead of closing the activity.
                                            attempts = 0;
                                            dialog.cancel();
                                            initViews();
                                        }
                                    });
                            builder.show();
                        }

                        /**
                         * Build Unavailable Dialog and show it
                         */
                        private void showUnavailableDialog() {
                            AlexaAlertDialog.Builder builder = new AlexaAlertDialog.Builder(context);
                            LayoutInflater layoutInflater = (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            if (layoutInflater != null) {
                                View backgroundBlackView = layoutInflater.inflate(R.layout.dialog_background, null,
                                        true);
                                builder.setBackgroundView(backgroundBlackView);
                            }
                            builder.setTitle(R.string.annoucement_unavailable);
                            builder.setMessage(R.string.try_again_later);
                            builder.setPositiveButton(R.string.ok_botton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Activity) context).finish();
                                }
                            });
                            builder.show();
                        }
                    };
                    sendAnnouncementTask.execute();

                    // The keyboard manager may still be unset if the user never tapped the text
                    // field, so it is fetched here before hiding the soft input.
                    if (keyboard == null) {
                        keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    keyboard.hideSoftInputFromWindow(textInputView.getWindowToken(), 0);
                    // Swaps to the announcing layout with animated progress; the compose layout is
                    // made invisible rather than gone, so it keeps its space in the layout.
                    announcingLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    startProgressBarAnimation();
                    annoucementLayout.setVisibility(View.INVISIBLE);
                    return true;
                } else if ((actionId == 536870913) || (actionId == EditorInfo.IME_ACTION_PREVIOUS)) {
                    ((Activity) context).finish();
                    return true;
                }
                // Other actions return false so the text field applies its default handling.
                return false;
            }
        });

        // Resets the screen to the compose state: text field and hint shown, announcing layout
        // hidden.
        this.announcingLayout.setVisibility(View.INVISIBLE);
        this.textInputView.setVisibility(View.VISIBLE);
        this.hintView.setVisibility(View.VISIBLE);
        // In debug builds only, a long press on the hint switches the service endpoint.
        if (Utils.isDebugBuild(context)) {
            hintView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    switchEndpoint();
                    return true;
                }
            });
        }

        // With privacy mode on, the mic-disabled icon replaces the record button, so recording
        // cannot be started from this screen.
        if (isPrivacyModeOn.get()) {
            micDisabledButton.setVisibility(View.VISIBLE);
            startRecordButton.setVisibility(View.GONE);
        } else {
            micDisabledButton.setVisibility(View.GONE);
            startRecordButton.setVisibility(View.VISIBLE);
        }
        this.annoucementLayout.setVisibility(View.VISIBLE);

        // Hide all other views.
        this.recordingPreviewView.setVisibility(View.INVISIBLE);

        this.stopRecordButton.setVisibility(View.GONE);
        this.sendRecordButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.INVISIBLE);

        // FIT_XY stretches each icon to fill its view bounds.
        this.backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.startRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.stopRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.sendRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.replayRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.stopReplayButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.micDisabledButton.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Starting a recording switches to the longer recording timeout and swaps the hint, text
        // field and buttons for the recording preview with only the stop button visible.
        if (id == R.id.record_audio) {
            setTimeoutPolicy(timeoutPolicyForAudioRecording);
            metricsManager.addCounter("ComposeAnnouncement_Button", "StartAudioRecord");
            metricsManager.record("ComposeAnnouncement_Button");
            if (CallingSingleton.getInstance().isNormalScreenSize()) {
                this.hintView.setVisibility(View.GONE);
            } else {
                // On other screen sizes the hint keeps its space as a placeholder.
                this.hintView.setVisibility(View.INVISIBLE);
            }
            this.recordingPreviewView.setVisibility(View.VISIBLE);
            this.recordingTextView.setText(context.getString(R.string.compose_audio_recording_text));
            this.textInputView.setVisibility(View.INVISIBLE);
            this.sendRecordButton.setVisibility(View.GONE);
            this.stopRecordButton.setVisibility(View.VISIBLE);
            this.startRecordButton.setVisibility(View.GONE);
            this.replayRecordButton.setVisibility(View.GONE);
            this.stopReplayButton.setVisibility(View.GONE);
            this.recordingIndicator.setVisibility(View.VISIBLE);

            // Fades the indicator from opaque to transparent over 500 ms and back in reverse,
            // repeating without end, so one blink cycle takes 1 second.
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            recordingIndicator.startAnimation(anim);

            // Without a recorder the recording views are still shown, but neither the recorder nor
            // the timer is started.
            if (this.audioMessageRecorder != null) {
                this.displayTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        // Stop recording automatically after 40 seconds
                        if ("00:40".equalsIgnoreCase(chronometer.getText().toString())) {
                            recordingIndicator.clearAnimation();
                            setTimeoutPolicy(defaultTimeoutPolicy);
                            stopAudioRecording();
                        }
                    }
                });
                // Setting the base to the current elapsed time before starting makes the display
                // count from 00:00.
                this.displayTimer.setBase(SystemClock.elapsedRealtime());
                this.audioMessageRecorder.startRecording();
                this.displayTimer.start();
            }
        } else if (id == R.id.send_recording) {
            // Sending ends recording mode, so the default timeout policy is restored before the
            // upload starts.
            setTimeoutPolicy(defaultTimeoutPolicy);
            metricsManager.addCounter("ComposeAnnouncement_Button", "SendAudioRecord");
            metricsManager.record("ComposeAnnouncement_Button");
            onSendAudioPressed();
        } else if (id == R.id.stop_recording) {
            setTimeoutPolicy(defaultTimeoutPolicy);
            metricsManager.addCounter("ComposeAnnouncement_Button", "StopAudioRecord");
            metricsManager.record("ComposeAnnouncement_Button");
            // The blink must be cleared explicitly because its repeat count is infinite;
            // stopAudioRecording only hides the indicator.
            recordingIndicator.clearAnimation();
            stopAudioRecording();
        } else if (id == R.id.replay_recording) {
            // Replay uses the recording timeout policy so the screen does not time out while the
            // clip plays.
            setTimeoutPolicy(timeoutPolicyForAudioRecording);
            metricsManager.addCounter("ComposeAnnouncement_Button", "ReplayAudioRecord");
            metricsManager.record("ComposeAnnouncement_Button");
            this.stopReplayButton.setVisibility(View.VISIBLE);
            this.replayRecordButton.setVisibility(View.GONE);
            // When playback ends on its own, the completion listener swaps the stop-replay button
            // back to replay.
            this.audioMessageRecorder.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopReplayButton.setVisibility(View.GONE);
                    replayRecordButton.setVisibility(View.VISIBLE);
                }
            });
            this.audioMessageRecorder.startPlaying();
        } else if (id == R.id.stop_replay) {
            setTimeoutPolicy(defaultTimeoutPolicy);
            metricsManager.addCounter("ComposeAnnouncement_Button", "StopReplayAudio");
            metricsManager.record("ComposeAnnouncement_Button");
            this.stopReplayButton.setVisibility(View.GONE);
            this.replayRecordButton.setVisibility(View.VISIBLE);
            // Stopping replay swaps the buttons right away and stops the recorder's media player
            // directly.
            this.audioMessageRecorder.mediaPlayer.stop();
        } else if (id == R.id.f_nav_icon) {
            ((Activity) context).finish();
        } else if (id == R.id.announcement_text) {
            metricsManager.addCounter("ComposeAnnouncement_Button", "StartText");
            metricsManager.record("ComposeAnnouncement_Button");
            // Tapping the text field fetches the keyboard manager and shows the soft keyboard for
            // it.
            keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(textInputView, 0);
        }

    }

    /**
     * Also called by the audio Try Again dialog to resend the same recorded file; without a
     * recorder nothing happens and the compose screen stays visible.
     */
    final void onSendAudioPressed() {
        if (this.audioMessageRecorder != null) {
            sendAudioAnnouncement(this.audioMessageRecorder.recordedWavFile);
            this.announcingLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            startProgressBarAnimation();
            annoucementLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from the stop button and from the 40-second chronometer tick. Without a recorder,
     * only the views change, and replay is not offered.
     */
    public final void stopAudioRecording() {
        if (this.audioMessageRecorder != null) {
            this.audioMessageRecorder.stopRecording();
        }
        // Stopping the timer also ends the tick callbacks, so the 40-second auto-stop does not
        // fire again.
        this.displayTimer.stop();
        this.stopRecordButton.setVisibility(View.GONE);
        this.sendRecordButton.setVisibility(View.VISIBLE);
        this.replayRecordButton.setVisibility(this.audioMessageRecorder != null ? View.VISIBLE : View.GONE);
        this.recordingIndicator.setVisibility(View.GONE);
        this.recordingTextView.setText(context.getString(R.string.compose_audio_preview_text));
    }

    /**
     * Mirrors the text send task, but uploads the file first and sends the returned media id; the
     * captured file is shared with retries, which call onSendAudioPressed again.
     */
    private void sendAudioAnnouncement(final File audioFile) {
        AsyncTask<Void, Void, String> sendMediaAnnouncementTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return sendInBackground();
            }

            @Override
            protected void onPostExecute(String result) {
                switch (result) {
                    case "TRY AGAIN DIALOG":
                        showTryAgainDialog();
                        break;
                    case "START OVER":
                        showStartOverDialog();
                        // The recorded file is deleted only on the Start Over path, after the
                        // dialog is shown; on other failures it is kept so Try Again can resend
                        // it.
                        audioFile.delete();
                        break;
                    case "END":
                        showUnavailableDialog();
                        break;
                    default:
                        ((Activity) context).finish();
                        break;
                }

            }

            private String sendInBackground() {
                // An empty identity is only logged; the upload is still attempted with it.
                if (Strings.isNullOrEmpty(commsId)) {
                    log.e("User identity is null or empty, can't send audio announcement");
                }

                try {
                    // Upload and send run in sequence, and exceptions from either call are handled
                    // by the same catch blocks, so an upload failure yields the same tags as a
                    // send failure.
                    String mediaId = new MediaStorageServiceClient(commsId).uploadMedia(
                            MediaStorageServiceClient.MediaType.ANNOUNCEMENT, audioFile);
                    new ACMSClient().sendAnnouncement(mediaId, true);
                } catch (ServiceException e) {
                    metricsManager.addCounter("SendAnnouncement_Result", "Error_ServiceException");
                    metricsManager.record("SendAnnouncement_Result");
                    return "END";
                } catch (InvalidCredentialsException e) {
                    metricsManager.addCounter("SendAnnouncement_Result", "Error_InvalidCredential");
                    metricsManager.record("SendAnnouncement_Result");
                    if (attempts > 0) {
                        attempts = 0;
                        return "END";
                    } else {
                        return "TRY AGAIN DIALOG";
                    }
                } catch (IOException e) {
                    metricsManager.addCounter("SendAnnouncement_Result", "Error_IOException");
                    metricsManager.record("SendAnnouncement_Result");
                    return "START OVER";
                }
                metricsManager.addCounter("SendAnnouncement_Result", "Success");
                metricsManager.record("SendAnnouncement_Result");
                return "NO DIALOG";
            }

            private void showTryAgainDialog() {
                AlexaAlertDialog.Builder builder = new AlexaAlertDialog.Builder(context);
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater != null) {
                    View backgroundBlackView = layoutInflater.inflate(R.layout.dialog_background, null, true);
                    builder.setBackgroundView(backgroundBlackView);
                }
                builder.setTitle(R.string.announcement_not_sent);
                builder.setMessage(R.string.please_try_again);
                builder.setPositiveButton(R.string.try_again_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the text retry, this resends directly through onSendAudioPressed,
                        // which starts a new upload task and shows the progress view again.
                        onSendAudioPressed();
                        dialog.cancel();
                        attempts++;
                    }
                });
                builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                });
                builder.show();
            }

            private void showStartOverDialog() {
                AlexaAlertDialog.Builder builder = new AlexaAlertDialog.Builder(context);
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater != null) {
                    View backgroundBlackView = layoutInflater.inflate(R.layout.dialog_background, null, true);
                    builder.setBackgroundView(backgroundBlackView);
                }
                builder.setTitle(R.string.announcement_not_sent);
                builder.setMessage(R.string.try_again_later);
                builder.setPositiveButton(R.string.start_over_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets the retry count and rebuilds the compose screen with a new
                        // recorder; the file for the failed send was already deleted by
                        // onPostExecute.
                        attempts = 0;
                        dialog.cancel();
                        initViews();
                    }
                });
                builder.show();
            }

            private void showUnavailableDialog() {
                AlexaAlertDialog.Builder builder = new AlexaAlertDialog.Builder(context);
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater != null) {
                    View backgroundBlackView = layoutInflater.inflate(R.layout.dialog_background, null, true);
                    builder.setBackgroundView(backgroundBlackView);
                }
                builder.setTitle(R.string.annoucement_unavailable);
                builder.setMessage(R.string.try_again_later);
                builder.setPositiveButton(R.string.ok_botton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                });
                builder.show();
            }
        };
        sendMediaAnnouncementTask.execute();
    }

    @Override
    public final void onPrivacyModeOn() {
        super.onPrivacyModeOn();
        this.displayTimer.stop();
        initViews();
    }

    @Override
    public final void onPrivacyModeOff() {
        // Resetting through initViews with privacy mode off restores the record button and hides
        // the mic-disabled icon.
        super.onPrivacyModeOff();
        initViews();
    }
}
