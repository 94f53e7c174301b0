package com.amazon.comms.calling.app.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.accessibilityfeatures.RTT.RTTSettings;
import com.amazon.comms.calling.app.view.texts.RttTextBoxList;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.RealTimeTextListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * Shows far-side RTT text in a one-line box and streams local edits character by character,
 * sending deletions as backspaces.
 */
public final class RealTimeTextPresenter implements RealTimeTextListener {
    @Inject
    public RTTSettings rttSettings;
    @Inject
    Context context;
    private Call call;
    private View view;
    private StringBuilder incomingMessageBuilder = new StringBuilder();
    private StringBuilder messageBuilder = new StringBuilder();
    private StringBuilder buffer = new StringBuilder();

    /**
     * ASCII backspace, sent for local deletions and matched when data is received.
     */
    private static final byte[] BACKSPACE_DATA = new byte[] { 0x08 };
    private RttTextBoxList rttTextBoxList;
    /**
     * Number of leading characters of incomingMessageBuilder scrolled off the far-side box;
     * charsHidden is true while this is above zero.
     */
    private int firstCharacterPointer = 0;
    private boolean charsHidden = false;
    /**
     * Milliseconds after the last keystroke before the local text is cleared (8000 ms = 8 s).
     */
    private long delay = 8000;

    public RealTimeTextPresenter(Call call, View view) {
        this.call = call;
        this.view = view;
        CallingSingleton.getInstance().callingComponent.inject(this);
    }

    /**
     * This method counts the number of lines in TextView and removes characters from the TextView
     * as soon as they reach two lines. Note: This method is triggered when there is a change
     * in the content of the TextView.
     */
    private void enforceOneLineLimit(TextView textView, String name) {
        // The layout is null until the view has been laid out, and no trimming happens then.
        if (textView.getLayout() != null) {
            int lines = textView.getLayout().getLineCount();
            // The prefix is name + ": ", so it is the name length plus 2. With the name "NC", the
            // prefix is "NC: " and message text starts at index 4. Nothing before that offset is
            // removed.
            int spaces = name.length() + 2;
            // The line count is re-read after each single-character delete, because every edit
            // changes the layout.
            while (lines > 1) {
                charsHidden = true;
                firstCharacterPointer++;
                // Remove the first character on second line
                textView.getEditableText().delete(spaces, spaces + 1);
                lines = textView.getLayout().getLineCount();
            }
        }
    }

    /**
     * This method counts the number of lines in TextView and puts back the characters into
     * TextView as soon as they reach one line. Note: This method is triggered when the far side deletes
     * characters.
     */
    private void enforceOneLineLimitWhileDeleting(TextView textView, String name) {
        if (textView.getLayout() != null) {
            int spaces = name.length() + 2;
            // Worked case: the builder held "abcdef" with a pointer of 2, so the box showed
            // "cdef". The caller has already trimmed the builder to "abcde". The pointer becomes
            // 1, "f" is dropped to give "cde", and builder[1], which is "b", is inserted to give
            // "bcde".
            if (firstCharacterPointer > 0) {
                firstCharacterPointer--;
                // Remove the last character on first line
                textView.getEditableText().delete(textView.getText().length() - 1, textView.getText().length());
                // Put the next character from incomingMEssageBuilder
                textView.getEditableText().insert(spaces, Character.toString(incomingMessageBuilder.charAt(firstCharacterPointer)));
                // If by chance text goes to second line again, trigger enforceOneLineLimit.
                enforceOneLineLimit(textView, name);
            } else {
                // Nothing is hidden, so the caller removes the character from the box itself.
                charsHidden = false;
            }
        }
    }

