// Stand-in for Play services common/auth (Google Sign-In): they need the Play services app, which the host lacks.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON_ONLY = 2;
    public static final int COLOR_DARK = 0;
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStyle(SIZE_STANDARD, COLOR_LIGHT);
    }

    public void setStyle(int buttonSize, int colorScheme) {
        setText(buttonSize == SIZE_WIDE ? "Sign in with Google" : buttonSize == SIZE_ICON_ONLY ? "G" : "Sign in");
        setBackgroundColor(colorScheme == COLOR_DARK ? 0xff4285f4 : Color.WHITE);
        setTextColor(colorScheme == COLOR_DARK ? Color.WHITE : 0xff757575);
    }
}
