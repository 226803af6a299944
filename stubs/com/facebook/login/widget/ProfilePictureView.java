// Stand-in for the Facebook Android SDK (facebook-login): login.widget.ProfilePictureView. The project
// only declares a field of this type, so it is a plain FrameLayout that layouts can inflate.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
