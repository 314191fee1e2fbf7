package com.melverex.timber;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melverex.nudge.Button;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Android's part for MainGame under Robolectric: starts it as Android does, touches its screen and lets its frames pass. */
class Host {

	/**
	 * This is the controller of the game last built by start(); use it only after start().
	 */
	static ActivityController<MainGame> controller;

	static MainGame start() {
		// Robolectric's MediaPlayer knows no media until it is told about them
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainGame.class).setup();
		// One frame lets the first step run after setup, which has already laid out the view and
		// called Start.
		frames(1);
		return controller.get();
	}

	// The game loop steps 30 times a second
	static void frames(int count) {
		// This is 33 ms a frame, the same as Screen.FRAME; three frames take 99 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(count * (1000 / 30)));
	}

	static void touch(MainGame game, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		game.dispatchTouchEvent(event);
		// The event comes from a pool and must be returned after dispatch.
		event.recycle();
	}

	static void tap(MainGame game, float x, float y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
	}

	static void tap(MainGame game, Button button) {
		// The extra 1 px puts the touch inside the button rather than on its edge.
		tap(game, button.x + 1, button.y + 1);
	}

	// A touch on the half of the screen where a branch of this side would be
	static void chop(MainGame game, int side) {
		tap(game, side == game.TREE_LEFT ? 1 : game.ScreenWidth() - 1, game.ScreenHeight() / 2f);
	}

	// Chops under the lowest branch until it falls on the man, then lets the steps before the dialog pass
	static void loseRound(MainGame game) {
		int branch = game.TREE_CENTER;
		// This throws if no section has a branch.
		for (int i = 0; branch == game.TREE_CENTER; i++) branch = game.tree_sections.get(i);
		while (!game.game_over) chop(game, branch);
		// Two more frames than the delay make sure the dialog is up.
		frames(game.gameover_delay + 2);
	}

	// Loses the round and says no to the ad
	static void gameOver(MainGame game) {
		loseRound(game);
		answer(DialogInterface.BUTTON_NEGATIVE);
	}

	static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// What the player sees: the whole window, game and banner
	static Bitmap screenshot(MainGame game) {
		View window = game.getWindow().getDecorView();
		// The bitmap covers the whole window, so it includes the banner.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		return bitmap;
	}
}
