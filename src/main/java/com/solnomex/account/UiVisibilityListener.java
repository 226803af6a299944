package com.solnomex.account;

import android.view.View;

/**
 * The bottom UI is hidden again on every visibility change except SYSTEM_UI_FLAG_FULLSCREEN and
 * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
 */
final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{

	final LoginActivity activity;
							
	UiVisibilityListener(LoginActivity loginActivity)
	{
		activity = loginActivity;
	}

	
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
    	if(visibility ==View.SYSTEM_UI_FLAG_FULLSCREEN || visibility ==View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN){
    	}else{
    		activity.hideBottomUIMenu();
    	}
    }
}
