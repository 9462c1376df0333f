package com.caltalin.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltalin.core.activityshelf.ShelfActivity;
import com.caltalin.core.model.library.LibraryModel;
import com.mediaparts.idealstandard.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test, left out of the test run): starts the stand-in server,
 * runs the app from ShelfActivity, waits for the library, prints what the shelf shows and saves
 * a screenshot as target/shelf.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfStart extends StandInTest {

	@Test
	public void start() throws Exception {
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		await("the library", () -> LibraryModel.getLibraryModel().loaded && shelf.findViewById(R.id.Shelf_LibraryList) != null
				&& shelf.findViewById(R.id.Shelf_LibraryLoading).getVisibility() != View.VISIBLE);
		Thread.sleep(1500);
		await("the covers", () -> true);
		View library = shelf.findViewById(R.id.Shelf_LibraryLayout);
		System.out.println("Library: " + texts(library, R.id.Shelf_ProfileHeaderLabel));
		System.out.println("Categories: " + texts(library, R.id.Shelf_CategoryName));
		System.out.println("Books: " + texts(library, R.id.bookName));
		System.out.println("My shelf: " + texts(shelf.findViewById(R.id.Shelf_MyShelfLayout), R.id.bookName)
				+ " (" + ((TextView) shelf.findViewById(R.id.Shelf_ItemCountLabel)).getText() + ")");
		View root = shelf.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/shelf.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/shelf.png");
	}

	/** The texts of the shown text views with that id, in screen order. */
	static List<String> texts(View view, int id) {
		List<String> found = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE)
			return found;
		if (view.getId() == id && view instanceof TextView)
			found.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
		return found;
	}
}
