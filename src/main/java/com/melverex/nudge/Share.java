package com.melverex.nudge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a screenshot: stores it as a PNG that ScreenshotProvider hands to the app that the player picks. */
public class Share {

	public static void share_screenshot(Activity activity, Bitmap bitmap) {
		try (FileOutputStream out = new FileOutputStream(ScreenshotProvider.file(activity))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e("Share", "The screenshot could not be stored", e);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND)
				.setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + activity.getPackageName() + ScreenshotProvider.AUTHORITY))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
