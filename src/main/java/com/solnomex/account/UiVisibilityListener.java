package com.solnomex.account;

import android.view.View;

/**
 * The bottom UI is hidden again on every visibility change except values 4 and 1024.
 */
final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{

	final LoginActivity activity;
							
	UiVisibilityListener(LoginActivity loginActivity)
	{
		activity = loginActivity;
	}

	
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
    	if(visibility ==4 || visibility ==1024){
    	}else{
    		activity.hideBottomUIMenu();
    	}
    }
}
