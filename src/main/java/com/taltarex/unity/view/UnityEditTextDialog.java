/*
 * Shows a fullscreen translucent dialog holding one EditText. The field is placed and styled from
 * a UnityEditTextStyle, and the dialog reports its lifecycle and text to Unity through
 * AndroidPluginCallback. onCreate builds the view tree, applies the style and text, then wires the
 * listeners. Showing the dialog triggers a delayed focus and keyboard open, and every text change
 * is forwarded. An IME action or a tap on the background sends the final text, hides the keyboard
 * and dismisses the dialog. A global layout listener measures the keyboard height for ViewManager.
 * SetEditStyle and SetText touch the views, so onCreate must have run first.
 */
package com.taltarex.unity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltarex.unity.YLActivity;
import com.taltarex.unity.plugin.AndroidPluginCallback;

/**
 * 供 Unity 使用的文本输入对话框
 */
public class UnityEditTextDialog extends Dialog {
    /**
     * Codes read from UnityEditTextStyle.inputMode. SetEditStyle maps each one to InputType class
     * and variation bits.
     */
    public static final int INPUT_MODE_ANY = 0;
    public static final int INPUT_MODE_EMAIL = 1;
    public static final int INPUT_MODE_NUM = 2;
    public static final int INPUT_MODE_PHONE = 3;
    public static final int INPUT_MODE_URL = 4;
    public static final int INPUT_MODE_DECIMAL = 5;

    /**
     * Codes read from UnityEditTextStyle.inputFlag. They add password or no-suggestion bits on top
     * of the mode bits.
     */
    public static final int INPUT_FLAG_DEFAULT = 0;
    public static final int INPUT_FLAG_PASSWORD = 1;
    public static final int INPUT_FLAG_SENSITIVE = 2;

    /**
     * Codes read from UnityEditTextStyle.inputReturn. They choose the IME action shown on the
     * keyboard's enter key.
     */
    public static final int RETURN_TYPE_DEFAULT = 0;
    public static final int RETURN_TYPE_DONE = 1;
    public static final int RETURN_TYPE_SEND = 2;
    public static final int RETURN_TYPE_SEARCH = 3;
    public static final int RETURN_TYPE_GO = 4;

    public static UnityEditTextDialog editBoxDialog;

    /**
     * Position of the last touch on the background, recorded by the touch listener. When the style
     * is passable, it is reported to Unity on click.
     */
    private float lastX;
    private float lastY;
    private LinearLayout rootView;
    private RelativeLayout parentView;
    private EditText editText;
    private ImageButton clearButton;
    private UnityEditTextStyle editTextStyle;
    /**
     * Both constraint fields persist across SetEditStyle calls. An unknown code hits the switch's
     * default case and keeps the value from the previous style, which starts at 0.
     */
    private int mInputFlagConstraints;
    private int mInputModeConstraints;
    private Handler handler;
    private String text;

    public UnityEditTextDialog(Context context, String text, UnityEditTextStyle style) {
        // The translucent fullscreen theme lets the game stay visible around the input box.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.text = text;
        this.editTextStyle = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 该Flag设置后，令当前页面常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 异形屏兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the window extend into a display cutout. Style coordinates then
            // measure from the true screen edge.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // rootView fills the window and catches background taps. parentView is the positioned box
        // holding the field and the clear button.
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);

        parentView = new RelativeLayout(getContext());
        editText = new EditText(getContext());
        clearButton = new ImageButton(getContext());

        // 设置默认大小
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(parentView);
        parentView.addView(editText);
        parentView.addView(clearButton);

        this.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must stay after the views are created and added. ViewManager calls both again when the
        // dialog is reused. The style comes first so its maxLength also caps the given text.
        SetEditStyle(editTextStyle);
        SetText(text);

        // The drawable is looked up by resource name at runtime through YLActivity.GetIdentifier.
        clearButton.setImageDrawable(getContext().getResources().getDrawable(YLActivity.GetIdentifier("clear_button_selector", "drawable")));
        clearButton.setBackgroundColor(Color.TRANSPARENT);
        clearButton.setScaleType(ImageView.ScaleType.FIT_XY);

