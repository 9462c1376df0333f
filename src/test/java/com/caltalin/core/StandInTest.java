/*
 * Gives Robolectric tests a running StandInServer over a temporary copy of the sample data, fresh
 * model singletons and a connected network. The server and its copy are set up once per test class
 * and torn down after it, while models and network are reset before every test. Helpers build a
 * current activity, wait on the main looper for background work, and resolve paths on the device
 * side (bookFile) and the server side (dataFile).
 */
package com.caltalin.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.model.shelf.ShelfModel;
import com.caltalin.core.resources.FileManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * Runs the app's own application (MApplication) against the stand-in server, started on the
 * settings' port with a copy of the sample library that a test may change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected static Path data;
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Tests change a temporary copy, so the files under stubs/data stay as they are for the
		// next class.
		data = Files.createTempDirectory("library");
		FileUtils.copyDirectory(new File("stubs/data"), data.toFile());
		server = new StandInServer(8765, data);
		server.start();
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.stop();
		FileUtils.deleteDirectory(data.toFile());
	}

	@Before
	public void freshModels() throws Exception {
		// Both singletons are cleared so every test builds its models again instead of keeping
		// state from an earlier test; the library one is set through reflection.
		ShelfModel._model = null;
		Field library = LibraryModel.class.getDeclaredField("_model");
		library.setAccessible(true);
		library.set(null, null);
		// Wi-Fi is the default; a test can call useNetwork again with another type.
		useNetwork(ConnectivityManager.TYPE_WIFI);
	}

	protected static void useNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** An activity for the dialogs the model shows on the current activity. */
	protected static Activity currentActivity() {
		// setup runs the activity through its lifecycle before it becomes the current activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MApplication.setCurrentActivity(activity);
		return activity;
	}

	/** Lets the main looper and its clock run until the condition holds, while the downloads run on their threads. */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, 30 seconds from the call; a condition that already
		// holds returns at once.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("Timed out waiting for " + what);
			// Each pass moves the main looper's clock by 20 ms and then sleeps 20 ms of real time,
			// so posted work and the download threads both get to progress.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	protected static File bookFile(String bookId, String name) {
		return new File(FileManager.getSharedManager().getDirectory(bookId), name);
	}

	protected static Path dataFile(String relative) {
		return data.resolve(Paths.get(relative));
	}
}
