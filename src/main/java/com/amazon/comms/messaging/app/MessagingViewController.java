/*
 * Runs a compose screen that sends either a typed text message or a recorded audio message from a
 * sender to a recipient. The constructor looks up every child view from the supplied layout and
 * then calls initViews, which builds the audio recorder, wires the listeners and resets the
 * screen; initViews runs again whenever privacy mode toggles. onClick moves the audio flow from
 * record, to stop (by button or automatically at 40 seconds), to replay or send. Both send paths
 * do their network work in an AsyncTask whose background step returns a marker string that
 * onPostExecute maps to a failure dialog or to the sent screen. senderCommsId, recipientCommsId,
 * senderName and recipientName are read but never assigned in this class, so they must hold values
 * before any send.
 */
package com.amazon.comms.messaging.app;

import amazon.fluid.app.AlexaAlertDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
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
import com.amazon.comms.messaging.models.app.Name;
import com.amazon.comms.metrics.MetricsManager;

import java.io.File;
import java.io.IOException;

/***
 * Controller class to handle the Messaging View
 */

@SuppressLint("StaticFieldLeak")
public class MessagingViewController extends BaseViewController implements View.OnClickListener {
    private static CommsLogger log = CommsLogger.getLogger(MessagingViewController.class);

    /**
     * Shown from the moment a send starts until the background task reports back; hidden again on
     * success.
     */
    View messageSendingView;
    View messageSentView;

    /**
     * Passed as the sender to ACMSClient.sendMessage in both send paths, and used to build the
     * MediaStorageServiceClient for audio uploads.
     */
    String senderCommsId;
    private ImageView backButton;
    TextView titleText;
    private ImageView startRecordButton;
    private ImageView stopRecordButton;
    private ImageView replayRecordButton;
    private ImageView micDisabledButton;
    private ImageView stopReplayButton;
    private ImageView sendRecordButton;
    private EditText textInputView;
    String recipientCommsId;
    /**
     * Root of the compose layout; every view field is looked up from it, so the layout must
     * contain all the ids used in the constructor.
     */
    private final View composeView;
    private final View messageView;
    /**
     * Fetched lazily, either when the text field is tapped or on the first send, because the send
     * path may run without a tap.
     */
    private InputMethodManager keyboard;
    private TextView messageSentText;
    private TextView messageSentTextRecipient;
    private TextView messageSentTextSender;
    private Chronometer displayTimer;
    private View hintView;

    /**
     * Blinks while recording and is hidden by stopAudioRecording; callers clear its animation
     * before stopping.
     */
    View recordingIndicator;
    private View recordingPreviewView;
    private TextView recordingTextView;
    /**
     * Only firstName is used, to fill the sender line of the sent screen; recipientName is shown
     * whole through toString.
     */
    Name senderName;
    Name recipientName;
    /**
     * Every button press records a "ComposeMessage_Button" counter tagged with the action, and
     * every send records "SendMessage_Result" as Success or Failure.
     */
    MetricsManager metricsManager;

    /**
     * If the layout lacks any of these ids, findViewById gives null and initViews fails when it
     * first uses that view.
     */
    public MessagingViewController(final Context context, View view, MetricsManager metricsManager, TimeoutController timeoutController) {
        super(context, timeoutController);
        this.composeView = view;
        this.metricsManager = metricsManager;
        this.backButton = (ImageView) this.composeView.findViewById(R.id.f_nav_icon);
        this.titleText = (TextView) this.composeView.findViewById(R.id.f_title_text);
        this.messageView = this.composeView.findViewById(R.id.message_view);
        this.messageSentView = this.composeView.findViewById(R.id.message_sent);
        this.messageSendingView = this.composeView.findViewById(R.id.message_sending_view);
        this.hintView = this.composeView.findViewById(R.id.message_hint_view);
        this.recordingPreviewView = this.composeView.findViewById(R.id.recording_preview);
        this.textInputView = (EditText) this.composeView.findViewById(R.id.message_text);
        this.recordingTextView = (TextView) this.composeView.findViewById(R.id.recording_text);
        this.startRecordButton = (ImageView) this.composeView.findViewById(R.id.record_audio);
        this.stopRecordButton = (ImageView) this.composeView.findViewById(R.id.stop_recording);
        this.sendRecordButton = (ImageView) this.composeView.findViewById(R.id.send_recording);
        this.replayRecordButton = (ImageView) this.composeView.findViewById(R.id.replay_recording);
        this.micDisabledButton = (ImageView) this.composeView.findViewById(R.id.mic_disabled);
        this.stopReplayButton = (ImageView) this.composeView.findViewById(R.id.stop_replay);
        this.recordingIndicator = this.composeView.findViewById(R.id.recording_cycle);
        this.messageSentText = (TextView) this.composeView.findViewById(R.id.message_sent_text);
        this.messageSentTextRecipient = (TextView) this.composeView.findViewById(R.id.message_sent_text_recipient);
        this.messageSentTextSender = (TextView) this.composeView.findViewById(R.id.message_sent_text_sender);
        // progressBar is declared in the base class; it is set here so the send paths and
        // initViews can show and hide it.
        this.progressBar = this.composeView.findViewById(R.id.progress_dots);
        this.displayTimer = (Chronometer) this.composeView.findViewById(R.id.chronometer);
        // Must come last, because it uses every view looked up above.
        initViews();
    }

