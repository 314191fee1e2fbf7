/*
 * Robolectric tests of the two switches on the menu. Sound must be switched on before clicks,
 * chops and the game-over sound play. Music, once switched on, must loop through a round, stop and
 * restart with a pause and resume along with the accelerometer listener, and stop at game over.
 */
package com.melverex.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	@Test
	public void theSoundSwitchLetsChopsClicksAndGameOverBeHeard() {
		MainGame game = RoundTest.play();
		ShadowSoundPool sounds = shadowOf(game.sp);
		Host.chop(game, game.TREE_LEFT);
		// Sound starts switched off, so a chop plays neither the click nor the wood sound.
		assertFalse(sounds.wasResourcePlayed(R.raw.click) || sounds.wasResourcePlayed(R.raw.wood));

		// Back leads to the menu, where the Sound switch is turned on before Play is tapped again.
		game.onBackPressed();
		Host.tap(game, game.btn_Sound);
		Host.tap(game, game.btn_Play);
		assertTrue(sounds.wasResourcePlayed(R.raw.click));
		Host.loseRound(game);
		assertTrue(sounds.wasResourcePlayed(R.raw.wood));
		assertTrue(sounds.wasResourcePlayed(R.raw.gameover));
	}

	@Test
	public void theMusicSwitchPlaysMusicThroughARoundAndItsPauseWhichStopsTheAccelerometerToo() {
		MainGame game = Host.start();
		Host.tap(game, game.btn_Music);
		Host.tap(game, game.btn_Play);
		assertTrue(game.music.isPlaying() && game.music.isLooping());

		// A pause stops the music and the accelerometer, and the resume starts both again
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		// Screen registers the accelerometer listener in onResume and removes it in onPause. That
		// is why there is one listener now, none after the pause, and one again after the resume.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		Host.controller.pause();
		assertFalse(game.music.isPlaying());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		Host.controller.resume();
		assertTrue(game.music.isPlaying());
		assertEquals(1, shadowOf(sensors).getListeners().size());

		Host.gameOver(game);
		// The music must stop at game over.
		assertFalse(game.music.isPlaying());
	}
}