        // The message content is ignored. Handling any message focuses the field, moves the cursor
        // to the end and asks for the soft keyboard.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                editText.requestFocus();
                editText.setSelection(editText.length());
                OpenKeyboard();
                return false;
            }
        });

        // Returning false leaves the event unconsumed, so the click listener below still fires
        // with these coordinates already stored.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent == null)
                    return false;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                return false;
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final text is sent before dismissal, so Unity has it even if the field was
                // never edited.
                AndroidPluginCallback.OnInputTextChanged(editText.getText().toString());
                CloseKeyboard();
                if (editTextStyle != null && editTextStyle.passable) {
                    AndroidPluginCallback.OnEditDialogClick(lastX, lastY);
                }
                dismiss();
            }
        });

        // setText also fires this watcher, so SetText and the clear button report their changes to
        // Unity too.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AndroidPluginCallback.OnInputTextChanged(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // Hardware enter arrives as IME_ACTION_UNSPECIFIED with a KeyEvent. Only the
                // key-down passes, so the matching key-up doesn't close twice. An unspecified
                // action with no event is ignored. Explicit actions such as Done always proceed.
                if (actionID == EditorInfo.IME_ACTION_UNSPECIFIED && (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN))
                    return false;
                // 执行具体操作并关闭键盘
                Close();
                // 回调
                AndroidPluginCallback.OnInputReturn();
                return true;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        // The keyboard covers the part of the window below the visible frame.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                rootView.getWindowVisibleDisplayFrame(frame);
                // Full height minus the visible frame's bottom. For example, a root height of 1920
                // with a frame bottom of 1100 gives 820. When the keyboard is hidden the result is
                // 0 or less, and ViewManager ignores it.
                YLActivity.GetInstance().GetViewManager().SetKeyboardHeight(rootView.getRootView().getHeight() - frame.bottom);
            }
        });

        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AndroidPluginCallback.OnEditDialogShow();
                // The 50 ms delay lets the shown window settle before focus and the keyboard
                // request.
                handler.sendEmptyMessageDelayed(1, 50);
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AndroidPluginCallback.OnEditDialogHide();
            }
        });
    }

    public void SetText(final String text) {
        editText.setText(text);
    }

    /**
     * A null style leaves the current layout and input settings untouched.
     */
    public void SetEditStyle(UnityEditTextStyle style) {
        if (style == null) return;

        this.editTextStyle = style;

        // LinearLayout params are used because parentView's parent is the LinearLayout rootView.
        // The margins place the box at the style's left and top, and width and height replace
        // MATCH_PARENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = style.left;
        layoutParams.topMargin = style.top;
        layoutParams.width = style.width;
        layoutParams.height = style.height;

        parentView.setLayoutParams(layoutParams);

        editText.setPadding(0, 0, 0, 0);
        editText.setTypeface(Typeface.DEFAULT_BOLD);
        // textSize is taken in raw pixels, not scaled units.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        editText.setGravity(style.alignment);
        // Each colour channel is expected in 0 to 255.
        editText.setTextColor(Color.argb(style.textColorA, style.textColorR, style.textColorG, style.textColorB));
        // A positive maxLength caps the text length; 0 or less leaves it unlimited.
        editText.setFilters(style.maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(style.maxLength)} : new InputFilter[0]);
        // 设置 EditText 的边框背景为透明
        editText.setBackgroundColor(Color.TRANSPARENT);

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from using its own fullscreen edit area, so
        // typing shows in this in-place field.
        int imeOptions = editText.getImeOptions();
        imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        editText.setImeOptions(imeOptions);
        switch (style.inputMode) {
            case INPUT_MODE_ANY:
                mInputModeConstraints = InputType.TYPE_CLASS_TEXT;
                break;
            case INPUT_MODE_PHONE:
                mInputModeConstraints = InputType.TYPE_CLASS_PHONE;
                break;
            case INPUT_MODE_NUM:
                mInputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case INPUT_MODE_EMAIL:
                mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case INPUT_MODE_DECIMAL:
                mInputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case INPUT_MODE_URL:
                mInputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            default:
                break;
        }
        editText.setInputType(mInputFlagConstraints | mInputModeConstraints);

        switch (style.inputFlag) {
            case INPUT_FLAG_DEFAULT:
                mInputFlagConstraints = 0;
                break;
            case INPUT_FLAG_PASSWORD:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case INPUT_FLAG_SENSITIVE:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            default:
                break;
        }
        editText.setInputType(mInputFlagConstraints | mInputModeConstraints);

        switch (style.inputReturn) {
            case RETURN_TYPE_DONE:
                editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_DONE);
                break;
            case RETURN_TYPE_SEND:
                editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEND);
                break;
            case RETURN_TYPE_SEARCH:
                editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEARCH);
                break;
            case RETURN_TYPE_GO:
                editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_GO);
                break;
            case RETURN_TYPE_DEFAULT:
            default:
                editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
                break;
        }

        // The clear button is a square half the box height, centred vertically at the right edge.
        // For example, a height of 80 gives a 40 by 40 button.
        if (style.clearable) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            params.width = style.height / 2;
            params.height = params.width;
            clearButton.setPadding(0, 0, 0, 0);
            clearButton.setLayoutParams(params);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the box.
            clearButton.setVisibility(View.GONE);
        }
    }

    private void OpenKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, 0);
    }

    private void CloseKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Same sequence as a background tap, without reporting the tap position.
     */
    private void Close() {
        AndroidPluginCallback.OnInputTextChanged(editText.getText().toString());
        CloseKeyboard();
        dismiss();
    }
}
