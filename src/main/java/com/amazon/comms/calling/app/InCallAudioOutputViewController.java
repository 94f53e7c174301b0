/*
 * Drives an in-call panel where the user picks the call's audio output, either the internal
 * speaker or HDMI, with a D-pad. setupAudioOutputView shows the panel, hides the active-call views
 * and selects the row for currentOutputDevice. The panel's own key listener moves focus into the
 * list. The list's key listener, onKey, applies a choice on DPAD_CENTER: it updates
 * currentOutputDevice, emits a count metric, redraws the tick icons and calls
 * Call.transferAudioToOutputDevice. Both listeners handle BACK the same way: they restore the
 * active-call views, hide the panel, return focus to the audio output button and let the transient
 * panel dismiss. The row labels and audioOutputFlags are parallel arrays, so one row position
 * indexes both, and the inner adapter reads currentOutputDevice to draw its ticks.
 */
package com.amazon.comms.calling.app;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.buttons.AudioOutputFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class InCallAudioOutputViewController implements View.OnClickListener,
        View.OnKeyListener, AdapterView.OnItemClickListener {

    /*
    * Attributes
    * */

    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * This field and the next describe the executions of emitInternalSpeakerMetric and
     * emitHdmiMetric; they are built once in the static block and reused for every metric
     * emission.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Used for string resources and handed to the list adapter, which casts it to Activity, so the
     * constructor needs an Activity here.
     */
    private final Context context;

    /**
     *
     * The call associated with the controller
     */

    private final Call call;

    /**
     *
     * The view object corresponding to the audio output view
     */

    private final View inCallAudioOutputView;



    /**
     *
     * The view object corresponding to the layout in the active call which contains camera image
     * , mic icon , speaker icon etc.
     */

    private final View activeCallViewLayout;



    /**
     *
     * The view object corresponding to call duration and user information (AVS)
     */

    private final View activeCallTextView;



    /**
     *
     * The view object corresponding to end call control elements
     */

    private final View activeCallMenuView;

    /**
     * Facade that can be used to access AVS devices
     */

    protected final AvsDeviceFacade deviceFacade;

    /**
     * Wrapper for all list of audio devices encapsulated in View List Object
     */

    private final ListView listView;
    /**
     * Title Text to be shown on the top of the audio output list screen
     */

    private final TextView titleTextView;

    /**
     *
     * Flag of the audio output device currently selected
     */
    private int currentOutputDevice;


    /**
     * Root element for the transient panel.  Used to keep the panel displayed while the
     * audio output view is shown.  NULL until it is set.
     */
    public TransientPanelLayout transientPanelLayout;


    /**
     * Wrapper used to control the audio output button.  NULL until setupAudioOutputView() has
     * been called.
     */
    private AudioOutputFloatingActionButtonWrapper audioOutputFloatingActionButtonWrapper;


    /**
     *
     * Array of integer representing audio output flags for available audio output devices.
     */
    private final Integer[] audioOutputFlags;

    static {
        // Builds both static join-point parts once per class load; each metric method pairs its
        // part with this instance through Factory.makeJP when it runs.
        Factory factory = new Factory("InCallAudioOutputViewController.java", InCallAudioOutputViewController.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "emitInternalSpeakerMetric",
                "com.amazon.comms.calling.app.InCallAudioOutputViewController", "", "", "", "void"), 202);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "emitHdmiMetric",
                "com.amazon.comms.calling.app.InCallAudioOutputViewController", "", "", "", "void"), 208);
    }



    /*
    * Constructor
    * */

    public InCallAudioOutputViewController(final Context context,
                                           final View inCallAudioOutputView,
                                           final View activeCallView, final Call call,
                                           final AvsDeviceFacade deviceFacade) {
        this.context = context;
        this.call = call;

        this.inCallAudioOutputView = inCallAudioOutputView;

        // activeCallView may be null, in which case all three sub-views stay null and every show
        // or hide below skips them through its null check.
        activeCallViewLayout = (activeCallView == null ? null :
                activeCallView.findViewById(R.id.view_layout));
        activeCallTextView = (activeCallView == null ? null :
                activeCallView.findViewById(R.id.text_view_id));
        activeCallMenuView = (activeCallView == null ? null :
                activeCallView.findViewById(R.id.menu_button_container));

        this.deviceFacade = deviceFacade;
        listView = (ListView) this.inCallAudioOutputView.findViewById(R.id.audio_output_list);
        titleTextView =
                (TextView) this.inCallAudioOutputView.findViewById(R.id.f_title_text);

        // Starts at the device's default call output, so the first selection and tick reflect it
        // before any user choice.
        currentOutputDevice = deviceFacade.getDefaultOutputDeviceForCallAudio();
        transientPanelLayout = null;
        audioOutputFloatingActionButtonWrapper = null;
        // The list uses this controller's onKey, so BACK and DPAD_CENTER pressed on a list row
        // reach that method, not the panel's anonymous listener.
        listView.setOnKeyListener(this);

        final String[] audioOutputList = {
                context.getResources().getString(R.string.audio_output_internal_speaker),
                context.getResources().getString(R.string.audio_output_hdmi) };

        // Parallel to audioOutputList: position 0 holds the internal speaker flag and position 1
        // the HDMI flag, and onKey, setupAudioOutputView and the adapter all index both arrays
        // with the same row position.
        audioOutputFlags = new Integer[]{deviceFacade.getInternalSpeakerFlag(),
                deviceFacade.getHdmiFlag() };

        // The cast requires context to be an Activity; the adapter inflates its rows with that
        // Activity's layout inflater.
        listView.setAdapter(new InCallAudioOutputListViewAdapter((Activity) context,
                R.layout.incall_audio_output_list_item, audioOutputList));

        final String audioOutputTitle = context.getResources().getString(R.string.audio_output_text);
        titleTextView.setText(audioOutputTitle);

        // Handles keys while the panel itself, not a list row, has focus: DPAD_DOWN moves focus
        // into the list, DPAD_LEFT and DPAD_CENTER are consumed with no action, and any other key
        // returns false so the framework handles it.
        this.inCallAudioOutputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    {
                        listView.requestFocus();
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        return true;
                    }
                    case KeyEvent.KEYCODE_BACK: {
                        // Acts only on ACTION_DOWN but still returns true for the matching
                        // ACTION_UP, so neither half of the BACK press is passed on.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (activeCallViewLayout != null) {
                                activeCallViewLayout.setVisibility(View.VISIBLE);
                            }
                            if (activeCallTextView != null) {
                                activeCallTextView.setVisibility(View.VISIBLE);
                            }
                            if (activeCallMenuView != null) {
                                activeCallMenuView.setVisibility(View.VISIBLE);
                            }
                            InCallAudioOutputViewController.this.inCallAudioOutputView.setVisibility(View.INVISIBLE);
                            // if transientPanelLayout is not null, make sure it gets dismissed.
                            if (transientPanelLayout != null) {
                                // Undoes the cancelDismissal made in setupAudioOutputView, so the
                                // transient panel can hide again after its delay.
                                transientPanelLayout.dismissAfterDelay();
                            }
                            // The wrapper stays null until setupAudioOutputView stores it; once it
                            // is set, focus goes back to that audio output button.
                            if (audioOutputFloatingActionButtonWrapper != null) {
                                audioOutputFloatingActionButtonWrapper.requestButtonFocused();
                                audioOutputFloatingActionButtonWrapper.setButtonFocused(true);
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // A row click only fades that row to transparent over 2000 ms and restores full alpha when
        // the animation ends; the output device changes only through DPAD_CENTER in onKey.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                parent.getItemAtPosition(pos);
                v.animate().setDuration(2000).alpha(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                v.setAlpha(1);
                            }
                        });
            }
        });


    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void onClick(final View v) {
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        // Only ACTION_DOWN changes state. ACTION_UP only clears the pressed look set on
        // DPAD_CENTER, and every unhandled key or action returns false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Returning false for the four D-pad directions lets the ListView move its own
                // selection between rows.
                case KeyEvent.KEYCODE_DPAD_UP:
                    // TODO Make them work linearly in terms of navigation.
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // TODO Make them work linearly in terms of navigation.
                    return false;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // TODO Make them work linearly in terms of navigation.
                    return false;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // TODO Make them work linearly in terms of navigation.
                    return false;
                // Same restore sequence as the panel's BACK handler in the constructor, reached
                // when a list row has focus; it runs on ACTION_DOWN, and the ACTION_UP falls
                // through to the final return false.
                case KeyEvent.KEYCODE_BACK:
                    if (activeCallViewLayout != null) {
                        activeCallViewLayout.setVisibility(View.VISIBLE);
                    }
                    if (activeCallTextView != null) {
                        activeCallTextView.setVisibility(View.VISIBLE);
                    }
                    if (activeCallMenuView != null) {
                        activeCallMenuView.setVisibility(View.VISIBLE);
                    }
                    inCallAudioOutputView.setVisibility(View.INVISIBLE);
                    // if transientPanelLayout is not null, make sure it gets dismissed.
                    if (transientPanelLayout != null) {
                        transientPanelLayout.dismissAfterDelay();
                    }
                    if (audioOutputFloatingActionButtonWrapper != null) {
                        audioOutputFloatingActionButtonWrapper.requestButtonFocused();
                        audioOutputFloatingActionButtonWrapper.setButtonFocused(true);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Within this class the listener is registered only on listView, so view is
                    // the list, which shows pressed until the ACTION_UP branch clears it.
                    view.setPressed(true);

                    // Maps the selected row to its device flag; for example, selecting row 1 sets
                    // currentOutputDevice to the value deviceFacade.getHdmiFlag() returned at
                    // construction.
                    currentOutputDevice = audioOutputFlags[listView.getSelectedItemPosition()];

                    // The flags are read again from deviceFacade to choose the metric; a value
                    // equal to both counts as internal speaker, and at most one metric is emitted.
                    if(currentOutputDevice == deviceFacade.getInternalSpeakerFlag()) {
                        emitInternalSpeakerMetric();
                    }else if(currentOutputDevice == deviceFacade.getHdmiFlag()){
                        emitHdmiMetric();
                    }

                    // Redraws the tick on each visible row so only the selected row shows it, with
                    // its accessibility description. For example, with rows 0 and 1 visible and
                    // row 1 selected, row 1's tick becomes VISIBLE and row 0's becomes INVISIBLE
                    // with an empty description.
                    int first = listView.getFirstVisiblePosition();
                    int last = listView.getLastVisiblePosition();
                    for (int i=first; i <= last; i++) {
                        if(i == listView.getSelectedItemPosition()) {
                            ImageView tickIcon =
                                    (ImageView)listView.getChildAt(i).
                                            findViewById(R.id.f_audio_selected);
                            tickIcon.setVisibility(View.VISIBLE);
                            tickIcon.setContentDescription(context.getString(
                                    R.string.audio_output_checked));
                        } else {
                            ImageView tickIcon =
                                    (ImageView)listView.getChildAt(i).
                                            findViewById(R.id.f_audio_selected);
                            tickIcon.setVisibility(View.INVISIBLE);
                            tickIcon.setContentDescription("");
                        }
                    }
                    // Audio is rerouted only after the tick and the metric have been updated,
                    // using the flag chosen above.
                    call.transferAudioToOutputDevice(currentOutputDevice);
                    return true;
                default:
                    return false;
            }
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                     // Clears the pressed state set on ACTION_DOWN; the event still falls through
                     // to return false.
                     view.setPressed(false);
                     break;
            }
        }
        return false;
    }

    @Count(name = "InternalSpeaker", source = "AudioOutputView_Selection")
    private void emitInternalSpeakerMetric() {
        try {
            // metrics emission through the metrics aspect
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                // Pairs the static part with this instance as both the this and the target object.
                JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
                Annotation annotation = ajc$anno$0;
                // The annotation is read by reflection on the first call and cached in the static
                // field; a checked NoSuchMethodException from getDeclaredMethod is caught by the
                // Throwable handler below.
                if (annotation == null) {
                    annotation = InCallAudioOutputViewController.class.getDeclaredMethod("emitInternalSpeakerMetric")
                            .getAnnotation(Count.class);
                    ajc$anno$0 = annotation;
                }
                aspect.handleCount(point, (Count) annotation);
            }
        } catch (Throwable undeclared$) {
            // Any throwable, checked or not, propagates unchanged through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same steps as emitInternalSpeakerMetric, using the HDMI static part and its cached
     * annotation, so it counts one HDMI selection.
     */
    @Count(name = "HDMI", source = "AudioOutputView_Selection")
    private void emitHdmiMetric() {
        try {
            // metrics emission through the metrics aspect
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
                Annotation annotation = ajc$anno$1;
                if (annotation == null) {
                    annotation = InCallAudioOutputViewController.class.getDeclaredMethod("emitHdmiMetric")
                            .getAnnotation(Count.class);
                    ajc$anno$1 = annotation;
                }
                aspect.handleCount(point, (Count) annotation);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Opens the panel. It stores the button wrapper that the BACK handlers use to regain focus,
     * shows the panel while hiding the active-call views, focuses the list and selects the row
     * whose flag equals currentOutputDevice.
     */
    public final void setupAudioOutputView(final AudioOutputFloatingActionButtonWrapper
                                             audioOutputFloatingActionButtonWrapper) {
        this.audioOutputFloatingActionButtonWrapper = audioOutputFloatingActionButtonWrapper;

        inCallAudioOutputView.setVisibility(View.VISIBLE);
        if (activeCallViewLayout != null) {
            activeCallViewLayout.setVisibility(View.INVISIBLE);
        }
        if (activeCallTextView != null) {
            activeCallTextView.setVisibility(View.INVISIBLE);
        }
        if (activeCallMenuView != null) {
            activeCallMenuView.setVisibility(View.INVISIBLE);
        }
        listView.requestFocus();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // Only visible positions are scanned; with both rows visible and the HDMI flag current,
        // row 1 is selected, and if no flag matches, the list keeps its previous selection.
        for (int i=first; i <= last; i++) {
            if(currentOutputDevice == audioOutputFlags[i]) {
                listView.setSelection(i);
            }
        }
        // transientPanelLayout is assigned from outside this class; the BACK handlers later call
        // dismissAfterDelay, which reverses this cancellation.
        if (transientPanelLayout != null) {
            // Keep the panel shown by cancelling any pending dismissal.
            transientPanelLayout.cancelDismissal();
        }
    }

    /**
     * Rethrows any throwable without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable propagates as-is; the
        // RuntimeException return type lets callers write throw rethrow$(...) so the catch block
        // ends in a throw.
        throw (T) thrown;
    }


    /**
     * Row adapter over the label array. As an inner class it reads the outer currentOutputDevice
     * and audioOutputFlags to decide each row's tick, so a position must be valid in both arrays.
     */
    public final class InCallAudioOutputListViewAdapter extends ArrayAdapter<String> {

        private final Context context;
        private final int resource;
        private final String[] audioOutputList;
        InCallAudioOutputListViewAdapter(@NonNull Activity context, int resource,
                                                @NonNull String[] list) {
            super(context, resource, list);
            this.context = context;
            this.resource = resource;
            audioOutputList = list;
        }

        @NonNull
        @Override
        public final View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when one is given; otherwise it inflates the row layout with
            // no parent.
            if (convertView == null) {
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(resource, null);
            }
            final TextView textView = convertView.findViewById(R.id.f_audio_output_text);
            textView.setText(audioOutputList[position]);

            final ImageView tickIcon = convertView.findViewById(R.id.f_audio_selected);

            // The tick and its accessibility text appear only on the row for the current device;
            // every other row gets an invisible tick and an empty description, which also clears
            // state left on a recycled row.
            if(currentOutputDevice == audioOutputFlags[position]) {
                tickIcon.setVisibility(View.VISIBLE);
                tickIcon.setContentDescription(context.getString(R.string.audio_output_checked));
            } else {
                tickIcon.setVisibility(View.INVISIBLE);
                tickIcon.setContentDescription("");
            }
            return convertView;
        }
    }

}
