// Stand-in for Play services common/auth (Google Sign-In): they need the Play services app, which the host lacks.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;
    public static final int COLOR_DARK = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int buttonSize, int colorScheme) {
        setText(buttonSize == SIZE_WIDE ? "Sign in with Google" : "Sign in");
        setBackgroundColor(colorScheme == COLOR_DARK ? 0xff4285f4 : Color.WHITE);
        setTextColor(colorScheme == COLOR_DARK ? Color.WHITE : 0xff757575);
    }
}
