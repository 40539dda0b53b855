/*
 * Loads bitmaps from the app's assets, optionally resized to an exact size. While
 * GameActivity.instance exists, its asset manager is used. Otherwise the context from setContext
 * is used, so setContext must run before any load made without that activity.
 */
package managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import common.F;

import engine.GameActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps from asset paths (e.g. "images/icon_cash.png"). Each call decodes a new bitmap; callers
 * that keep images cache them (drawables.Image.fromCache).
 */
public class ResourceManager {
	private static Context context;

	public static void setContext(Context context) {
		// Prefers the application context and falls back to the given one when that returns null.
		ResourceManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private static AssetManager getAssets() {
		if (GameActivity.instance != null) return GameActivity.instance.getAssets();
		return context != null ? context.getAssets() : null;
	}

	// Null when the asset is missing.
	public static Bitmap getBitmapUnscaled(String assetPath) {
		AssetManager assets = getAssets();
		if (assets == null || assetPath == null) return null;
		InputStream in = null;
		try {
			in = assets.open(assetPath);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			F.debug("missing asset " + assetPath);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap getBitmap(String assetPath, int width, int height) {
		Bitmap bitmap = getBitmapUnscaled(assetPath);
		// The decoded bitmap itself is returned when it already has the requested size (for
		// example, a 64x64 image asked for at 64x64). Otherwise a filtered, scaled copy is made.
		if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) return bitmap;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
