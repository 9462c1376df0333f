/*
 * Checks under Robolectric that two string ids resolve from the app's resources.
 */
package com.example.localizer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedStringsTest {

	@Test
	public void committedIdsResolveToTheirStrings() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("OK", app.getString(R.string.OK_BUTTON_TITLE));
		// The second id takes a format argument, so "Tumblr" must appear in the resolved title.
		assertEquals("Share on Tumblr", app.getString(R.string.SHARE_ON_SCREEN_TITLE, "Tumblr"));
	}
}
