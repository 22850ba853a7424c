/*
 * The clear icon lives only in the right compound-drawable slot. That slot is recomputed after
 * every text change and every focus change, and the touch handler reads it back to decide whether
 * a lift over the right edge clears the text. The left, top and bottom drawables from the layout
 * are carried through untouched.
 */
package com.brideria.mobile.LeaveOffice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brideria.mobile.R;

/**
 * A search box with a clear icon at its right end, shown while it has focus and text; a tap on
 * the icon empties the box.
 */
public class EditTextWithDel extends EditText {
    private Drawable mDelIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setCompoundDrawables draws with the drawable's current bounds, unlike its
        // WithIntrinsicBounds variant, so the bounds must be set here or the icon has no size.
        mDelIcon = getResources().getDrawable(R.drawable.edit_delete, getContext().getTheme());
        mDelIcon.setBounds(0, 0, mDelIcon.getIntrinsicWidth(), mDelIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showDelIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showDelIcon();
    }

    private void showDelIcon() {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes. The icon needs both focus and at least one character, so an
        // unfocused box with text shows none.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mDelIcon : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the icon's left edge to the view's right edge. For example, with
        // width 600, right padding 20 and a 48px icon, a lift at x ≥ 532 clears the text. Clearing
        // fires onTextChanged, which hides the icon again.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mDelIcon.getIntrinsicWidth()) {
            setText("");
            // Consuming the lift keeps super from also treating it as a click or cursor placement.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
