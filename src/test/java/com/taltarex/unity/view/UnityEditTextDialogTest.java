/*
 * Drives the edit dialog through AndroidPlugin's static entry points, as the game does, and reads
 * back the messages GameHost records under "AndroidPluginCallback.". The helper show builds a
 * style, opens the dialog, lets 100 ms of the looper pass and returns the focused EditText of the
 * front window. The tests then act on that box or its parents and check the last message received
 * for each callback. Every test launches the host first, because show needs a front window.
 */
package com.taltarex.unity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.plugin.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UnityEditTextDialogTest {
    /** Shows the dialog as the game does and returns its focused box. */
    private static EditText show(String text, int mode, int flag, int maxLength, boolean passable) {
        // Width, height and clearable are always the same; only mode, flag, maxLength and passable
        // change between calls.
        UnityEditTextStyle style = AndroidPlugin.NewEditTextStyle();
        style.width = 200;
        style.height = 80;
        style.clearable = true;
        style.inputMode = mode;
        style.inputFlag = flag;
        style.maxLength = maxLength;
        style.passable = passable;
        AndroidPlugin.ShowEditDialog(text, style);
        // Showing is posted to the looper, so the box exists and has focus only after this idle.
        GameHost.idle(100);
        return (EditText) GameHost.front().findFocus();
    }

    private static String last(String method) {
        return GameHost.lastReceived("AndroidPluginCallback." + method);
    }

    @Test
    public void editDialogReportsTextReturnClickAndHide() {
        GameHost.launch();
        EditText edit = show("abc", 0, 0, 0, false);
        // The show callback carries an empty argument.
        assertEquals("", last("OnEditDialogShow"));
        assertEquals("abc", edit.getText().toString());
        edit.setText("hello");
        // No idle is needed here: setText reports the change synchronously, while SetEditText from
        // the plugin needs the looper to run.
        assertEquals("hello", last("OnInputTextChanged"));
        AndroidPlugin.SetEditText("world");
        GameHost.idle(0);
        assertEquals("world", last("OnInputTextChanged"));
        ((ViewGroup) edit.getParent()).getChildAt(1).performClick();
        assertEquals("", last("OnInputTextChanged"));
        // The done action reports a return and hides the dialog, both with empty arguments.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GameHost.idle(0);
        assertEquals("", last("OnInputReturn"));
        assertEquals("", last("OnEditDialogHide"));

        for (boolean passable : new boolean[] {false, true}) {
            // The root is two parents above the box. A touch at 250,300 followed by a click
            // reaches OnEditDialogClick as "250,300" only when passable is true; with false
            // nothing arrives, so the last value is still null on the first pass.
            View root = (View) show("x", 0, 0, 0, passable).getParent().getParent();
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 300, 0));
            root.performClick();
            GameHost.idle(0);
            assertEquals(passable ? "250,300" : null, last("OnEditDialogClick"));
        }
        // A fresh dialog is shown so HideEditDialog is checked on its own.
        edit = show("y", 0, 0, 0, false);
        AndroidPlugin.HideEditDialog();
        GameHost.idle(0);
        assertFalse(edit.isShown());
    }

    @Test
    public void styleSetsInputTypeAndCapsTheTextAtAPositiveMaxLength() {
        GameHost.launch();
        // maxLength 4 cuts both the initial text and later input to four characters: "abcdef"
        // becomes "abcd" and "123456" becomes "1234". INPUT_MODE_ANY with INPUT_FLAG_PASSWORD maps
        // to the text class with the password variation.
        EditText edit = show("abcdef", UnityEditTextDialog.INPUT_MODE_ANY, UnityEditTextDialog.INPUT_FLAG_PASSWORD, 4, false);
        assertEquals("abcd", edit.getText().toString());
        edit.setText("123456");
        assertEquals("1234", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        // Each dialog is hidden and the looper run before the next show, so findFocus returns the
        // new box.
        AndroidPlugin.HideEditDialog();
        GameHost.idle(0);

        // A maxLength of 0 sets no cap, so all nine digits stay.
        edit = show("123456789", UnityEditTextDialog.INPUT_MODE_PHONE, UnityEditTextDialog.INPUT_FLAG_DEFAULT, 0, false);
        assertEquals("123456789", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
        AndroidPlugin.HideEditDialog();
        GameHost.idle(0);

        edit = show("12", UnityEditTextDialog.INPUT_MODE_NUM, UnityEditTextDialog.INPUT_FLAG_DEFAULT, 0, false);
        // Number mode also allows a sign.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, edit.getInputType());
    }

    @Test
    public void keyboardHeightIsMeasuredFromTheVisibleFrame() {
        GameHost.launch();
        // Each loop pass resizes the display and dispatches a global layout, which is when the
        // dialog measures the keyboard.
        View root = show("", 0, 0, 0, false).getRootView();
        // Robolectric's visible frame is the display's: shrinking it stands for the keyboard.
        for (int visible : new int[] {170, 250, root.getHeight()}) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visible);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        // A received message is "method argument", so split(" ")[1] takes the argument. The
        // message before the last carries 300 and the latest height carries 220, which matches 470
        // minus 170 and 470 minus 250. GetKeyboardHeight still returns 220 after the full height
        // is restored.
        assertEquals("300", GameHost.received().get(GameHost.received().size() - 2).split(" ")[1]);
        assertEquals("220", last("OnGetKeyboardHeight"));
        assertEquals(220, AndroidPlugin.GetKeyboardHeight());
    }
}
