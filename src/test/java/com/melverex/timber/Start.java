package com.melverex.timber;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the game as Android does and plays it: -Dtaps="x,y x,y back no ..." touches those points of the screen,
 * presses Back, or answers the dialog (yes, no), with -Dframes frames between them; then writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void play() throws Exception {
		MainGame game = Host.start();
		// Ten frames pass between inputs unless -Dframes says otherwise.
		int frames = Integer.parseInt(System.getProperty("frames", "10"));
		report(game, "started");
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			// Splitting an empty taps property gives one empty string, which is skipped here.
			if (tap.isEmpty()) continue;
			AlertDialog dialog = shownDialog();
			if (tap.equals("back")) {
				// While the dialog shows, Back goes to it
				if (dialog != null) dialog.onBackPressed(); else game.onBackPressed();
			} else if (tap.equals("yes") || tap.equals("no")) {
				// With no dialog showing, yes and no do nothing.
				if (dialog != null) Host.answer(tap.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
			} else {
				String[] point = tap.split(",");
				// A point that is not in "x,y" form throws and ends the run.
				Host.tap(game, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
			}
			Host.frames(frames);
			report(game, tap);
		}
		if (shownDialog() != null) System.out.println("dialog: Need more time?");
		Bitmap screen = Host.screenshot(game);
		// The target directory must already exist, or this throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + screen.getWidth() + "x" + screen.getHeight() + " written to target/screen.png");
	}

	// The "Need more time?" dialog while it shows, else null
	static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Indexed by game.state, so the order must follow MainGame's state values.
	 */
	static final String[] STATES = {"MENU", "GAMEPLAY", "GAMEOVER", "SHOWDIALOG"};

	/**
	 * This holds the toast count at the last report, so only new toasts are reported.
	 */
	static int toasts;

	static void report(MainGame game, String what) {
		// This takes the started intent, so each start is reported once.
		Intent started = shadowOf(game).getNextStartedActivity();
		boolean toasted = ShadowToast.shownToastCount() > toasts;
		toasts = ShadowToast.shownToastCount();
		System.out.println(what + ": state " + STATES[game.state] + ", score " + game.score + ", time " + game.time_left
				+ (game.isFinishing() ? ", finished" : "")
				+ (started != null ? ", started " + started.toUri(0) : "")
				+ (toasted ? ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
	}
}
