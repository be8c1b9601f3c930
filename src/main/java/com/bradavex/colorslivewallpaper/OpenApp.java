/*
 * Activity that tells the user how to turn the wallpaper on. onCreate shows an alert with a SELECT
 * button, whose listener calls launchChooser. That opens the system live-wallpaper chooser with a
 * reminder toast naming the app, and onActivityResult closes this activity when the chooser
 * returns.
 */
package com.bradavex.colorslivewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class OpenApp extends Activity {
    /**
     * Passed to the chooser and checked in onActivityResult to recognise its return.
     */
    private int requestCode = 1;
	private String appName;

    public final void launchChooser(){
	    Intent intent = new Intent();
	    intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
	    startActivityForResult(intent, this.requestCode);
	    Toast.makeText(this, "\n\nPlease select:\n\n" + this.appName + "\n\n", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode){
            finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	this.appName = getResources().getString(R.string.app_name );
        setContentView(R.layout.dialog_activity);
	    // Dialog id 1 is built by onCreateDialog; appName must be read first because the dialog
	    // title and text use it.
	    showDialog(1);
	    
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	return new AlertDialog.Builder(this)
        .setIcon(R.drawable.icon)
        .setTitle(this.appName)
        .setMessage("This is a Live Wallpaper.\nTo enable click SELECT button and select: \n\n" + this.appName + "\n\n")
        .setPositiveButton("SELECT", new OpenAppClickListener(this))
        .create();
	}

}