    /**
     * Puts the screen into its starting compose state: text field and hint visible, status and
     * recording views hidden, and the mic icon chosen by privacy mode. Each run builds a new
     * recorder and registers the listeners again, which replaces the earlier ones, so it can be
     * called repeatedly.
     */
    private void initViews() {
        // Recording and replay switch to the audio timeout policy; this returns to the default
        // one.
        setTimeoutPolicy(defaultTimeoutPolicy);

        try {
            // On IOException the recorder field keeps its previous value; the record and send
            // paths check it for null, so audio just does nothing when none was ever created.
            LocalMediaStorageManager localMediaStorageManager = new LocalMediaStorageManager(context);
            audioMessageRecorder = new EnhancedAudioRecorder(localMediaStorageManager);
        } catch (IOException e) {
            log.e("Could not create local media storage manager", e);
        }

        textInputView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startRecordButton.setOnClickListener(this);
        stopRecordButton.setOnClickListener(this);
        sendRecordButton.setOnClickListener(this);
        replayRecordButton.setOnClickListener(this);
        stopReplayButton.setOnClickListener(this);
        textInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action sends; the enter-style actions below close the screen
                // without sending.
                boolean isDoneAction = actionId == EditorInfo.IME_ACTION_DONE;
                // These actions mean the user finished typing. Hence, finish this activity.
                boolean isEnterAction = actionId == (EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION | EditorInfo.IME_ACTION_NONE)
                        || actionId == EditorInfo.IME_ACTION_PREVIOUS;

                if (isDoneAction) {

                    metricsManager.addCounter("ComposeMessage_Button",
                            "SendText");
                    metricsManager.record("ComposeMessage_Button");

                    // The text is read here on the UI thread, because the background step must not
                    // touch the view.
                    final String textContent = textInputView.getText().toString();

                    new AsyncTask<Void, Object, Object>() {

                        @Override
                        protected String doInBackground(Void... args) {
                            try {
                                // The final argument is false for text content here and true in
                                // the audio path, where the content is an uploaded media URI.
                                new ACMSClient().sendMessage(senderCommsId, recipientCommsId, textContent,
                                        false);

                            } catch (Exception e) {
                                metricsManager.addCounter("SendMessage_Result",
                                        "Failure");
                                metricsManager.record("SendMessage_Result");
                                // Any exception, including network failure, becomes the "END"
                                // marker, which onPostExecute turns into the failure dialog.
                                return "END";
                            }
                            metricsManager.addCounter("SendMessage_Result",
                                    "Success");
                            metricsManager.record("SendMessage_Result");
                            return "NO DIALOG";
                        }

                        @Override
                        protected void onPostExecute(final Object result) {
                            // doInBackground returns only "END" or "NO DIALOG", so exactly one of
                            // these branches runs.
                            switch ((String) result) {
                                case "END":
                                    AlexaAlertDialog.Builder builder =
                                            new AlexaAlertDialog.Builder(context);
                                    LayoutInflater inflater =
                                            (LayoutInflater) context.getSystemService
                                                    (Context.LAYOUT_INFLATER_SERVICE);
                                    // Without an inflater the dialog is still shown, just without
                                    // the custom background view.
                                    if (inflater != null) {
                                        builder.setBackgroundView(inflater.inflate(R.layout
                                                .dialog_background, null, true));
                                    }
                                    builder.setTitle(R.string.message_not_sent);
                                    builder.setMessage(R.string.try_again_later);
                                    builder.setPositiveButton(
                                            R.string.ok_botton,
                                            new DialogInterface.OnClickListener() {
                                                // Pressing OK closes the activity, so a failed send
                                                // never returns the user to the compose screen.
                                                @Override
                                                public void onClick(DialogInterface dialogInterface,
                                                                    int which) {
                                                    ((Activity)context).finish();
                                                }
                                            }
                                    );
                                    builder.show();
                                    break;
                                case "NO DIALOG":
                                    messageSendingView.setVisibility(View.INVISIBLE);
                                    messageSentView.setVisibility(View.VISIBLE);
                                    // The Handler is created in onPostExecute, which runs on the
                                    // main thread, so finish is called there 10,000 ms after the
                                    // sent screen appears.
                                    new Handler().postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((Activity)context).finish();
                                                }
                                            }, 10000L);
                                    break;
                            }
                        }
                    }.execute();

                    // Covers the case where Done arrives without the field having been tapped
                    // first, so keyboard was never fetched.
                    if (keyboard == null) {
                        keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    keyboard.hideSoftInputFromWindow(textInputView.getWindowToken(), 0);

                    // These changes run right after execute, before the network call ends, so the
                    // sending view and progress animation show during the upload.
                    messageSendingView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    startProgressBarAnimation();
                    messageSentView.setVisibility(View.INVISIBLE);
                    messageView.setVisibility(View.INVISIBLE);
                    textInputView.setVisibility(View.INVISIBLE);

                    // The sent-screen text is filled in now, while that view is still hidden, so
                    // it is ready when a success reveals it; for example the message type becomes
                    // the text-message string inserted into the message_sent_text format.
                    String messageType = context.getString(R.string.text_message);
                    messageSentText.setText(String.format(context.getString(R.string.message_sent_text), messageType));
                    // recipientName and senderName must be non-null here or the handler throws
                    // after the send has already been started.
                    messageSentTextRecipient.setText(recipientName.toString());
                    messageSentTextSender.setText(String.format(context.getString(R.string.message_sent_text_from), senderName.firstName));
                    // Returning true consumes the action, so the IME does not also apply its own
                    // default Done behaviour.
                    return true;
                } else if (isEnterAction) {
                    ((Activity)context).finish();
                    return true;
                }

                // Other action ids fall through to the platform's default handling.
                return false;
            }
        });

        // Both status views start hidden; a send reveals them in turn.
        messageSentView.setVisibility(View.INVISIBLE);
        messageSendingView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.VISIBLE);

        // Only debug builds get the long-press on the hint, which calls the base class's
        // switchEndpoint.
        if (Utils.isDebugBuild(context)) {
            hintView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    switchEndpoint();
                    return true;
                }
            });
        }
        textInputView.setVisibility(View.VISIBLE);
        // while on privacy mode, show icon for micDisabledButton
        // otherwise show startRecordButton
        if (isPrivacyModeOn.get()) {
            micDisabledButton.setVisibility(View.VISIBLE);
            startRecordButton.setVisibility(View.GONE);
        } else {
            micDisabledButton.setVisibility(View.GONE);
            startRecordButton.setVisibility(View.VISIBLE);
        }
        stopRecordButton.setVisibility(View.GONE);
        sendRecordButton.setVisibility(View.GONE);
        recordingPreviewView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // FIT_XY stretches each icon to fill its view bounds whatever the image's aspect ratio.
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        startRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        stopRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        sendRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        replayRecordButton.setScaleType(ImageView.ScaleType.FIT_XY);
        stopReplayButton.setScaleType(ImageView.ScaleType.FIT_XY);
        micDisabledButton.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Dispatches by view id; the buttons shown at any time follow the record, preview, replay and
     * send states, so each case also sets which buttons appear next.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.message_text:
                metricsManager.addCounter("ComposeMessage_Button",
                        "StartText");
                metricsManager.record("ComposeMessage_Button");
                // Fetched each time the field is tapped and kept for the send path.
                keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(textInputView, 0);
                break;
            case R.id.f_nav_icon:
                ((Activity)context).finish();
                break;
            // Enters the recording state: hides text input and status views, shows only the stop
            // button and the blinking indicator, and starts the recorder and timer.
            case R.id.record_audio:
                setTimeoutPolicy(timeoutPolicyForAudioRecording);

                metricsManager.addCounter("ComposeMessage_Button",
                        "StartAudioRecord");
                metricsManager.record("ComposeMessage_Button");
                messageSentView.setVisibility(View.INVISIBLE);
                messageSendingView.setVisibility(View.INVISIBLE);
                // On normal screen sizes the hint is removed from layout to give the preview room;
                // otherwise it only turns invisible and keeps its space.
                if (CallingSingleton.getInstance().isNormalScreenSize()) {
                    hintView.setVisibility(View.GONE);
                } else {
                    hintView.setVisibility(View.INVISIBLE);
                }
                recordingPreviewView.setVisibility(View.VISIBLE);
                recordingTextView.setText(context.getString(R.string.compose_audio_recording_text));
                textInputView.setVisibility(View.INVISIBLE);
                sendRecordButton.setVisibility(View.GONE);
                stopRecordButton.setVisibility(View.VISIBLE);
                startRecordButton.setVisibility(View.GONE);
                replayRecordButton.setVisibility(View.GONE);
                stopReplayButton.setVisibility(View.GONE);
                recordingIndicator.setVisibility(View.VISIBLE);
                // Fades from fully opaque to transparent in 500 ms and then back, without end, so
                // one full blink takes 1000 ms until clearAnimation is called.
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(500);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                recordingIndicator.startAnimation(anim);
                // Without a recorder the screen still switches to the recording state, but no
                // audio is captured and the timer never starts.
                if (audioMessageRecorder != null) {
                    // The Chronometer shows MM:SS text and ticks about once a second; when it
                    // reads 00:40, 40 seconds after the base set below, recording stops the same
                    // way as the stop button but records no button metric.
                    displayTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            // check if chrono timer has reached 40 seconds
                            if ("00:40".equalsIgnoreCase(chronometer.getText().toString())) {
                                //stop the animation
                                recordingIndicator.clearAnimation();
                                setTimeoutPolicy(defaultTimeoutPolicy);
                                stopAudioRecording();
                            }
                        }
                    });
                    // The base is reset to now so the displayed time counts from 00:00; it must be
                    // set before start.
                    displayTimer.setBase(SystemClock.elapsedRealtime());
                    audioMessageRecorder.startRecording();
                    displayTimer.start();
                }
                break;
            // Returns to the default timeout and moves to the preview state, where send and replay
            // become available.
            case R.id.stop_recording:
                setTimeoutPolicy(defaultTimeoutPolicy);

                metricsManager.addCounter("ComposeMessage_Button",
                        "StopAudioRecord");
                metricsManager.record("ComposeMessage_Button");
                //stop the animation
                recordingIndicator.clearAnimation();
                stopAudioRecording();
                break;
            // Swaps to the stop-replay button while the recording plays; the completion listener
            // swaps it back when playback ends by itself.
            case R.id.replay_recording:
                setTimeoutPolicy(timeoutPolicyForAudioRecording);

                metricsManager.addCounter("ComposeMessage_Button",
                        "ReplayAudioRecord");
                metricsManager.record("ComposeMessage_Button");
                stopReplayButton.setVisibility(View.VISIBLE);
                replayRecordButton.setVisibility(View.GONE);
                // The listener is set before startPlaying so even a very short clip's completion
                // is caught.
                audioMessageRecorder.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopReplayButton.setVisibility(View.GONE);
                        replayRecordButton.setVisibility(View.VISIBLE);
                    }
                });
                audioMessageRecorder.startPlaying();
                break;
            // Uploads the recorded file and then sends its access URI as the message; the screen
            // changes below run at once, while the upload is still in progress.
            case R.id.send_recording:
                setTimeoutPolicy(defaultTimeoutPolicy);

                metricsManager.addCounter("ComposeMessage_Button",
                        "SendAudioRecord");
                metricsManager.record("ComposeMessage_Button");
                if (audioMessageRecorder != null) {
                    // The file reference is taken on the UI thread before the task starts, so the
                    // background step uses the file that existed at the time of the tap.
                    final File recordedWavFile = audioMessageRecorder.recordedWavFile;
                    new AsyncTask<Void, Object, Object>() {

                        @Override
                        protected Object doInBackground(final Void... args) {
                            // Upload comes first because the message content is the returned URI;
                            // if the upload throws, sendMessage is never called and the result is
                            // "END".
                            try {
                                // Upload the file to MediaStorageService
                                final String accessUri = new MediaStorageServiceClient(senderCommsId)
                                        .uploadMedia(MediaStorageServiceClient.MediaType.MESSAGE, recordedWavFile);

                                new ACMSClient().sendMessage(senderCommsId, recipientCommsId,
                                        accessUri, true);

                            } catch (Exception e) {
                                metricsManager.addCounter("SendMessage_Result",
                                        "Failure");
                                metricsManager.record("SendMessage_Result");
                                return "END";
                            }
                            metricsManager.addCounter("SendMessage_Result",
                                    "Success");
                            metricsManager.record("SendMessage_Result");
                            return "NO DIALOG";
                        }

                        @Override
                        protected void onPostExecute(final Object result) {
                            switch ((String)result) {
                                case "END":
                                    AlexaAlertDialog.Builder builder =
                                            new AlexaAlertDialog.Builder(context);
                                    LayoutInflater inflater =
                                            (LayoutInflater) context.getSystemService
                                                    (Context.LAYOUT_INFLATER_SERVICE);
                                    if (inflater != null) {
                                        builder.setBackgroundView(inflater.inflate(R.layout
                                                .dialog_background, null, true));
                                    }
                                    builder.setTitle(R.string.message_not_sent);
                                    builder.setMessage(R.string.try_again_later);
                                    builder.setPositiveButton(
                                            R.string.ok_botton,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface,
                                                                    int which) {
                                                    ((Activity)context).finish();
                                                }
                                            }
                                    );
                                    builder.show();
                                    break;
                                case "NO DIALOG":
                                    messageSendingView.setVisibility(View.INVISIBLE);
                                    messageSentView.setVisibility(View.VISIBLE);
                                    new Handler().postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((Activity)context).finish();
                                                }
                                            }, 10000L);
                                    break;
                            }
                        }
                    }.execute();
                    // Same screen change as the text path: the sending view and progress dots show
                    // while the task runs, and the sent-screen text is filled with the
                    // audio-message type.
                    messageSendingView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    startProgressBarAnimation();
                    messageSentView.setVisibility(View.INVISIBLE);
                    textInputView.setVisibility(View.INVISIBLE);
                    messageView.setVisibility(View.INVISIBLE);
                    String messageType = context.getString(R.string.audio_message);
                    messageSentText.setText(String.format(context.getString(R.string.message_sent_text), messageType));
                    messageSentTextRecipient.setText(recipientName.toString());
                    messageSentTextSender.setText(String.format(context.getString(R.string.message_sent_text_from), senderName.firstName));
                }
                break;
            // Stops playback by hand and restores the replay button right away, without waiting
            // for a completion callback.
            case R.id.stop_replay:
                setTimeoutPolicy(defaultTimeoutPolicy);

                metricsManager.addCounter("ComposeMessage_Button",
                        "StopReplayAudio");
                metricsManager.record("ComposeMessage_Button");
                stopReplayButton.setVisibility(View.GONE);
                replayRecordButton.setVisibility(View.VISIBLE);
                audioMessageRecorder.mediaPlayer.stop();
                break;
        }
    }

    /**
     * Shared by the stop button and the 40-second auto-stop. It halts the recorder if one exists
     * and the timer, then shows the preview state: send and replay buttons, indicator hidden,
     * preview text. It does not clear the indicator animation itself, so callers do that first.
     */
    public void stopAudioRecording() {
        if (audioMessageRecorder != null) {
            audioMessageRecorder.stopRecording();
        }
        displayTimer.stop();
        stopRecordButton.setVisibility(View.GONE);
        sendRecordButton.setVisibility(View.VISIBLE);
        replayRecordButton.setVisibility(View.VISIBLE);
        recordingIndicator.setVisibility(View.GONE);
        recordingTextView.setText(context.getString(R.string.compose_audio_preview_text));
    }

    /**
     * Stops the timer so a recording in progress no longer counts up, then rebuilds the starting
     * compose state. super runs before initViews, which reads isPrivacyModeOn to choose between
     * the disabled-mic icon and the record button.
     */
    @Override
    public void onPrivacyModeOn() {
        super.onPrivacyModeOn();
        displayTimer.stop();
        initViews();
    }

    /**
     * super runs before initViews, which resets the screen and picks the record button or the
     * disabled-mic icon from isPrivacyModeOn.
     */
    @Override
    public void onPrivacyModeOff() {
        super.onPrivacyModeOff();
        initViews();
    }
}
