/*
 * Tests the keyboard proxy activity by launching it the way a caller would. The builder asks the
 * caller to start the proxy for a result, Robolectric records that start, and the recorded intent
 * is replayed to build and set up the real proxy. Each test then works the proxy's edit text or
 * navigation icon. It reads the result code, result intent and finishing state back from the
 * proxy's shadow.
 */
package amazon.fluid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.activity.KeyboardProxyActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A caller starts the keyboard proxy through its builder and gets back what was typed. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardProxyActivityTest {

    /**
     * Builds a proxy with preset text and hint. Robolectric only records the caller's start, so
     * the recorded intent, which carries the builder's extras, is used to create the proxy.
     */
    private KeyboardProxyActivity start(Activity caller) {
        new KeyboardProxyActivity.Builder(caller).setText("Call").setHint("Type a name").startActivityForResult();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // setup() runs the create-to-resume lifecycle, so the layout is inflated and findViewById
        // works on the returned activity.
        return Robolectric.buildActivity(KeyboardProxyActivity.class, started.intent).setup().get();
    }

    @Test
    public void returnsTypedTextOnDone() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardProxyActivity proxy = start(caller);
        EditText editText = proxy.findViewById(R.id.f_edit_text);
        assertEquals("Call", editText.getText().toString());
        assertEquals("Type a name", editText.getHint().toString());

        editText.setText("Call Mom");
        // DONE is the action the keyboard's action key sends; the result must hold the edited
        // text, not the preset "Call", and the proxy must finish.
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowActivity shadow = shadowOf(proxy);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Call Mom", shadow.getResultIntent().getStringExtra(KeyboardProxyActivity.RESULT_TEXT_ENTERED));
        assertEquals(true, proxy.isFinishing());
    }

    @Test
    public void startsFromASupportFragmentActivity() {
        // The builder takes any Activity, so a support FragmentActivity caller works too; only the
        // arrival of the text extra is checked.
        KeyboardProxyActivity proxy = start(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals("Call", ((EditText) proxy.findViewById(R.id.f_edit_text)).getText().toString());
    }

    @Test
    public void navIconCancels() {
        KeyboardProxyActivity proxy = start(Robolectric.buildActivity(Activity.class).setup().get());
        // Cancelling must still set a result intent, since the extra is read from it here, but
        // that intent carries no entered text.
        proxy.findViewById(R.id.f_nav_icon).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(proxy).getResultCode());
        assertEquals(null, shadowOf(proxy).getResultIntent().getStringExtra(KeyboardProxyActivity.RESULT_TEXT_ENTERED));
    }

    @Test
    public void keepsTypedTextWhenResumed() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new KeyboardProxyActivity.Builder(caller).setText("Call").startActivityForResult();
        ActivityController<KeyboardProxyActivity> controller = Robolectric.buildActivity(
                KeyboardProxyActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        EditText editText = controller.get().findViewById(R.id.f_edit_text);
        editText.setText("Call Mom");
        // Pause then resume must not reset the field to the builder's preset text.
        controller.pause().resume();
        assertEquals("Call Mom", editText.getText().toString());
    }

    @Test
    public void enterKeyInMultiLineTextKeepsTheActivity() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new KeyboardProxyActivity.Builder(caller)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE).startActivityForResult();
        KeyboardProxyActivity proxy = Robolectric.buildActivity(KeyboardProxyActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        EditText editText = proxy.findViewById(R.id.f_edit_text);
        // Gives the field focus, as typing would, before a full Enter press (down then up) is
        // sent.
        editText.requestFocus();
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertFalse(proxy.isFinishing());
    }
}
