/*
 * A portrait tree-chopping game built as a small state machine over MENU, GAMEPLAY, GAMEOVER and
 * SHOWDIALOG, with Step, Draw and onTouch each branching on state. The tree is kept as two
 * parallel lists: section kinds and their y positions. A tap on one half of the screen chops the
 * lowest section, appends a new one on top and adds time, while Step drains the timer and slides
 * the sections down into place. Once game_over has held for a few frames, a rewarded-ad dialog
 * either restores time or ends the run through GameOver, which submits the score and paces
 * interstitial ads. Start builds every paint, sprite and button that Draw and onTouch read.
 */
package com.melverex.timber;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.melverex.nudge.Button;
import com.melverex.nudge.LeaderboardManager;
import com.melverex.nudge.Screen;
import com.melverex.nudge.Share;
import com.melverex.nudge.Sprite;

import java.util.ArrayList;

/**
 * Registered in onCreate as its own rewarded-video listener, so the onRewarded callbacks at the
 * end of the class drive the continue-after-death flow.
 */
public class MainGame extends Screen implements
		RewardedVideoAdListener {

	// Time bar

	int bar_width;
	/**
	 * Time bar geometry in pixels, set in Start from the screen size: width is 60% of screen
	 * width, height is 5% of screen height, and the top edge sits at 8% of screen height.
	 */
	int bar_height;
	int bar_y;
	/**
	 * Filled in GameOver from the leaderboard's top score, and shown as the "best" line on the
	 * game-over screen.
	 */
	int best_score;

	// Ad

	private InterstitialAd interstitial;
	/**
	 * Shared rewarded-video instance: loaded in StartGame and after each close, checked in
	 * openRewardDialog, and shown in openReward.
	 */
	private RewardedVideoAd rewardedVideoAd;

    AlertDialog dialog;
    AlertDialog.Builder builder;

	/**
	 * Cleared when a video opens and set by onRewarded; onRewardedVideoAdClosed reads it to choose
	 * between resuming the run and calling GameOver.
	 */
	boolean isRewardEarned;
	LeaderboardManager leaderboardmanager;

	Paint Title_Paint = new Paint();
	Paint Title_stroke = new Paint();
	Paint Score_Paint = new Paint();
	Paint SubTitle_Paint = new Paint();
	Paint Gameover_Score_Paint = new Paint();
	Paint Instruction_Paint = new Paint();

	/**
	 * Green_shader uses the same colour as the title fill and paints the ground strip in Draw.
	 */
	Paint Blue_shader = new Paint();
	Paint Green_shader = new Paint();
	Paint White_shader = new Paint();
	Paint Red_shader = new Paint();
	Paint transparent_black_shader = new Paint();

	// Game States

	final int MENU = 0;
	/**
	 * SHOWDIALOG is entered only through openRewardDialog; Step, Draw, onTouch and BackPressed
	 * have no branch for it, so the game stays frozen behind the dialog until a callback sets
	 * state again.
	 */
	final int GAMEPLAY = 1;
	final int GAMEOVER = 2;
	final int SHOWDIALOG = 3;

	int state = MENU;
	int score;

	/**
	 * True from StartGame until the first tap of a run. While it holds, Step neither slides
	 * sections nor drains time, and Draw shows the tap-to-start prompt.
	 */
	boolean notstarted = true;
	boolean firstTimerUpdateRemoved = false;

	// Sound

	SoundPool sp;
	int sound_click;
	int sound_wood;
	int sound_gameover;

	MediaPlayer music;
	/**
	 * Both flags start true, so effects and music stay silent until the player turns them on from
	 * the menu buttons.
	 */
	boolean sound_muted = true; // Player's preference
	boolean music_muted = true; // Player's preference
	/**
	 * Set by onPause only when it silences music the player had on, so onResume can turn it back
	 * on.
	 */
	boolean musicpaused = false;

	/**
	 * Incremented by each GameOver and compared against the ad_shows_every_X_gameovers resource;
	 * the AdListener set in openAd resets it to 0 whenever an interstitial finishes loading.
	 */
	int ad_counter = 0;
	// Images

	Sprite wall_sprite;

	Sprite cloud1;
	Sprite cloud2;

	Sprite music_on;
	Sprite music_off;
	Sprite sound_on;
	Sprite sound_off;

	Sprite tree1;
	Sprite tree2;
	/**
	 * The ground strip is the bottom 25% of the screen.
	 */
	int ground_height;
	/**
	 * Y of the base trunk and the line that tree sections stack upward from. Example: a screen
	 * height of 2000 gives ground_height 500 and tree_start 2000 - 400 = 1600.
	 */
	int tree_start;

	/**
	 * Indexes into tree[] and values stored in tree_sections. LEFT and RIGHT are branch sections
	 * that kill a player on that side, CENTER is plain, and BOTTOM is drawn only as the base
	 * trunk. PushTreeSection depends on LEFT and RIGHT being adjacent numbers.
	 */
	final int TREE_BOTTOM = 0;
	final int TREE_CENTER = 1;
	final int TREE_LEFT = 2;
	final int TREE_RIGHT = 3;
	Sprite[] tree = new Sprite[4];

	/**
	 * Index 0 is the lowest section, the next one to be chopped, and tree_sections_y holds its top
	 * y. Both lists are removed from at index 0 and appended at the end together, so they keep the
	 * same length.
	 */
	ArrayList<Integer> tree_sections = new ArrayList<Integer>();
	ArrayList<Integer> tree_sections_y = new ArrayList<Integer>();

	/**
	 * The TIMBER poses are held while a finger is down: ACTION_DOWN sets one, and ACTION_UP
	 * returns to the idle pose on the same side. Draw uses the side to place either the man or the
	 * rip sprite.
	 */
	final int MAN_LEFT = 0;
	final int MAN_LEFT_TIMBER = 1;
	final int MAN_RIGHT = 2;
	final int MAN_RIGHT_TIMBER = 3;

	int man_state = MAN_LEFT;

	Sprite man_left;
	Sprite man_left_timber;
	Sprite man_right;
	Sprite man_right_timber;
	/**
	 * Measured on a 0 to 100 scale, with the bar fill equal to time_left/100 of bar_width. A run
	 * starts at 50, gains 1.5 per chop while below 100 and 20 per reward, and drains each Step.
	 */
	float time_left = 50;

	Sprite rip;
	Sprite mud;

	// Buttons

	Button btn_Play;
	Button btn_Rate;
	Button btn_Highscores;
	Button btn_Exit;
	Button btn_Replay;
	Button btn_Home;
	Button btn_Share;
	Button btn_Music;
	Button btn_Sound;

	/**
	 * Step counts consecutive frames with game_over set. When the count exceeds gameover_delay,
	 * which happens on the sixth such frame here, it opens the reward dialog, so the death pose
	 * stays visible briefly first.
	 */
	int gameover_counter = 0;
	boolean game_over = false;
	int gameover_delay = 5;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		initialiseAccelerometer();


		// The interstitial is only created here; GameOver loads it and openAd shows it.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));


		// Reward Ad

		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		// From here on, this activity receives the rewarded-video lifecycle through the callback
		// methods at the end of the class.
		rewardedVideoAd.setRewardedVideoAdListener(this);


		// Show Ad

		showBanner(true);

		// Leaderboards Setup

		leaderboardmanager = new LeaderboardManager(this,getResources().getString(R.string.app_id));
		// Signs in with the error and success messages to show, plus the single leaderboard id
		// used by GameOver and the highscores button.
		leaderboardmanager.LogIn(getResources().getString(R.string.google_Play_signed_in_error),getResources().getString(R.string.google_Play_signed_in_successfully), new String[]{getResources().getString(R.string.leaderboard_id)});


		// Load Sound Effects

		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The previous line makes the volume keys control the music stream, which is the stream
		// this pool of up to 5 simultaneous effect streams plays on.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		sound_wood = sp.load(activity, R.raw.wood, 1);
		sound_click = sp.load(activity, R.raw.click, 1);
		sound_gameover = sp.load(activity, R.raw.gameover, 1);

		// Created here so StopMusic has a player even before the first run; PlayMusic replaces it
		// with a fresh player each time it plays.
		music = MediaPlayer.create(activity, R.raw.music);
	}


	/**
	 * Ad SDK calls are posted to the UI thread. Whether or not an ad is ready to show, the
	 * listener installed here applies to later loads: each successful load resets ad_counter to 0.
	 */
	public void openAd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(interstitial.isLoaded()) {
					interstitial.show();
				}

				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						ad_counter = 0;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						Log.e("onAdFailedToLoad", loadAdError.getCode()+"");
					}
				});
			}
		});
	}

	/**
	 * Does nothing when no video has loaded yet.
	 */
	public void openReward() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (rewardedVideoAd.isLoaded()) {
					rewardedVideoAd.show();
				}
			}
		});
	}


	/**
	 * Requested at the start of every run and after every video closes, so openRewardDialog is
	 * likely to find an ad ready when the player dies.
	 */
	private void loadRewardedVideoAd() {
		rewardedVideoAd.loadAd(
				getResources().getString(R.string.RewordAd_unit_id),
				new AdRequest.Builder().build());
	}

	/**
	 * Everything here is sized from the screen dimensions or dp, so sprites and buttons scale with
	 * the device; Draw and onTouch assume all these fields are set.
	 */
	@Override
	public void Start() {
		super.Start();

		// Load Fonts

		Typeface TitleFont = Typeface.createFromAsset(getAssets(), "SCRIPTBL.TTF");
		Typeface InstructionFont = Typeface.createFromAsset(getAssets(), "forte.ttf");

		// Font Paints

		Title_stroke.setTextSize(dpToPx(65));
		// The stroke paint matches the title paint's size and font, so drawing it first and the
		// fill second gives the title a white outline.
		Title_stroke.setAntiAlias(true);
		Title_stroke.setStrokeWidth(dpToPx(3));
		Title_stroke.setColor(getResources().getColor(R.color.white));
		Title_stroke.setTypeface(TitleFont);
		Title_stroke.setStyle(Paint.Style.STROKE);
		Title_stroke.setStrokeJoin(Paint.Join.ROUND);
		Title_stroke.setStrokeMiter(10);

		Title_Paint.setTextSize(dpToPx(65));
		Title_Paint.setAntiAlias(true);
		Title_Paint.setColor(Color.parseColor("#aaad99"));
		Title_Paint.setTypeface(TitleFont);

		Score_Paint.setTextSize(dpToPx(38));
		Score_Paint.setAntiAlias(true);
		Score_Paint.setColor(getResources().getColor(R.color.white));
		Score_Paint.setTypeface(TitleFont);

		SubTitle_Paint.setTextSize(dpToPx(30));
		SubTitle_Paint.setAntiAlias(true);
		SubTitle_Paint.setColor(getResources().getColor(R.color.white));
		SubTitle_Paint.setTypeface(TitleFont);

		Gameover_Score_Paint.setTextSize(dpToPx(50));
		Gameover_Score_Paint.setAntiAlias(true);
		Gameover_Score_Paint.setColor(getResources().getColor(R.color.black));
		Gameover_Score_Paint.setTypeface(TitleFont);

		Instruction_Paint.setTextSize(dpToPx(38));
		Instruction_Paint.setAntiAlias(true);
		Instruction_Paint.setColor(getResources().getColor(R.color.white));
		Instruction_Paint.setTypeface(InstructionFont);

		// Background Colors

		Blue_shader.setColor(getResources().getColor(R.color.blue));
		Green_shader.setColor(Color.parseColor("#aaad99"));
		White_shader.setColor(getResources().getColor(R.color.white));
		Red_shader.setColor(getResources().getColor(R.color.red));
		transparent_black_shader.setColor(getResources().getColor(R.color.transparent_black));

		// Sprites

		ground_height = (int)(ScreenHeight()*0.25f);
		// Ground height must be computed before this line and before the bottom-row buttons, which
		// are all centred vertically on the ground strip.
		tree_start = (int)(ScreenHeight() - ground_height*0.8f);

		wall_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.wall), ScreenHeight()*0.08f,true);

		music_on = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_on), ScreenWidth()*0.1f);
		music_off = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_off), ScreenWidth()*0.1f);
		sound_off = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off), ScreenWidth()*0.1f);
		sound_on = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on), ScreenWidth()*0.1f);

		tree1 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.tree1), ScreenHeight()*0.35f,true);
		tree2 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.tree2), ScreenHeight()*0.35f,true);

		// All four sections share one width so they stack flush. PushTreeSection, fillTree and
		// Step use tree[TREE_LEFT]'s height as the height of every section.
		tree[TREE_BOTTOM] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.main_tree1), ScreenWidth()*0.90f);
		tree[TREE_CENTER] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.main_tree2), ScreenWidth()*0.90f);
		tree[TREE_LEFT]= new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.main_tree3), ScreenWidth()*0.90f);
		tree[TREE_RIGHT]= new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.main_tree4), ScreenWidth()*0.90f);

		// Buttons

		btn_Play = new Button(getResources().getString(R.string.Play), ScreenWidth()/15, InstructionFont, getResources().getColor(R.color.black), ScreenWidth()/2, ScreenHeight()*0.45f, this, false);
		// x can only be set after construction, once the button's width is known, to centre it
		// horizontally.
		btn_Play.x = ScreenWidth()/2 - btn_Play.getWidth()/2;

		btn_Rate = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.rate), ScreenWidth()*0.17f), 0, 0, this, false);
		// The menu row places Rate 2.2 widths left of centre, Highscores centred and Exit 1.2
		// widths right of centre. Each is centred vertically on the ground strip through y =
		// screen height - ground/2 - half the button height.
		btn_Rate.x = ScreenWidth()/2 - btn_Rate.getWidth()*2.2f;
		btn_Rate.y = ScreenHeight() - ground_height/2 - btn_Rate.getHeight()/2;

		btn_Highscores = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.highscore), ScreenWidth()*0.17f), 0, ScreenHeight()*0.63f, this, false);
		btn_Highscores.x = ScreenWidth()/2 - btn_Highscores.getWidth()/2;
		btn_Highscores.y = ScreenHeight() - ground_height/2 - btn_Highscores.getHeight()/2;

		btn_Exit = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit), ScreenWidth()*0.17f), 0, 0, this, false);
		btn_Exit.x = ScreenWidth()/2 + btn_Exit.getWidth()*1.2f;
		btn_Exit.y = ScreenHeight() - ground_height/2 - btn_Exit.getHeight()/2;

		btn_Home = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.home), ScreenWidth()*0.15f), 0, 0, this, false);
		// Home and Replay reuse the Rate and Exit widths for their x offsets, so they sit in the
		// same slots as the menu row.
		btn_Home.x = ScreenWidth()/2 - btn_Rate.getWidth()*2.2f;
		btn_Home.y = ScreenHeight() - ground_height/2 - btn_Home.getHeight()/2;

		btn_Replay = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay), ScreenWidth()*0.13f), 0, 0, this, false);
		btn_Replay.x = ScreenWidth()/2 + btn_Exit.getWidth()*1.2f;
		btn_Replay.y = ScreenHeight() - ground_height/2 - btn_Replay.getHeight()/2;

		btn_Share = new Button(getResources().getString(R.string.Share), 35, InstructionFont, getResources().getColor(R.color.black), 0, 0, this, false);
		btn_Share.x = ScreenWidth()/2 - btn_Share.getWidth()/2;
		btn_Share.y = ScreenHeight() - ground_height/2 - btn_Share.getHeight()/2;

		// These buttons act only as hit areas; Draw paints music_on or music_off (and sound_on or
		// sound_off) at their x and y, according to the mute flags.
		btn_Music = new Button(music_on, ScreenWidth()*0.76f, ScreenHeight()*0.02f, this, false);
		btn_Sound = new Button(sound_on, ScreenWidth()*0.88f, ScreenHeight()*0.02f, this, false);

		// Gameplay

		bar_width = (int)(ScreenWidth()*0.6f);
		// For example, on a 1080x2000 screen the bar is 648 wide, 100 tall and starts at y 160.
		bar_height = (int)(ScreenHeight()*0.05f);
		bar_y = (int)(ScreenHeight()*0.08f);

		// The right-side poses are the same two images, mirrored horizontally below.
		man_left = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.man1), ScreenWidth()*0.50f);
		man_left_timber = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.man2), ScreenWidth()*0.50f);
		man_right = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.man1), ScreenWidth()*0.50f);
		man_right_timber = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.man2), ScreenWidth()*0.50f);
		man_right.flip(Sprite.HORIZONTAL);
		man_right_timber.flip(Sprite.HORIZONTAL);

		rip = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.rip), ScreenWidth()*0.20f);
		mud = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.mud), ScreenWidth()*0.40f);

		cloud1 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.cloud1), ScreenWidth()*0.3f);
		cloud2 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.cloud2), ScreenWidth()*0.25f);
		setOrigin(1);
	}

	@Override
	public synchronized void onAccelerometer (PointF tilts) {

	}

	/**
	 * Back from gameplay goes to the menu and stops music; back from the menu exits; back from
	 * game over returns to the menu. Back is ignored while the reward dialog is up.
	 */
	@Override
	public synchronized void BackPressed() {
		if(state==GAMEPLAY) {
			StopMusic();
			state = MENU;
		} else if (state == MENU) {
			// Back
			StopMusic();
			Exit();
		} else if (state == GAMEOVER) {
			state = MENU;
		}
	}

	/**
	 * Buttons highlight on ACTION_DOWN and act on ACTION_UP only if the release is still inside
	 * them, so sliding off a button cancels it.
	 */
	@Override
	public synchronized void onTouch(float x, float y, MotionEvent event) {

		// Buttons

		if(state==MENU){
			// Pressed

			if(event.getAction()==MotionEvent.ACTION_DOWN){
				// Highscores is live only when the app_id string is non-empty, which matches Draw,
				// where the button is hidden otherwise.
				if(btn_Play.isTouched(event))
					btn_Play.Highlight(getResources().getColor(R.color.red));

				if(getResources().getString(R.string.app_id).length() > 0) {
					if (btn_Highscores.isTouched(event))
						btn_Highscores.Highlight(getResources().getColor(R.color.red));
				}
				if(btn_Exit.isTouched(event))
					btn_Exit.Highlight(getResources().getColor(R.color.red));
				if(btn_Rate.isTouched(event))
					btn_Rate.Highlight(getResources().getColor(R.color.red));
			}
			// Released
			if(event.getAction()==MotionEvent.ACTION_UP){
				// Every highlight is cleared on any release, so a highlight never sticks after the
				// finger slides away.
				btn_Play.LowLight();btn_Rate.LowLight();
				if(getResources().getString(R.string.app_id).length() > 0) {
					btn_Highscores.LowLight();
				}
				btn_Exit.LowLight();

				// Exit plays no click, while the other buttons play the click effect when it has
				// loaded and sound is on.
				if(btn_Play.isTouched(event)) {
					if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
					StartGame();
				}
				if(getResources().getString(R.string.app_id).length() > 0) {
					if (btn_Highscores.isTouched(event)) {
						if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
						leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
					}
				}
				if(btn_Rate.isTouched(event)) {
					if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
					Rate();
				}
				if(btn_Exit.isTouched(event)) {
					Exit();
				}
				if(btn_Music.isTouched(event)) {
					if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
					toggleMusic();
				}
				if(btn_Sound.isTouched(event)) {
					if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
					toggleSoundFx();
				}
			}
		} else if(state==GAMEOVER){

			// Pressed

			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(btn_Home.isTouched(event))
					btn_Home.Highlight(getResources().getColor(R.color.red));
				if(btn_Share.isTouched(event))
					btn_Share.Highlight(getResources().getColor(R.color.red));
				if(btn_Replay.isTouched(event))
					btn_Replay.Highlight(getResources().getColor(R.color.red));
			}
			// Released
			if(event.getAction()==MotionEvent.ACTION_UP){
				btn_Home.LowLight();
				btn_Replay.LowLight();
				btn_Share.LowLight();

				if(btn_Home.isTouched(event)) {
					state = MENU;
					if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
				}

				if(btn_Share.isTouched(event)) {
					share(GAMEPLAY);
					if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
				}

				if(btn_Replay.isTouched(event)) {
					StartGame();
					if(sound_click!=0 && !sound_muted) sp.play(sound_click, 1, 1, 0, 0, 1);
				}
			}
		} else if(state==GAMEPLAY) {

			// Pressed

			if(event.getAction()==MotionEvent.ACTION_DOWN) {
				// The first tap both starts the timer and counts as a chop.
				if(notstarted) {
					notstarted = false;
					firstTimerUpdateRemoved = false;
				}

				if(!game_over) {
					// Tapping the right half chops from the right. A branch in the bottom section
					// on the tapped side kills the player with no chop. Otherwise the bottom
					// section is removed, and if the new bottom has a branch on that side it lands
					// on the player. Example: sections [CENTER, RIGHT, ...] with a right tap pass
					// the first check, get popped, then find RIGHT at index 0, so the run ends.
					// game_over is set but state stays GAMEPLAY until Step's delay runs out.
					if(event.getX()>ScreenWidth()/2){
						man_state = MAN_RIGHT_TIMBER;

						// Check for right side
						if (tree_sections.get(0) == TREE_RIGHT) {
							// Branch on the right side hits the player
							game_over = true;
							if(sound_gameover!=0 && !sound_muted) sp.play(sound_gameover, 1, 1, 0, 0, 1);

						} else {
							popTreeSection();
							if(tree_sections.get(0) == TREE_RIGHT) {
								// Branch on the right side hits the player
								game_over = true;
								if(sound_gameover!=0 && !sound_muted) sp.play(sound_gameover, 1, 1, 0, 0, 1);

							} else {
								score += score_increment;
								if(sound_wood!=0 && !sound_muted) sp.play(sound_wood, 1, 1, 0, 0, 1);
							}


						}
					} else {
						man_state = MAN_LEFT_TIMBER;
						// Check for left side
						if (tree_sections.get(0) == TREE_LEFT) {
							// Branch on the left side hits the player
							game_over = true;
							if(sound_gameover!=0 && !sound_muted) sp.play(sound_gameover, 1, 1, 0, 0, 1);
						} else {
							popTreeSection();
							if(tree_sections.get(0) == TREE_LEFT) {
								// Branch on the left side hits the player
								game_over = true;
								if(sound_gameover!=0 && !sound_muted) sp.play(sound_gameover, 1, 1, 0, 0, 1);
							} else {
								score += score_increment;
								if(sound_wood!=0 && !sound_muted) sp.play(sound_wood, 1, 1, 0, 0, 1);
							}

						}
					}
				}
			}
			// Released
			if(event.getAction()==MotionEvent.ACTION_UP){
				// Returns to the idle pose on the side of the last tap, which Draw also uses to
				// place the rip sprite.
				if(man_state == MAN_RIGHT_TIMBER) {
					man_state = MAN_RIGHT;
				}

				if(man_state == MAN_LEFT_TIMBER) {
					man_state = MAN_LEFT;
				}
			}
		}

	}

	/**
	 * Resets the run. state must become GAMEPLAY before PlayMusic, because PlayMusic starts music
	 * only in that state.
	 */
	public void StartGame() {
		score = 0;
		time_left = 50;
		cameraY = 0;
		notstarted = true;
		firstTimerUpdateRemoved = false;
		state = GAMEPLAY;

		PlayMusic();

		tree_sections.clear(); // Gets filled in fillTree();
		tree_sections_y.clear();
		// Both lists were just cleared, so fillTree rebuilds the whole stack from tree_start
		// upward.
		fillTree();

		game_over = false;

		loadRewardedVideoAd();

	}

	/**
	 * Reached from the dialog's No or cancel, from openRewardDialog when no video has loaded, or
	 * from a video closed without a reward. The top score is read after the update, so the best
	 * shown includes this run.
	 */
	public synchronized void GameOver() {
		leaderboardmanager.updateScore(score,true,getResources().getString(R.string.leaderboard_id));
		best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
		ad_counter ++;
		// The load is posted to the UI thread and requested only when no ad is already loaded.
		runOnUiThread(new Runnable() {
			public void run() {
				if(!interstitial.isLoaded()){
					interstitial.loadAd(new AdRequest.Builder().build());
				}
			}
		});

		// Example: with the resource set to 3, the third game over since the last reset tries to
		// show an ad, and later game overs keep trying until a load resets the counter.
		if(ad_counter >= getResources().getInteger(R.integer.ad_shows_every_X_gameovers)) {
			openAd();
		}

		StopMusic();
		state = GAMEOVER;
	}

	/**
	 * state changes synchronously, before the UI work, so Step stops running its GAMEPLAY branch
	 * and does not reopen the dialog on the next frame even though gameover_counter is still above
	 * the delay.
	 */
	public synchronized void openRewardDialog() {
		state = SHOWDIALOG;
		runOnUiThread(new Runnable() {
			public void run() {
				if(rewardedVideoAd.isLoaded()) {
					builder = new AlertDialog.Builder(MainGame.this)
							.setTitle("Need more time?")
							.setMessage("Watch the ad to get 20 seconds")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									openReward();

								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									game_over = true;
									GameOver();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									game_over = true;
									GameOver();
								}
							})
							.setIcon(android.R.drawable.ic_dialog_alert);


					dialog = builder.create();

					// Yes shows the video, and the reward callbacks finish the flow; No,
					// cancelling, or having no loaded ad all end the run through GameOver.
					if (!dialog.isShowing()) {
						dialog.show();
					}

				} else {
					game_over = true;
					GameOver();
				}
			}
		});
	}

	/**
	 * A fresh player is created at half volume and looping each time. Turning music on in the menu
	 * only records the preference; sound starts at the next StartGame or onResume during play.
	 */
	public void PlayMusic() {
		if(!music_muted){
			if(state==GAMEPLAY) {
				music = MediaPlayer.create(activity, R.raw.music);
				music.start();
				music.setVolume(0.5f, 0.5f);
				music.setLooping(true);
			}
		}
	}
	public void StopMusic() {
		music.stop();

	}
	/**
	 * Music and sound toggles flip the preference flags; music also starts or stops immediately,
	 * subject to PlayMusic's GAMEPLAY check.
	 */
	public void toggleMusic() {
		if(music_muted){
			music_muted = false;
			PlayMusic();
		} else {
			music_muted = true;
			StopMusic();
		}
	}

	public void toggleSoundFx() {
		if(sound_muted){
			sound_muted = false;
		} else {
			sound_muted = true;
		}
	}

	/**
	 * Opens the store listing for this package, and shows a toast when no app can handle the
	 * market link.
	 */
	public void Rate() {
		Uri uri = Uri.parse("market://details?id="+getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.unable_to_reach_market), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The frame is rendered offscreen with state temporarily swapped, then restored. The game-over
	 * screen passes GAMEPLAY, so the screenshot shows the tree, score and rip sprite instead of
	 * the game-over text.
	 */
	public void share(int state) {

		Bitmap myBitmap = Bitmap.createBitmap(ScreenWidth(), ScreenHeight(), Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas();
		myCanvas.setBitmap(myBitmap);
		// Render the screen in the given state, then restore the current one
		int temp = this.state;
		this.state = state;
		Draw(myCanvas);
		this.state = temp;

		Share.share_screenshot(this,myBitmap);

	}

	/**
	 * The first three entries are always CENTER. After that, a CENTER is followed by a random LEFT
	 * or RIGHT (TREE_LEFT + 0 or 1), and a branch is always followed by CENTER, so two branches
	 * never touch. Only CENTER, LEFT and RIGHT are ever stored, so exactly one branch appends,
	 * keeping the lists aligned.
	 */
	public void PushTreeSection() {
		if(tree_sections.size()>2) {
			// A branch is always followed by a plain section
			if(tree_sections.get(tree_sections.size()-1)==TREE_CENTER) {
				tree_sections.add(TREE_LEFT + (int) (Math.random() * 2));
			} else if(tree_sections.get(tree_sections.size()-1)==TREE_RIGHT) { // If last is TREE_RIGHT
				// ADD CENTER
				tree_sections.add(TREE_CENTER);
			} else if(tree_sections.get(tree_sections.size()-1)==TREE_LEFT) { // If last is TREE_LEFT
				// ADD CENTER
				tree_sections.add(TREE_CENTER);
			}
		} else {
			tree_sections.add(TREE_CENTER);
		}

		// Each new section sits one section height above the previous one. Example: with
		// tree_start 1600 and height 200, the y values run 1400, 1200, 1000 and so on.
		if(tree_sections_y.size()>0) {
			tree_sections_y.add(tree_sections_y.get(tree_sections_y.size()-1) - tree[TREE_LEFT].getHeight());
		} else {
			tree_sections_y.add(tree_start - tree[TREE_LEFT].getHeight());
		}

	}
	/**
	 * The bottom section is removed and one is pushed on top, so the section count stays constant.
	 * The new top is placed relative to the old top, and Step later slides the whole stack down.
	 */
	public void popTreeSection() {

		tree_sections.remove(0);
		tree_sections_y.remove(0);

		PushTreeSection();

		// Time is added only while below 100, so it can end up at most 1.5 above it. Example: 99
		// becomes 100.5.
		if(time_left<100){
			time_left +=1.5f;
		}

	}

	/**
	 * Keeps pushing until the sections cover tree_start. Example: tree_start 1600 and height 200
	 * give 8 sections, since 200*8 < 1600 is false.
	 */
	public void fillTree() {
		while(tree[TREE_LEFT].getHeight()*tree_sections.size()<tree_start) {
			PushTreeSection();
		}
	}


	@Override
	public synchronized void Step() {

		// Call this to update the camera

		super.Step();

		// A run that has not started only checks game_over; menu and dialog states do nothing
		// here.
		if(state!=MENU){

			if(state==GAMEPLAY) {
				if(!notstarted) {
					// Let the remaining sections fall down into place
					for(int i=0;i<3;i++) {
						// Up to three steps of height/8 per frame, applied while the bottom
						// section is above its resting y of tree_start - height. Example: with
						// height 200, a bottom section at 1200 after a chop reaches 1275, 1350,
						// then 1400 over three frames and stops.
						if(tree_sections_y.get(0)<tree_start-tree[TREE_LEFT].getHeight()){
							for (int j = 0; j < tree_sections_y.size(); j++) {
								tree_sections_y.set(j, tree_sections_y.get(j) + tree[TREE_LEFT].getHeight()/8);
							}
						}
					}

					// The drain per step grows with score: 0.2 below 100, 0.3 up to 199, 0.32 up
					// to 399, 0.35 from 400. Example: a fresh 50 with no chops lasts about 250
					// steps.
					if(score < 100) {
						time_left -= 0.2f;
					} else if(score >=100 && score <200) {
						time_left -= 0.3f;
					} else if(score >=200 && score <400) {
						time_left -= .32f;
					} else if(score >=400) {
						time_left -= .35f;
					}

					// The run ends just above zero, at 0.30 or less. Draining continues while
					// game_over waits for the dialog.
					if(time_left <= 0.30f) {
							game_over = true;
					}
				}

				// Any frame without game_over resets the count, so after a reward clears game_over
				// the delay starts over next time.
				if(game_over){
					gameover_counter++;
				} else {
					gameover_counter = 0;
				}

				if(gameover_counter>gameover_delay){
					openRewardDialog();
				}
			}
		}
	}

	/**
	 * Points added per successful chop in onTouch.
	 */
	int score_increment = 1;



	/**
	 * Sky, ground, clouds, wall, background trees and mud are drawn in every state; state-specific
	 * content is layered on top.
	 */
	@Override
	public void Draw(Canvas g) {
		// Main Background
		g.drawColor(getResources().getColor(R.color.blue));

		// Draw Green Background
		g.drawRect(0, ScreenHeight() - ground_height, ScreenWidth(), ScreenHeight(), Green_shader);

		cloud1.draw(g, ScreenWidth()*0.1f, ScreenHeight()*0.1f);
		cloud2.draw(g, ScreenWidth()*0.6f, ScreenHeight()*0.4f);

		// ScreenWidth/width + 1 tiles cover the right edge. Example: width 1080 with 100-pixel
		// tiles draws 11 tiles, reaching 1100.
		for(int i =0;i < ScreenWidth()/wall_sprite.getWidth() + 1; i++) {
			wall_sprite.draw(g, wall_sprite.getWidth() * i,ScreenHeight() - ground_height - wall_sprite.getHeight());
		}

		tree1.draw(g,ScreenWidth()*0.1f - tree1.getWidth()/2,ScreenHeight() - ground_height + ScreenHeight()*0.06f - tree1.getHeight());
		tree2.draw(g,ScreenWidth()*0.8f - tree2.getWidth()/2,ScreenHeight() - ground_height + ScreenHeight()*0.08f - tree2.getHeight());

		mud.draw(g,ScreenWidth()*0.8f - mud.getWidth()/2,ScreenHeight() - ground_height/2 +  mud.getHeight()/2);

		if(state == MENU){
			Rect bounds = new Rect();
			Title_Paint.getTextBounds(getResources().getString(R.string.app_name), 0, getResources().getString(R.string.app_name).length(), bounds);

			g.drawText(getResources().getString(R.string.app_name), ScreenWidth()/2 - bounds.width()/2, ScreenHeight()*0.25f + bounds.height()/2,Title_stroke);
			g.drawText(getResources().getString(R.string.app_name), ScreenWidth()/2 - bounds.width()/2, ScreenHeight()*0.25f + bounds.height()/2,Title_Paint);

			btn_Play.draw(g);
			if(getResources().getString(R.string.app_id).length() > 0) {
				btn_Highscores.draw(g);
			}
			btn_Exit.draw(g);
			btn_Rate.draw(g);
			(music_muted ? music_off : music_on).draw(g, btn_Music.x, btn_Music.y);
			(sound_muted ? sound_off : sound_on).draw(g, btn_Sound.x, btn_Sound.y);

		} else if(state == GAMEPLAY) {
			// Every section is drawn at the bottom trunk's x, so the stack lines up with it.
			tree[TREE_BOTTOM].draw(g,ScreenWidth()/2 - tree[TREE_BOTTOM].getWidth()/2,tree_start);

			for(int i =0;i < tree_sections.size();i++) {
				// Skips any section without a matching y, so a length mismatch between the two
				// lists cannot cause an out-of-range read here.
				if(tree_sections_y.size()>(i)) {
					tree[tree_sections.get(i)].draw(g,ScreenWidth()/2 - tree[TREE_BOTTOM].getWidth()/2,tree_sections_y.get(i));
				}
			}

			// Both poses sit at 25% or 75% of screen width, with their feet on the bottom edge of
			// the base trunk; on death, the rip sprite replaces the man on his last side.
			if(game_over) {
				if(man_state == MAN_RIGHT || man_state == MAN_RIGHT_TIMBER) {
					rip.draw(g,ScreenWidth()*0.75f - rip.getWidth()/2, tree_start + tree[TREE_BOTTOM].getHeight() - rip.getHeight());
				} else if (man_state == MAN_LEFT || man_state == MAN_LEFT_TIMBER) {
					rip.draw(g,ScreenWidth()*0.25f - rip.getWidth()/2, tree_start + tree[TREE_BOTTOM].getHeight() - rip.getHeight());
				}

			} else {
				if(man_state == MAN_LEFT) {
					man_left.draw(g,ScreenWidth()*0.25f - man_left.getWidth()/2,tree_start + tree[TREE_BOTTOM].getHeight() - man_left.getHeight());
				} else if(man_state == MAN_LEFT_TIMBER) {
					man_left_timber.draw(g,ScreenWidth()*0.25f - man_left_timber.getWidth()/2,tree_start + tree[TREE_BOTTOM].getHeight() - man_left_timber.getHeight());
				} else if(man_state == MAN_RIGHT) {
					man_right.draw(g,ScreenWidth()*0.75f - man_right.getWidth()/2,tree_start + tree[TREE_BOTTOM].getHeight() - man_right.getHeight());
				} else if(man_state == MAN_RIGHT_TIMBER) {
					man_right_timber.draw(g,ScreenWidth()*0.75f - man_right_timber.getWidth()/2,tree_start + tree[TREE_BOTTOM].getHeight() - man_right_timber.getHeight());
				}
			}

			// The white frame is drawn first, then the red fill inset by 2dp, whose right edge is
			// frame left - 2dp + (time_left/100)*bar_width. Example: bar_width 600 and time_left
			// 50 give a fill about 300 wide. A translucent black band over the lower half shades
			// it.
			g.drawRoundRect(new RectF(ScreenWidth()/2 - bar_width/2, bar_y, ScreenWidth()/2 + bar_width/2, bar_y + bar_height), 4, 4, White_shader);
			g.drawRoundRect(new RectF(ScreenWidth()/2 - bar_width/2 + dpToPx(2), bar_y + dpToPx(2), ScreenWidth()/2 - (bar_width + dpToPx(4))/2 + (time_left/100)*bar_width, bar_y + bar_height - dpToPx(2)), 4, 4, Red_shader);
			g.drawRoundRect(new RectF(ScreenWidth()/2 - bar_width/2, bar_y + bar_height/2, ScreenWidth()/2 + bar_width/2, bar_y + bar_height), 4, 4, transparent_black_shader);

			Rect bounds = new Rect();
			Score_Paint.getTextBounds(score + "", 0, (score + "").length(), bounds);

			g.drawText(score + "", ScreenWidth()/2 - bounds.width()/2, ScreenHeight()*0.25f + bounds.height()/2,Score_Paint);

			// The prompt shows only until the first tap of the run.
			if(notstarted) {
				g.drawText(getResources().getString(R.string.Tap_to_start), ScreenWidth()/2 - Instruction_Paint.measureText(getResources().getString(R.string.Tap_to_start))/2, ScreenHeight()/2 + Instruction_Paint.getTextSize()/2,Instruction_Paint);
			}

		} else if(state == GAMEOVER) {
			// Draw Gameover

			Rect bounds = new Rect();
			Title_Paint.getTextBounds(getResources().getString(R.string.game_over), 0, getResources().getString(R.string.game_over).length(), bounds);

			g.drawText(getResources().getString(R.string.game_over), ScreenWidth()/2 - bounds.width()/2, ScreenHeight()*0.25f + bounds.height()/2,Title_stroke);
			g.drawText(getResources().getString(R.string.game_over), ScreenWidth()/2 - bounds.width()/2, ScreenHeight()*0.25f + bounds.height()/2,Title_Paint);

			// best_score is set in GameOver, which always runs before this state is drawn.
			g.drawText(getResources().getString(R.string.best) + " " + best_score, ScreenWidth()/2 - SubTitle_Paint.measureText(getResources().getString(R.string.best) + " " + best_score)*0.5f, ScreenHeight()*0.38f, SubTitle_Paint);

			g.drawText(score + "", ScreenWidth()/2 - Gameover_Score_Paint.measureText(score + "")/2, (float)(ScreenHeight()*0.55),Gameover_Score_Paint);

			btn_Home.draw(g);
			btn_Replay.draw(g);
			btn_Share.draw(g);
		}

		// Call this to clear buttons

		super.Draw(g);
	}

	// Extra Functions

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		// Every activity result is also passed to the leaderboard manager.
		super.onActivityResult(aRequestCode, aResultCode, aData);
		leaderboardmanager.onActivityResult(aRequestCode,aResultCode,aData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores music only when onPause silenced it. PlayMusic still requires GAMEPLAY, so
		// resuming on the menu just re-enables the preference.
		if (musicpaused) {
			music_muted = false;
			PlayMusic();
			musicpaused = false;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Forcing music_muted to true makes a repeated onPause a no-op, while musicpaused
		// remembers that the player wanted music.
		if(!music_muted){
			music_muted = true;
			StopMusic();
			musicpaused = true;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The leaderboard manager follows the activity's start and stop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		leaderboardmanager.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		leaderboardmanager.onStop();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState (outState);
	}

	/**
	 * Each new video starts unrewarded until onRewarded says otherwise.
	 */
	@Override
	public void onRewardedVideoAdOpened() {
		isRewardEarned = false;
	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoAdClosed() {
		// Closing a video without earning the reward ends the run.
		if(!isRewardEarned){
			game_over = true;
			GameOver();
		}
		// A reload is requested whether or not the reward was earned, so the next death can offer
		// another video.
		loadRewardedVideoAd();

	}

	/**
	 * Setting isRewardEarned here makes onRewardedVideoAdClosed skip GameOver when it runs
	 * afterwards.
	 */
	@Override
	public void onRewarded(RewardItem item) {
		isRewardEarned = true;
		// Twenty units are added on top of whatever is left. Example: 0.2 becomes 20.2. Clearing
		// game_over lets Step reset gameover_counter on the next frame.
		time_left += 20;
		game_over = false;
		state = GAMEPLAY;

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

	}

	@Override
	public void onRewardedVideoAdLoaded() {

	}

	@Override
	public void onRewardedVideoCompleted() {

	}

}
