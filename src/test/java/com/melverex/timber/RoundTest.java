/*
 * Robolectric tests of one round, each starting from play(), which opens the game and taps Play.
 * They check what the first chop changes, how the sections slide into place, how the round ends on
 * a branch, that a plain section always follows a branch, and the time bar's cap and drain. They
 * also cover the twenty seconds the ad gives, the best score, and the interstitial shown every
 * third game over.
 */
package com.melverex.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {

	static MainGame play() {
		MainGame game = Host.start();
		Host.tap(game, game.btn_Play);
		return game;
	}

	@Test
	public void aRoundScoresThenEndsOnABranch() {
		MainGame game = play();
		assertEquals(game.GAMEPLAY, game.state);
		// After Play the state is GAMEPLAY, but notstarted stays true until the first chop.
		assertTrue(game.notstarted);

		// Picks a side that has a branch somewhere in the tree, preferring the left.
		int branch = game.tree_sections.indexOf(game.TREE_LEFT) >= 0 ? game.TREE_LEFT : game.TREE_RIGHT;
		int height = game.tree[game.TREE_LEFT].getHeight();
		int second = game.tree_sections_y.get(1);
		// The down event alone makes the chop. It sets the chopping pose on the touched side,
		// scores 1, sets time_left to 51.5, and moves section 0 to where section 1 was.
		Host.touch(game, MotionEvent.ACTION_DOWN, branch == game.TREE_LEFT ? 1 : game.ScreenWidth() - 1, 100);
		assertEquals(branch == game.TREE_LEFT ? game.MAN_LEFT_TIMBER : game.MAN_RIGHT_TIMBER, game.man_state);
		assertEquals(1, game.score);
		assertEquals(51.5f, game.time_left, 0.001f);
		assertEquals(second, (int) game.tree_sections_y.get(0));
		// Lifting the finger puts the man back in his standing pose on the same side.
		Host.touch(game, MotionEvent.ACTION_UP, branch == game.TREE_LEFT ? 1 : game.ScreenWidth() - 1, 100);
		assertEquals(branch == game.TREE_LEFT ? game.MAN_LEFT : game.MAN_RIGHT, game.man_state);

		// The sections fall into place as the steps go
		Host.frames(3);
		// After three frames, the lowest section settles one section height above tree_start, and
		// the bar drains 0.2 per frame: 51.5 - 0.6 = 50.9.
		assertEquals(game.tree_start - height, (int) game.tree_sections_y.get(0));
		assertEquals(51.5f - 3 * 0.2f, game.time_left, 0.001f);

		// After the round ends on the branch, the score is expected to have grown by
		// indexOf(branch) - 1. For example, a branch at index 4 gives three more points.
		int score = game.score + game.tree_sections.indexOf(branch) - 1;
		Host.loseRound(game);
		assertTrue(game.game_over);
		assertEquals(score, game.score);
		assertEquals(game.SHOWDIALOG, game.state);
	}

	@Test
	public void aBranchIsAlwaysFollowedByAPlainSection() {
		MainGame game = play();
		// 200 extra sections give both sides a branch, so that the following-section rule is
		// checked on both.
		for (int i = 0; i < 200; i++) game.PushTreeSection();
		assertTrue(game.tree_sections.contains(game.TREE_LEFT) && game.tree_sections.contains(game.TREE_RIGHT));
		for (int i = 0; i < game.tree_sections.size() - 1; i++) {
			if (game.tree_sections.get(i) != game.TREE_CENTER) assertEquals(game.TREE_CENTER, (int) game.tree_sections.get(i + 1));
		}
	}

	@Test
	public void theTimeBarStopsAt100DrainsFasterFrom100PointsAndEndsTheRoundWhenEmpty() {
		MainGame game = play();
		game.time_left = 100;
		Host.chop(game, game.tree_sections.get(1) == game.TREE_CENTER ? game.TREE_LEFT : game.TREE_RIGHT);
		// A chop on a full bar keeps time_left capped at 100.
		assertEquals(100f, game.time_left, 0.001f);

		game.score = 100;
		Host.frames(1);
		// At a score of 100 the drain rises from 0.2 to 0.3 per frame.
		assertEquals(100f - 0.3f, game.time_left, 0.001f);

		game.time_left = 0.5f;
		Host.frames(1);
		// With 0.5 left on the bar, a single frame ends the round.
		assertTrue(game.game_over);
	}

	@Test
	public void theAdGivesTwentySecondsAndPlayGoesOn() {
		MainGame game = play();
		Host.loseRound(game);
		float time = game.time_left;
		// Answering yes to the dialog adds 20 to time_left, clears game_over and returns the game
		// to GAMEPLAY.
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(game.GAMEPLAY, game.state);
		assertFalse(game.game_over);
		assertEquals(time + 20, game.time_left, 0.001f);
		Host.frames(game.gameover_delay + 2);
		// The frames after the game-over delay must not end the round again.
		assertEquals(game.GAMEPLAY, game.state);
	}

	@Test
	public void gameOverKeepsTheBestScoreAndShowsTheInterstitialEveryThirdTime() {
		MainGame game = play();
		Host.gameOver(game);
		assertEquals(game.GAMEOVER, game.state);
		int best = game.score;
		assertEquals(best, game.best_score);

		// A lower score: one chop, then the bar runs out
		Host.tap(game, game.btn_Replay);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(0, game.score);
		Host.chop(game, game.TREE_LEFT);
		// 300 frames are ten seconds at 30 frames a second, enough to empty the bar after a single
		// chop.
		Host.frames(300);
		Host.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, game.score);
		assertEquals(Math.max(best, 1), game.best_score);
		// The second game over in a row starts no activity, so no interstitial is shown.
		assertNull(shadowOf(game).getNextStartedActivity());

		Host.tap(game, game.btn_Replay);
		Host.gameOver(game);
		// The third game over starts Mobile Ads' AdActivity, which shows the interstitial.
		assertEquals("com.google.android.gms.ads.AdActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		Host.tap(game, game.btn_Home);
		assertEquals(game.MENU, game.state);
	}
}
