package com.caltalin.core.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltalin.core.application.MApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers for streams, bitmaps, drawables and views.
 */
public class ActivityUtils {

	/**
	 * Bytes read from a stream: the first count bytes of array are valid.
	 */
	public static class ByteArray {
		public byte[] array;
		public int count;
	}
	
	/**
	 * Reads the stream to its end and closes it. A null stream, or a read error, gives what was
	 * read so far (possibly nothing).
	 */
	public static ByteArray byteArrayFromStream(InputStream stream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (stream != null) {
			// Reads 16 KB at a time; the output buffer grows as needed.
			byte[] buffer = new byte[16384];
			int n;
			try {
				while ((n = stream.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// The stream is closed on every path, also after an error.
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		ByteArray bytes = new ByteArray();
		// For arrays built here, count always equals the array length.
		bytes.array = out.toByteArray();
		bytes.count = bytes.array.length;
		return bytes;
	}
	
	/**
	 * Tile edge in pixels. E.g. a 2500 x 1500 image gives 3 x 2 = 6 tiles, with the last column
	 * 452 px wide and the last row 476 px high.
	 */
	private static final int TILE = 1024;
	
	/**
	 * Decodes an image that may be larger than a single bitmap can be drawn, as tiles of at most
	 * TILE pixels a side; the drawable draws them scaled to its bounds.
	 */
	public static Drawable createLargeDrawable(ByteArray bytes) throws IOException {
		// Throws IOException when the bytes are in a format the region decoder does not support.
		BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bytes.array, 0, bytes.count, false);
		try {
			int width = decoder.getWidth();
			int height = decoder.getHeight();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ARGB_8888 so the tiles keep full colour and alpha.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// An image that fits in one tile stays an ordinary BitmapDrawable.
			if (width <= TILE && height <= TILE) {
				Bitmap b = decoder.decodeRegion(new Rect(0, 0, width, height), options);
				if (b == null) throw new IOException("Image could not be decoded");
				return new BitmapDrawable(MApplication.getAppContext().getResources(), b);
			}
			TiledDrawable drawable = new TiledDrawable(width, height);
			for (int y = 0; y < height; y += TILE) {
				for (int x = 0; x < width; x += TILE) {
					// Edge tiles are clipped to the image, so they can be smaller than TILE.
					Rect r = new Rect(x, y, Math.min(x + TILE, width), Math.min(y + TILE, height));
					Bitmap b = decoder.decodeRegion(r, options);
					// A failed tile fails the whole image, and the tiles decoded so far are not
					// returned.
					if (b == null) throw new IOException("Image could not be decoded");
					drawable.tiles.add(b);
					drawable.rects.add(r);
				}
			}
			return drawable;
		} finally {
			// Released on every path. The decoded tiles are separate bitmaps and remain usable.
			decoder.recycle();
		}
	}
	
	// Draws the tiles of a large image, scaled from the image size to the bounds.
	private static class TiledDrawable extends Drawable {
		final ArrayList<Bitmap> tiles = new ArrayList<Bitmap>();
		final ArrayList<Rect> rects = new ArrayList<Rect>();
		final int width;
		final int height;
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		final RectF dst = new RectF();
		
		TiledDrawable(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// Scales per axis from image pixels to the bounds, so the tiles stretch the way one
			// bitmap would.
			float sx = (float)bounds.width() / width;
			float sy = (float)bounds.height() / height;
			for (int i = 0; i < tiles.size(); i++) {
				Rect r = rects.get(i);
				// E.g. bounds 500 wide for a 2000-wide image gives sx 0.25, so the tile at x 1024
				// starts 256 px right of bounds.left.
				dst.set(bounds.left + r.left * sx, bounds.top + r.top * sy, bounds.left + r.right * sx, bounds.top + r.bottom * sy);
				canvas.drawBitmap(tiles.get(i), null, dst, paint);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			return width;
		}

		@Override
		public int getIntrinsicHeight() {
			return height;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Always translucent, since the tiles may carry alpha.
			return PixelFormat.TRANSLUCENT;
		}
	}
	
	public static int dpToPx(int dp) {
		float density = MApplication.getAppContext().getResources().getDisplayMetrics().density;
		// E.g. 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * density);
	}
	
	/**
	 * Enables or disables every view inside the group, at any depth (not the group itself).
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}
	}
	
	/**
	 * The child view currently showing the adapter's item at position (header views not counted),
	 * or null when that item is scrolled off screen.
	 */
	public static View getLiveListChild(ListView list, int position) {
		// Children exist only for visible rows, headers included, so the position is shifted by
		// both. E.g. position 5 with 1 header and first visible 4 gives child 2.
		int index = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
		if (index < 0 || index >= list.getChildCount()) return null;
		return list.getChildAt(index);
	}
	
	/**
	 * Fits an image of width x height inside a box of boxWidth x boxHeight keeping its aspect
	 * ratio: factor is the scale, x and y the scaled image size.
	 */
	public static Embed embed(int boxWidth, int boxHeight, int width, int height) {
		Embed e = new Embed();
		// An empty or invalid image gets factor 1 and size 0 x 0, which avoids a division by zero.
		if (width <= 0 || height <= 0) {
			e.factor = 1.0f;
			return e;
		}
		// The smaller ratio wins so both sides fit: a 400 x 200 image in a 100 x 100 box gets
		// 0.25, giving 100 x 50.
		e.factor = Math.min((float)boxWidth / width, (float)boxHeight / height);
		e.x = width * e.factor;
		e.y = height * e.factor;
		return e;
	}
	
	/**
	 * Setting a background resource replaces the view's padding with the drawable's; this keeps it.
	 */
	public static void setViewBackgroundWithoutResettingPadding(View v, int drawableId) {
		int left = v.getPaddingLeft();
		int top = v.getPaddingTop();
		int right = v.getPaddingRight();
		int bottom = v.getPaddingBottom();
		v.setBackgroundResource(drawableId);
		v.setPadding(left, top, right, bottom);
	}
	
	/**
	 * Decodes the stream (and closes it) with the largest power of two sample size that still
	 * leaves the bitmap at least reqWidth x reqHeight. Returns null for a null stream or data that
	 * is not an image.
	 */
	public static Bitmap decodeBitmap(InputStream stream, int reqWidth, int reqHeight) {
		if (stream == null) return null;
		// Buffered in full, because the data is decoded twice.
		ByteArray bytes = byteArrayFromStream(stream);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the size and allocates no pixels.
		BitmapFactory.decodeByteArray(bytes.array, 0, bytes.count, options);
		// Data that is not an image reports no positive size.
		if (options.outWidth <= 0 || options.outHeight <= 0) return null;
		
		int sampleSize = 1;
		// Doubles while the next halving still meets both sizes. E.g. 3000 x 2000 with 700 x 400
		// wanted gives 2 (1500 x 1000), then 4 (750 x 500); 8 would give 375 wide, so 4 is used.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(bytes.array, 0, bytes.count, options);
	}
}
