/*
 * Edit field that loads its typeface through FontHelper from the text-view font attribute, except
 * in the layout editor, and is marked Serializable.
 */
package com.philips.dynalite.envisiontouch.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.philips.dynalite.envisiontouch.R;

import java.io.Serializable;

public class PhilipsEditText extends EditText  implements Serializable{
    public PhilipsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            setTypeface(FontHelper.getTypeface(context, attrs, R.styleable.PhilipsTextView, R.styleable.PhilipsTextView_font));
        }
    }

}
