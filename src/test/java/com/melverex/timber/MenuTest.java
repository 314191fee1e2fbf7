/*
 * Robolectric tests of the screen the game opens on: its state, orientation, button layout, pixel
 * colours in a whole-window screenshot, sign-in toast and loaded sounds. A second test shows that
 * sign-in reports its error toast when there is no network.
 */
package com.melverex.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void opensOnTheMenuWithItsButtonsBannerSignInAndSounds() {
		MainGame game = Host.start();

		assertEquals(game.MENU, game.state);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		// Rate, Highscores and Exit must sit in a row, left to right. Play must be above
		// Highscores, and Exit's bottom edge must stay within the game's view.
		assertTrue(game.btn_Rate.x < game.btn_Highscores.x && game.btn_Highscores.x < game.btn_Exit.x);
		assertTrue(game.btn_Play.y < game.btn_Highscores.y && game.btn_Exit.y + game.btn_Exit.getHeight() <= game.ScreenHeight());

		// Sky above, ground below, and the banner's loaded ad under the game
		Bitmap screen = Host.screenshot(game);
		assertEquals(game.getColor(R.color.blue), screen.getPixel(game.ScreenWidth() / 2, 1));
		assertEquals(game.Green_shader.getColor(), screen.getPixel(1, game.ScreenHeight() - 1));
		// The screenshot covers the decor view, so it is taller than the game's view. The bottom
		// row below the view is expected to be light grey.
		assertTrue(screen.getHeight() > game.ScreenHeight());
		assertEquals(Color.LTGRAY, screen.getPixel(1, screen.getHeight() - 1));

		assertEquals(game.getString(R.string.google_Play_signed_in_successfully), ShadowToast.getTextOfLatestToast());
		// Each sound id must be nonzero for the sound to count as loaded.
		assertTrue(game.sound_wood != 0 && game.sound_click != 0 && game.sound_gameover != 0);
		assertNotNull(game.music);
	}

	@Test
	public void offlineTheSignInToastsItsError() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the game must start with the sign-in error text as its latest
		// toast.
		shadowOf(network).setActiveNetworkInfo(null);
		MainGame game = Host.start();
		assertEquals(game.getString(R.string.google_Play_signed_in_error), ShadowToast.getTextOfLatestToast());
	}
}
