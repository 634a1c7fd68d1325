/*
 * Text view that takes its typeface from its font attribute and always reports itself as focused,
 * passing only focus gains on to the superclass.
 */
package com.philips.dynalite.envisiontouch.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;

import java.io.Serializable;

public class PhilipsTextView extends TextView implements Serializable {
    public PhilipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            setTypeface(FontHelper.getTypeface(context, attrs, R.styleable.PhilipsTextView, R.styleable.PhilipsTextView_font));
        }

    }

    /**
     * Focus-loss events are dropped, so the superclass never handles losing view focus or window
     * focus.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }

    /**
     * The reported focus ignores the real state, so any code checking isFocused treats this view
     * as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
