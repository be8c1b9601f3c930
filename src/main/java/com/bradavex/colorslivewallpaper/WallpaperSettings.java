/*
 * Settings screen for the wallpaper. onCreate points the preference manager at the store the
 * service reads and inflates the preference list. It also hooks click handlers onto the
 * reset-colours entry, the more-apps entry and three link buttons. onPreferenceClick writes the
 * four default colours and removes the scheme choice, which the renderer's preference listener
 * picks up; onClick opens the matching web page through a view intent.
 */
package com.bradavex.colorslivewallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class WallpaperSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener, View.OnClickListener {
	private PreferenceManager prefManager;
	private Preference defaultColorsPref;
	private Preference iconsPref;
	private ImageButton blogButton;
	private ImageButton facebookButton;
	private ImageButton twitterButton;
	private IconPreferenceScreen iconMorePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference list with the three link buttons below it.
        setContentView(R.layout.settings);

        prefManager = this.getPreferenceManager();
        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // the store the service opens, not the default one.
        prefManager.setSharedPreferencesName("com.bradavex.colorslivewallpaper");
        addPreferencesFromResource(R.xml.wallpaper_settings);
        defaultColorsPref = prefManager.findPreference("default_colors");
        iconsPref = prefManager.findPreference("icons_pref");
        blogButton = findViewById(R.id.blogButton);
        facebookButton = findViewById(R.id.facebookButton);
        twitterButton = findViewById(R.id.twitterButton);        
        blogButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        // The cast needs this key to be declared as an IconPreferenceScreen; the drawable set
        // below replaces any icon from its attributes.
        iconMorePref = (IconPreferenceScreen) prefManager.findPreference("icon_more_pref");
        iconMorePref.setOnPreferenceClickListener(this);
        
        Drawable drawable = getResources().getDrawable(R.drawable.bradavex_32);
        iconMorePref.setIcon(drawable);

    	
        defaultColorsPref.setOnPreferenceClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    protected void onDestroy() {        
    	super.onDestroy();
        
    }

    @Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys compare ignoring case, and both checks run for every click.
		if (preference.getKey().compareToIgnoreCase("icon_more_pref") == 0){
			Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens a store search for the publisher's apps through a market URI.
            i.setData(Uri.parse("market://search?q=pub:developer.example"));
            startActivity(i);
			
		}
		
		if (preference.getKey().compareToIgnoreCase("default_colors") == 0){
			PreferenceScreen prefScreen = (PreferenceScreen) findPreference("wallpaper_pref");
			
			// These values equal the defaults in WallpaperRenderer.loadColors, so a reset looks
			// like a store with no colours saved.
			prefScreen.getEditor().putInt("1_color", Color.rgb(0,0,255)).commit();
			prefScreen.getEditor().putInt("2_color", Color.rgb(255,0,0)).commit();
        	prefScreen.getEditor().putInt("3_color", Color.rgb(0,255,0)).commit();
        	prefScreen.getEditor().putInt("4_color", Color.rgb(0,0,0)).commit();
        	// Removing the scheme key notifies the renderer, whose listener finds no matching
        	// scheme and only reloads colours.
        	prefScreen.getEditor().remove("predef_colors_pref").commit();
        	
        	Toast.makeText(this, R.string.return_to_default_txt, Toast.LENGTH_SHORT).show();
		}
		// Every click is reported as handled, including keys this method does not match.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each button opens its page through an ACTION_VIEW intent; a click on any other view does
		// nothing.
		if (v.getId() == R.id.blogButton) {
			Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://developer.example"));
            startActivity(i);
		}
		
		if (v.getId() == R.id.facebookButton) {
			Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://www.facebook.com/pages/ExampleDeveloper/000000000000000?sk=wall"));
            startActivity(i);
		}

		if (v.getId() == R.id.twitterButton) {
			Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://twitter.com/ExampleDeveloper"));
            startActivity(i);
		}
		
	}
}