    /**
     * Method to display the incoming RTT messages in the call window. This method appends whatever is
     * received on rx channel of RTT. If a backspace character is
     * received, it implies that the far side has deleted something from their text. Messages visibility
     * is also controlled. As soon as the text is about to hit two lines,
     * the text box starts deleting characters from the starting of the message. A running string
     * is kept during this deletion of characters, if the user deletes a few characters,
     * then it delete the last character then picks one by one from this running String. Handler is used
     * to hide the empty text box two seconds after a message is received.
     */
    private void showIncomingMessages(CharSequence text) {
        final TextView farSideTextBox = view.findViewById(R.id.far_side_text_box);
        // A name containing a digit is kept whole. A one-word name is kept as is. A multi-word
        // name becomes its initials, so "New Contact" becomes "NC".
        String name = call.getRemoteParticipant().getName();

        // If the name contains a digit, do not display initials. Otherwise display initials.
        if (!name.matches(".*\\d.*")) {
            String[] userName = name.split(" ");
            StringBuilder contactInitials = new StringBuilder();
            if (userName.length < 2) {
                name = userName[0];
            } else {
                for (String token : userName) {
                    if (!token.isEmpty()) {
                        contactInitials.append(token.charAt(0));
                    }
                }
                name = contactInitials.toString();
            }
        }
        Handler handler = new Handler(Looper.getMainLooper());
        final String contactName = name;
        // Hides the box only when it holds nothing but the prefix, that is, when the far side has
        // deleted all its text.
        final Runnable r = new Runnable() {
            public void run() {
                // Check if anything is being displayed in the far side text box.
                if ((farSideTextBox.getText().toString().length() == (contactName + ": ").length())) {
                    // Set the remote user's text box invisible.
                    farSideTextBox.setVisibility(View.GONE);
                }
            }
        };

        if (farSideTextBox != null) {
            if (farSideTextBox.getText().length() == 0) {
                // Made editable so that getEditableText() can later delete and insert within it.
                farSideTextBox.setText("", TextView.BufferType.EDITABLE);
                // Display the user's name or initials.
                farSideTextBox.append(name + ": ");
            }
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\b') {
                    int length = farSideTextBox.getText().length();
                    // Backspaces that would reach into the prefix are ignored, so the name stays
                    // visible.
                    if (length > (name + ": ").length()) {
                        // The running string is trimmed first, because
                        // enforceOneLineLimitWhileDeleting reads the restored character from it at
                        // the decremented pointer.
                        incomingMessageBuilder.deleteCharAt(incomingMessageBuilder.length() - 1);
                        // Based on the length, remove a character from first line and put a corresponding new
                        // character in the beginning of the second line (if any.)
                        enforceOneLineLimitWhileDeleting(farSideTextBox, name);
                        // If char is not added to the second line (i.e. charsHidden = false), delete it from
                        // the first line.
                        if (!charsHidden) {
                            // Uses the length read before the restore; when nothing was hidden,
                            // this removes the last visible character.
                            farSideTextBox.getEditableText().delete(length - 1, length);
                        }
                    }
                } else {
                    farSideTextBox.append("" + text.charAt(i));
                    incomingMessageBuilder.append(text.charAt(i));
                    enforceOneLineLimit(farSideTextBox, name);
                }
            }
        }
        // Every received payload schedules its own check, 2 s later.
        handler.postDelayed(r, 2 * 1000);
    }

    /**
     * True if the given call is an RTT call
     *
     * @param call The call to evaluate for an active RTT channel
     * @return True if the given call is an RTT call; false otherwise
     */
    public static boolean isRTTCall(Call call) {
        MediaStatus mediaStatus = call.getMediaStatus();
        // A call counts as RTT when either side has RTT enabled.
        return mediaStatus.isLocalRealTimeTextEnabled()
                || mediaStatus.isRemoteRealTimeTextEnabled();
    }

    /**
     * Helper logic to show the "rtt enabled" toast if RTT is not enabled in the settings yet.
     */
    public void showRTTEnabledToastIfNecessary() {
        // show the 'rtt enabled' tooltip
        if (!rttSettings.isRTTEnabled()) {
            rttTextBoxList = view.findViewById(R.id.rtt_text_box_list);

            if(rttTextBoxList != null) {
                rttTextBoxList.showToast(R.string.rtt_enabled_text);
            }
        }
    }

    /**
     * Toast to indicate the incoming call doesn't support RTT since user enabled it
     *
     * @param call a new incoming call
     */
    public void showRTTUnsupportedToastIfNecessary(Call call) {
        if (!isRTTCall(call) && rttSettings.isRTTEnabled()) {
            rttTextBoxList = view.findViewById(R.id.rtt_text_box_list);
            if (rttTextBoxList != null) {
                rttTextBoxList.showToast(R.string.rtt_unsupported_text);
            } else {
                // Fall back to the text box list used for unsupported calls
                RttTextBoxList rttTextBoxListUnsupported = view.findViewById(R.id.rtt_text_box_list_unsupported);
                if (rttTextBoxListUnsupported != null) {
                    rttTextBoxListUnsupported.showToast(R.string.rtt_unsupported_text);
                }
            }
        }
    }

    /**
     * Sends the message to the remote user when the outgoing message changes. It computes
     * the difference between the old and new message and then modifies the message appropriately
     * and adds it to the buffer which is then sent to the remote user via the rtt channel. Also, the text
     * in the EditText is cleared after a delay following the last input from the local user.
     */
    public void sendOutgoingMessages(final EditText rttEditText) {
        // Each call replaces all input filters on the EditText and adds one more TextWatcher.
        if (rttEditText != null) {
            Handler ephemeralTextHandler = new Handler(Looper.getMainLooper());
            Runnable ephemeralTextRunnable = new Runnable() {
                /**
                 * Removes the text from EditText box after a user stops
                 * typing a message. Not done for Avocet calls.
                 */
                public void run() {
                    // Clears only when there is text and the provider is not the one named here.
                    // Clearing fires the TextWatcher, so the far side receives one backspace per
                    // cleared character.
                    if (rttEditText != null && !(call.getProvider().equals("Avocet"))) {
                            // If there is something to be cleared, clear it.
                        if (rttEditText.getText().length() > 0) {
                            rttEditText.getEditableText().clear();
                        }
                    }
                }
            };

            // Returning "" drops the whole insertion if any character is rejected; returning null
            // keeps the input unchanged. An accepted change also schedules a drain of buffer 100
            // ms later, by which time the TextWatcher has filled it.
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Reject surrogate characters and other symbols such as emoji.
                    for (int i = start; i < end; i++) {
                        int type = Character.getType(source.charAt(i));
                        // Characters outside the Basic Multilingual Plane, which includes most
                        // emoji, arrive as surrogates. OTHER_SYMBOL covers symbols inside that
                        // plane.
                        if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                            return "";
                        }
                    }

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            List<byte[]> list = new ArrayList<>();
                            for (int i = 0; i < buffer.length(); i++) {
                                char mandatoryBackSpaceChar = buffer.toString().charAt(i);
                                // A literal backslash followed by 'b' is sent as one
                                // BACKSPACE_DATA. The '\b' characters that deleteCharacters adds
                                // go through the per-character path.
                                if (i + 1 != buffer.length() && mandatoryBackSpaceChar == '\\') {
                                    // For Mandatory Backspace
                                    if ((i+1) != buffer.length()
                                            && buffer.toString().charAt(i+1) == 'b') {
                                        list.add(BACKSPACE_DATA);
                                        i++;
                                    } else {
                                        list.add(Character.toString(mandatoryBackSpaceChar).getBytes());
                                    }
                                } else {
                                    // One send per character. getBytes() uses the default charset,
                                    // so a non-ASCII character becomes a multi-byte array.
                                    list.add(Character.toString(mandatoryBackSpaceChar).getBytes());
                                }
                            }
                            // Sends each character from the buffer over the rtt channel.
                            for (byte[] b : list) {
                                call.sendRealTimeTextData(b);
                            }
                            // Clears the buffer so that it is available for next input.
                            buffer.setLength(0);
                        }
                    }, 100);
                    return null;
                }
            };

            rttEditText.setFilters(new InputFilter[] {inputFilter});
            rttEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                    if (s != null) {
                        // messageBuilder mirrors what has already been queued for the far side;
                        // after every change it should equal the EditText contents.
                        CharSequence current = rttEditText.getText().toString();
                        int length = current.length();
                        // Growth case: StringUtils.difference returns the second string's tail
                        // from the first mismatch. With "cat" becoming "cart", the difference is
                        // "rt". Since 3+2≠4, 2-(4-3)=1 character is deleted to give "ca", then
                        // "rt" is appended.
                        if (messageBuilder.length() < length) {
                            String difference = StringUtils.difference(new String(messageBuilder), current.toString());
                            if ((messageBuilder.length() + difference.length()) != current.length()) {
                                int differenceCharactersCount =
                                        difference.length() - (current.length() - messageBuilder.length());
                                deleteCharacters(differenceCharactersCount);
                            }
                            appendCharactersAtEndOnly(difference);
                        } else if (messageBuilder.length() > length) {
                            String difference = StringUtils.difference(current.toString(), new String(messageBuilder));
                            int lengthMessageBuilder = messageBuilder.length();
                            deleteCharacters(difference.length());
                            if ((difference.length() + current.length()) != lengthMessageBuilder) {
                                int differenceCharactersCount = current.length() - messageBuilder.length();
                                appendCharacters(differenceCharactersCount, current);
                            }
                        }
                        // Catches edits that keep the same length. With "cat" becoming "cot", the
                        // difference is "at": two characters are deleted to give "c", then "ot" is
                        // copied from current.
                        String difference = StringUtils.difference(current.toString(), new String(messageBuilder));
                        if (!difference.isEmpty()) {
                            deleteCharacters(difference.length());
                            appendCharacters(difference.length(), current);
                        }
                        // Cancels the pending clear; afterTextChanged posts a fresh one, so
                        // clearing happens only after delay ms without edits.
                        ephemeralTextHandler.removeCallbacks(ephemeralTextRunnable);
                    }
                    } catch (Exception e) {
                        // Failures are only logged, and the edit may be left partly mirrored in
                        // messageBuilder and buffer.
                        Log.d("TAG", "onTextChanged failed " + e.fillInStackTrace());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!(call.getProvider().equals("Avocet"))) {
                            // Show the clear button
                            if (rttTextBoxList == null) {
                                rttTextBoxList = view.findViewById(R.id.rtt_text_box_list);
                            }
                            if (rttEditText.getText().toString().length() > 0) {
                                rttTextBoxList.clearTextButton.setVisibility(View.VISIBLE);
                            } else {
                                rttTextBoxList.clearTextButton.setVisibility(View.GONE);
                            }
                    }
                    // Clears the EditText once the delay passes after a user stops typing.
                    ephemeralTextHandler.postDelayed(ephemeralTextRunnable, delay);
                }

                // Removes characters from the end and queues one '\b' for each. The count must not
                // exceed messageBuilder's length.
                private void deleteCharacters(int differenceCharactersCount) {
                    int lengthExistingMessagePipeline = messageBuilder.length();
                    for (int i = 0; i < differenceCharactersCount; i++) {
                        int index = lengthExistingMessagePipeline - 1 - i;
                        messageBuilder.deleteCharAt(index);
                        buffer.append("\b");
                    }
                }

                private void appendCharactersAtEndOnly(String difference) {
                    for (int i = 0; i < difference.length(); i++) {
                        messageBuilder.append(difference.charAt(i));
                        buffer.append(difference.charAt(i));
                    }
                }

                // Copies from current starting at messageBuilder's length, so messageBuilder must
                // be a prefix of current here.
                private void appendCharacters(int differenceCharactersCount, CharSequence current) {
                    int lengthExistingMessagePipeline = messageBuilder.length();
                    for (int i = 0; i < differenceCharactersCount; i++) {
                        messageBuilder.append(current.charAt(lengthExistingMessagePipeline + i));
                        buffer.append(current.charAt((lengthExistingMessagePipeline + i)));
                    }
                }
            });
        }
    }

    /**
     * Method call to receive data from the far side of RTT calls.
     *
     * @param call RTT Call on which the data is received.
     * @param data Byte array containing the data.
     */
    @Override
    public void onRealTimeTextMessageReceived(final Call call, final byte[] data) {
        rttTextBoxList = view.findViewById(R.id.rtt_text_box_list);
        if (data != null && rttTextBoxList != null) {
            // Payloads are decoded as UTF-8. A backspace becomes '\b', which showIncomingMessages
            // treats as a deletion.
            String str = new String(data, StandardCharsets.UTF_8);

            //to handle backspace
            if (Arrays.equals(data, BACKSPACE_DATA)) {
                str = "\b";
            }

            // Every received payload opens the keyboard and makes the box visible.
            if (!rttTextBoxList.isKeyboardOpen()) {
                rttTextBoxList.showKeyboard();
            }
            if (rttTextBoxList.farSideTextBox == null) {
                rttTextBoxList.bind(rttTextBoxList.getActiveCall(), rttTextBoxList.realTimeTextPresenter);
            }
            rttTextBoxList.farSideTextBox.setVisibility(View.VISIBLE);
            rttTextBoxList.setVisibility(View.VISIBLE);
            // Runs on the presenter held by rttTextBoxList, so the incoming text state lives in
            // that instance, not necessarily in this one.
            rttTextBoxList.realTimeTextPresenter.showIncomingMessages(str);

        }
    }
}
