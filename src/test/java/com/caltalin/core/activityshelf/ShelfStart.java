package com.caltalin.core.activityshelf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caltalin.core.model.library.LibraryModel;
import com.mediaparts.idealstandard.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test, left out of the test run): starts the stand-in server,
 * runs the app from ShelfActivity, waits for the library, prints what the shelf shows and saves
 * a screenshot as target/shelf.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfStart extends ShelfTest {

	@Test
	public void start() throws Exception {
		startShelf();
		// Waits until there are at least as many thumbnails downloaded as titles shown, so the
		// screenshot has covers.
		await("the covers", () -> LibraryModel.getLibraryModel().downloadedThumbnails.size() >= texts(R.id.bookName).size());
		System.out.println("Library: " + texts(R.id.Shelf_ProfileHeaderLabel));
		System.out.println("Categories: " + texts(R.id.Shelf_CategoryName));
		System.out.println("Books: " + texts(R.id.bookName));
		System.out.println("My shelf: " + texts(shelf.findViewById(R.id.Shelf_MyShelfLayout), R.id.bookName)
				+ " (" + text(R.id.Shelf_ItemCountLabel) + ")");
		View root = shelf.getWindow().getDecorView();
		// The bitmap matches the laid-out window, which startShelf() has waited for.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/shelf.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/shelf.png");
	}
}
