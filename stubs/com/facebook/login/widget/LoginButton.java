// Stand-in for the Facebook Android SDK (facebook-login): login.widget.LoginButton. The project only
// declares a field of this type, so it is a plain Button that layouts can inflate.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
