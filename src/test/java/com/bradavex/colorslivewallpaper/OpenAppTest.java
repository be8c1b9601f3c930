/*
 * Robolectric tests of the launcher activity and of the wallpaper service's manifest entry. The
 * first test presses the dialog's positive button and expects the live wallpaper chooser to start
 * for a result, with a toast naming the app. It then checks that only a result for the chooser's
 * own request finishes the activity. The second test expects exactly one service answering the
 * wallpaper interface, guarded by BIND_WALLPAPER, whose metadata names WallpaperSettings as its
 * settings activity.
 */
package com.bradavex.colorslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's dialog and the system picker's entry.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

	@Test
	public void selectOpensTheChooserAndOnlyItsResultFinishes() {
		OpenApp app = Robolectric.setupActivity(OpenApp.class);
		String name = app.getString(R.string.app_name);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(name, shadowOf(dialog).getTitle());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult chooser = shadowOf(app).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(name));

		// A result with a different request code must leave the activity open.
		shadowOf(app).callOnActivityResult(chooser.requestCode + 1, Activity.RESULT_OK, null);
		assertFalse(app.isFinishing());
		// receiveResult answers with the chooser intent's own request code, so this is the
		// chooser's result and must finish.
		shadowOf(app).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertTrue(app.isFinishing());
	}

	@Test
	public void pickerListsTheWallpaperWithItsSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, services.size());
		assertEquals(ColorsLiveWallpaper.class.getName(), services.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, services.get(0).serviceInfo.permission);
		assertEquals(WallpaperSettings.class.getName(), new WallpaperInfo(context, services.get(0)).getSettingsActivity());
	}
}
