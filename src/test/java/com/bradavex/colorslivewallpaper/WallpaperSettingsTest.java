/*
 * Robolectric tests of WallpaperSettings, opened over a fresh WallpaperHost that is stopped after
 * each test. Choosing a predefined scheme must write the four colour preferences, show a toast and
 * reach a later frame. An unknown or removed scheme must write nothing. The default row must
 * restore the defaults and drop the scheme key. The more-apps row and the link buttons must each
 * start ACTION_VIEW for their address.
 */
package com.bradavex.colorslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened while the wallpaper runs.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	private WallpaperHost host;
	private WallpaperSettings settings;
	private SharedPreferences prefs;

	@Before
	public void openSettingsOverTheWallpaper() throws Exception {
		this.host = new WallpaperHost(480, 800);
		this.settings = Robolectric.setupActivity(WallpaperSettings.class);
		// This is the same preference file that WallpaperTest fills before starting the engine.
		this.prefs = this.settings.getSharedPreferences("com.bradavex.colorslivewallpaper", Context.MODE_PRIVATE);
	}

	@After
	public void stopWallpaper() {
		this.host.stop();
	}

	private void assertColours(int... colours) {
		for (int i = 0; i < 4; i++) {
			// Keys run from 1_color to 4_color. A missing key reads as 0 and so fails the check.
			assertEquals(colours[i], this.prefs.getInt((i + 1) + "_color", 0));
		}
	}

	private void assertOpened(String address) {
		Intent intent = shadowOf(this.settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}

	@Test
	public void choosingOrangeWritesItsColoursAndTheWallpaperDrawsThem() throws Exception {
		((ListPreference) this.settings.findPreference("predef_colors_pref")).setValue("Orange");

		int[] orange = { Color.parseColor("#ff5d05"), Color.parseColor("#ffb505"), Color.parseColor("#b40000"), Color.parseColor("#1c0049") };
		assertColours(orange);
		assertEquals(this.settings.getString(R.string.set_predef_scheme), ShadowToast.getTextOfLatestToast());
		// Checks the frame after the next one counted, so it was drawn after the colours were
		// written and not already under way.
		WallpaperHost.assertColours(this.host.frame(this.host.frames() + 1), orange);
	}

	@Test
	public void anUnknownOrMissingSchemeWritesNothing() {
		this.prefs.edit().putString("predef_colors_pref", "Purple").commit();
		// Removing the key notifies listeners with no value. Neither change may write colours or
		// show a toast.
		this.prefs.edit().remove("predef_colors_pref").commit();

		assertFalse(this.prefs.contains("1_color"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void defaultColoursRestoreBlueRedGreenBlackAndDropTheScheme() {
		((ListPreference) this.settings.findPreference("predef_colors_pref")).setValue("Pink");
		// Position 1 of the preference list is the default-colours row.
		this.settings.getListView().performItemClick(null, 1, 1);

		assertColours(Color.BLUE, Color.RED, Color.GREEN, Color.BLACK);
		assertFalse(this.prefs.contains("predef_colors_pref"));
		assertEquals(this.settings.getString(R.string.return_to_default_txt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsRowShowsItsIconAndOpensTheStoreSearch() {
		ListView list = this.settings.getListView();
		// Builds the row at position 3 through the adapter, so its icon is checked without laying
		// out the list.
		View row = list.getAdapter().getView(3, null, list);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		assertEquals(R.drawable.bradavex_32, shadowOf(icon.getDrawable()).getCreatedFromResId());

		list.performItemClick(row, 3, 3);
		assertOpened("market://search?q=pub:developer.example");
	}

	@Test
	public void eachLinkButtonOpensItsPage() {
		this.settings.findViewById(R.id.blogButton).performClick();
		assertOpened("http://developer.example");
		this.settings.findViewById(R.id.facebookButton).performClick();
		assertOpened("http://www.facebook.com/pages/ExampleDeveloper/000000000000000?sk=wall");
		this.settings.findViewById(R.id.twitterButton).performClick();
		assertOpened("http://twitter.com/ExampleDeveloper");
	}
}
