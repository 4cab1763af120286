package com.taltarex.unity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.plugin.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UnityEditTextDialogTest {
    private static UnityEditTextStyle style(int mode, int flag, int maxLength, boolean passable) {
        UnityEditTextStyle style = AndroidPlugin.NewEditTextStyle();
        style.width = 200;
        style.height = 80;
        style.clearable = true;
        style.inputMode = mode;
        style.inputFlag = flag;
        style.maxLength = maxLength;
        style.passable = passable;
        return style;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String last(String method) {
        return GameHost.lastReceived("AndroidPluginCallback." + method);
    }

    @Test
    public void editDialogReportsTextReturnClickAndHide() {
        GameHost.launch();
        AndroidPlugin.ShowEditDialog("abc", style(0, 0, 0, true));
        GameHost.idle(100);
        assertEquals("", last("OnEditDialogShow"));
        EditText edit = first(GameHost.front(), EditText.class);
        assertEquals("abc", edit.getText().toString());
        edit.setText("hello");
        assertEquals("hello", last("OnInputTextChanged"));
        AndroidPlugin.SetEditText("world");
        GameHost.idle(0);
        assertEquals("world", last("OnInputTextChanged"));
        first(GameHost.front(), ImageButton.class).performClick();
        assertEquals("", last("OnInputTextChanged"));
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GameHost.idle(0);
        assertEquals("", last("OnInputReturn"));
        assertEquals("", last("OnEditDialogHide"));

        for (boolean passable : new boolean[] {false, true}) {
            AndroidPlugin.ShowEditDialog("x", style(0, 0, 0, passable));
            GameHost.idle(100);
            View root = ((ViewGroup) GameHost.front().findViewById(android.R.id.content)).getChildAt(0);
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 300, 0));
            root.performClick();
            GameHost.idle(0);
            assertEquals(passable ? "250,300" : null, last("OnEditDialogClick"));
        }
        AndroidPlugin.ShowEditDialog("y", style(0, 0, 0, false));
        GameHost.idle(100);
        AndroidPlugin.HideEditDialog();
        GameHost.idle(0);
        assertNull(first(GameHost.front(), EditText.class));
    }

    @Test
    public void styleSetsInputTypeAndCapsTheTextAtAPositiveMaxLength() {
        GameHost.launch();
        AndroidPlugin.ShowEditDialog("abcdef", style(UnityEditTextDialog.INPUT_MODE_ANY, UnityEditTextDialog.INPUT_FLAG_PASSWORD, 4, false));
        GameHost.idle(100);
        EditText edit = first(GameHost.front(), EditText.class);
        assertEquals("abcd", edit.getText().toString());
        edit.setText("123456");
        assertEquals("1234", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        AndroidPlugin.HideEditDialog();
        GameHost.idle(0);

        AndroidPlugin.ShowEditDialog("123456789", style(UnityEditTextDialog.INPUT_MODE_PHONE, UnityEditTextDialog.INPUT_FLAG_DEFAULT, 0, false));
        GameHost.idle(100);
        assertEquals("123456789", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
    }

    @Test
    public void keyboardHeightIsMeasuredFromTheVisibleFrame() {
        GameHost.launch();
        AndroidPlugin.ShowEditDialog("", style(0, 0, 0, false));
        GameHost.idle(100);
        View root = GameHost.front();
        // Robolectric's visible frame is the display's: shrinking it stands for the keyboard.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("300", last("OnGetKeyboardHeight"));
        assertEquals(300, AndroidPlugin.GetKeyboardHeight());
    }
}
