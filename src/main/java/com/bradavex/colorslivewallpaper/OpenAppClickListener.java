/*
 * Forwards a click on the OpenApp dialog's button to that activity's launchChooser, whatever
 * button was pressed.
 */
package com.bradavex.colorslivewallpaper;

import android.content.DialogInterface;

final class OpenAppClickListener implements DialogInterface.OnClickListener {
	private OpenApp openApp;
	
	OpenAppClickListener(OpenApp app) {
		this.openApp = app;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {		
		this.openApp.launchChooser();
	}

}
