package com.amazon.comms.calling.hints;

import android.widget.EditText;

import com.amazon.comms.log.LogLevel;
import com.amazon.comms.log.annotation.Log;

/**
 * An implementation of HintsCallback that updates an EditText based on the results of a hints API call.
 *
 * The HintsEditTextCallback does not stop updating the EditText when the user starts to type inside.
 */
public class HintsEditTextCallback implements HintsCallback {

    protected final EditText editText;

    public HintsEditTextCallback(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onSuccess(String result) {
        // Sets the hint rather than the text, so anything the user has typed stays in place; every
        // success replaces the previous hint.
        editText.setHint(result);
    }

    @Log(level = LogLevel.Error)
    @Override
    public void onError(@Log String error) {
    }

    @Log(level = LogLevel.Error)
    @Override
    public void onError(@Log String error, @Log Throwable exception) {
    }

    @Override
    public void readyToAnimate() {
        // Not used
    }
}
