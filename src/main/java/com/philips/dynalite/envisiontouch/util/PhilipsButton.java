package com.philips.dynalite.envisiontouch.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.philips.dynalite.envisiontouch.R;

public class PhilipsButton extends Button {
    public PhilipsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // Font loading is skipped in the layout editor, where assets are unavailable.
            setTypeface(FontHelper.getTypeface(context, attrs, R.styleable.PhilipsButton, R.styleable.PhilipsButton_font));
        }

        // A null transformation method stops the button text from being shown in all caps.
        this.setTransformationMethod(null);

    }
}
