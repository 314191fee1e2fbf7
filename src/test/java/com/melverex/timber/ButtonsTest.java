/*
 * Robolectric tests that tap the menu and game-over buttons through Host and check what each one
 * does: the intent it starts, the state it leads to, the toast it shows, or whether the activity
 * finishes. gameOver() builds on RoundTest.play() and Host.gameOver(), so each test starts from a
 * fresh MainGame in the state it needs. The last test drives the activity's lifecycle through
 * Host.controller to follow the leaderboard sign-in.
 */
package com.melverex.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.melverex.nudge.LeaderboardManager;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

	/**
	 * Starts the game, taps Play, loses the round and answers no to the "Need more time?" dialog,
	 * which leaves the game on its game-over screen.
	 */
	static MainGame gameOver() {
		MainGame game = RoundTest.play();
		Host.gameOver(game);
		return game;
	}

	@Test
	public void shareHandsAPictureOfThePlayScreenToTheChooser() throws Exception {
		MainGame game = gameOver();
		Host.tap(game, game.btn_Share);

		// Intent.createChooser wraps the ACTION_SEND intent as the chooser's EXTRA_INTENT, so the
		// send intent has to be unwrapped before its type and stream can be checked.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// Reads the stream back through the content resolver, the same way the receiving app
		// would. The PNG that was stored must decode to exactly the size of the game's view, not
		// the whole window with the banner.
		try (InputStream png = game.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
			Bitmap picture = BitmapFactory.decodeStream(png);
			assertEquals(game.ScreenWidth(), picture.getWidth());
			assertEquals(game.ScreenHeight(), picture.getHeight());
		}
		// Sharing must leave the game on its game-over screen.
		assertEquals(game.GAMEOVER, game.state);
	}

	@Test
	public void highscoresOpensTheLeaderboard() {
		MainGame game = Host.start();
		Host.tap(game, game.btn_Highscores);
		Intent leaderboard = shadowOf(game).getNextStartedActivity();
		// The leaderboard intent is only started while the client is connected; otherwise
		// OpenLeaderboard only reconnects. This check therefore also shows that sign-in has
		// succeeded by the time the game is started.
		assertEquals(game.getString(R.string.leaderboard_id), leaderboard.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void rateOpensTheMarketOrToastsWithoutOne() {
		MainGame game = Host.start();
		Host.tap(game, game.btn_Rate);
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.melverex.timber"), market.getData());

		// From here on, Robolectric throws when no activity resolves a started intent, so the
		// second Rate tap has no market to open and must fall back to the toast.
		shadowOf(game.getApplication()).checkActivities(true);
		Host.tap(game, game.btn_Rate);
		assertEquals(game.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAndBackOnTheMenuCloseTheGame() {
		MainGame game = Host.start();
		Host.tap(game, game.btn_Exit);
		assertTrue(game.isFinishing());

		// The first activity is finishing, so a new one is started to test Back.
		game = Host.start();
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backDuringPlayAndOnGameOverGoesToTheMenuAndOnTheDialogToGameOver() {
		MainGame game = RoundTest.play();
		game.onBackPressed();
		assertEquals(game.MENU, game.state);

		// Back on the "Need more time?" dialog is a no
		game = RoundTest.play();
		Host.loseRound(game);
		// Back on the dialog counts as a no, but the game only reaches GAMEOVER after one more
		// frame.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		Host.frames(1);
		assertEquals(game.GAMEOVER, game.state);

		game = gameOver();
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		// Back on the game-over screen goes to the menu and must not finish the activity, unlike
		// Back on the menu.
		assertFalse(game.isFinishing());
	}

	@Test
	public void aScoreReachesTheLeaderboardAfterAStopAndAStart() {
		// Clears the best scores recorded for each leaderboard id, so the last check only sees the
		// score this test submits.
		Games.Leaderboards.best.clear();
		MainGame game = Host.start();
		int toasts = ShadowToast.shownToastCount();

		// Stopped, the player is signed out: the start signs in again
		Host.controller.pause().stop().restart().resume();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		Host.controller.pause().stop();
		// A RESULT_OK for RC_SIGN_IN signs in again even while the activity is stopped, which adds
		// a second toast.
		game.onActivityResult(LeaderboardManager.RC_SIGN_IN, Activity.RESULT_OK, null);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		Host.controller.restart().resume();

		Host.tap(game, game.btn_Play);
		Host.gameOver(game);
		// updateScore submits only while the client is connected, so this equality shows that the
		// client is still connected after the last restart.
		assertEquals(game.score, (long) Games.Leaderboards.best.get(game.getString(R.string.leaderboard_id)));
	}
}
