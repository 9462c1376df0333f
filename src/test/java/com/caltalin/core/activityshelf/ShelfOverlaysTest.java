/*
 * Robolectric tests of the shelf's tutorial and settings overlays, and of the question asked
 * before downloading on mobile data. Clicks and swipes go through click and swipeToNextPage. Both
 * follow the action with frames, so the clock advances in 16-millisecond steps and the window is
 * drawn after each step, as on a device. The checks read visibilities, label texts, the pager's
 * page and the stored preference.
 */
package com.caltalin.core.activityshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;

import com.caltalin.core.model.shelf.ShelfModel;
import com.mediaparts.idealstandard.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The tutorial and settings overlays of the shelf, and the mobile-data alert. */
public class ShelfOverlaysTest extends ShelfTest {

	/** Lets time pass frame by frame, drawing the screen as a device does (the pager settles while drawn). */
	private void frames(long ms) {
		// A 1-by-1 bitmap is enough, since only the draw pass matters and not its pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Takes ms/16 steps, rounded up: 500 ms runs 32 frames.
		for (long t = 0; t < ms; t += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			shelf.getWindow().getDecorView().draw(canvas);
		}
	}

	private void click(int id) {
		shelf.findViewById(id).performClick();
		frames(500);
	}

	private void swipeToNextPage(ViewPager pager) {
		// Starts at 80% of the width and moves left by 60% in six steps, ending at 20%: on a
		// 360-pixel pager from 288 to 72, far enough to turn one page.
		drag(pager, pager.getWidth() * 0.8f, pager.getHeight() / 2, -pager.getWidth() * 0.6f, 0, 6);
		frames(1000);
	}

	@Test
	public void tutorialOpensPagesAndClosesOnBothTabs() throws Exception {
		startShelf();
		View tutorial = shelf.findViewById(R.id.Tutorial_Layout);
		ViewPager pager = (ViewPager) shelf.findViewById(R.id.Tutorial_Pager);
		click(R.id.Shelf_HelpButton);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		// The tutorial opens on the Library tab's screen first.
		assertEquals("Library", text(R.id.Tutorial_ScreenName));
		assertEquals("Browse the publisher's categories.", text(R.id.Tutorial_Description));
		swipeToNextPage(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Open the menu to pick a category.", text(R.id.Tutorial_Description));
		click(R.id.Tutorial_CloseButton);
		assertEquals(View.INVISIBLE, tutorial.getVisibility());

		// Switching to My shelf gives that tab its own tutorial, which starts again from page 0.
		click(R.id.Shelf_MyshelfSelector);
		click(R.id.Shelf_HelpButton);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		assertEquals("My shelf", text(R.id.Tutorial_ScreenName));
		assertEquals(0, pager.getCurrentItem());
		swipeToNextPage(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Tap a cover to read it.", text(R.id.Tutorial_Description));
		// Back closes the open tutorial instead of leaving the shelf.
		shelf.onBackPressed();
		frames(500);
		assertEquals(View.INVISIBLE, tutorial.getVisibility());
	}

	@Test
	public void backBeforeTheShelfIsSetUpLeavesIt() throws Exception {
		// create alone leaves the shelf unstarted and still loading, so back arrives before setup
		// is done.
		controller = Robolectric.buildActivity(ShelfActivity.class).create();
		shelf = controller.get();
		shelf.onBackPressed();
		assertTrue(shelf.isFinishing());
		// Setup carries on after finishing, and waiting for it means destroy runs only once
		// loading is over.
		await("the setup", () -> !shelf.loading);
		controller.destroy();
	}

	@Test
	public void settingsSwitchStoresUseCellular() throws Exception {
		startShelf();
		View settings = shelf.findViewById(R.id.Settings_Layout);
		CompoundButton cellular = (CompoundButton) shelf.findViewById(R.id.Settings_CellularSwitch);
		click(R.id.Shelf_SettingsButton);
		assertEquals(View.VISIBLE, settings.getVisibility());
		// Mobile data is off by default, and a single click stores true at once, before the
		// overlay closes.
		assertFalse(cellular.isChecked());
		cellular.performClick();
		assertTrue(shelf.getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("use_cellular", false));
		click(R.id.Settings_CloseButton);
		assertEquals(View.INVISIBLE, settings.getVisibility());
	}

	@Test
	public void onMobileDataAddingABookAsksFirst() throws Exception {
		// The connection is reported as mobile, so adding a book must ask first.
		useNetwork(ConnectivityManager.TYPE_MOBILE);
		startShelf();
		ShelfModel model = ShelfModel.getSharedModel();
		shelf.addBook("issue-06", -1);
		frames(200);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mobile data", shadowOf(dialog).getTitle().toString());
		// Nothing is saved while the question is open.
		assertTrue(model.savedBooks.isEmpty());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("issue-06", () -> model.activeBookControllers.containsKey("issue-06") && model.activeBookControllers.get("issue-06").completelyDownloaded);
		click(R.id.Shelf_SettingsButton);
		// Agreeing to the download turns on the cellular setting shown in the overlay.
		assertTrue(((CompoundButton) shelf.findViewById(R.id.Settings_CellularSwitch)).isChecked());
	}
}
