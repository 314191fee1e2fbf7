package com.melverex.nudge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A game's Activity: shows the game's view above a banner ad and runs the game loop,
 * which steps and draws the game every frame while the activity is resumed.
 * Touches, Back and the accelerometer are passed on to the game.
 */
public class Screen extends Activity implements Runnable {

	/**
	 * Integer division gives 33 ms, so the loop runs at about 30.3 frames a second rather than
	 * exactly 30.
	 */
	static final long FRAME = 1000 / 30;

	protected Activity activity = this;
	protected float cameraY;

	// Where the camera puts the game's (0, 0) on the view: the top-left corner for origin 1, the centre otherwise
	int origin;
	float originX;
	float originY;

	View view;
	AdView banner;
	/**
	 * The loop runs on the main looper, so Step, Draw and touches all run on the UI thread and
	 * need no locking.
	 */
	Handler loop = new Handler(Looper.getMainLooper());
	boolean started;
	SensorManager sensors;
	SensorEventListener accelerometer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// The first size change is the first layout, so ScreenWidth and ScreenHeight are
				// non-zero inside Start; later resizes never call Start again.
				if (!started) {
					started = true;
					Start();
				}
			}

			@Override
			protected void onDraw(Canvas canvas) {
				if (started) {
					// Draw gets a canvas already moved to the origin, and touches are shifted by
					// the same amount, so drawing and touch coordinates match.
					canvas.translate(originX, originY);
					Draw(canvas);
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (started) onTouch(event.getX() - originX, event.getY() - originY, event);
				return true;
			}
		};

		banner = new AdView(this);
		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(getString(R.string.banner_unit_id));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the game view all the height the banner leaves.
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	// The game loop: one frame
	@Override
	public void run() {
		// Frames before Start still redraw and reschedule, but they do not step.
		if (started) Step();
		view.invalidate();
		loop.postDelayed(this, FRAME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first keeps a repeated resume from running two loops at once.
		loop.removeCallbacks(this);
		loop.postDelayed(this, FRAME);
		// A listener set up after this resume is registered only on the next resume.
		if (accelerometer != null) sensors.registerListener(accelerometer, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		loop.removeCallbacks(this);
		if (accelerometer != null) sensors.unregisterListener(accelerometer);
	}

	@Override
	public void onBackPressed() {
		BackPressed();
	}

	public void Start() {
	}

	/**
	 * An override that skips super.Step() leaves the origin where it last was. With origin 0 on a
	 * 480x800 view and cameraY 100, originX is 240 and originY is 300.
	 */
	public void Step() {
		// Update the camera
		originX = origin == 1 ? 0 : ScreenWidth() / 2f;
		originY = (origin == 1 ? 0 : ScreenHeight() / 2f) - cameraY;
	}

	public void Draw(Canvas canvas) {
		// The end of the game's frame: the engine draws nothing over it
	}

	public void onTouch(float x, float y, MotionEvent event) {
	}

	public void BackPressed() {
		Exit();
	}

	public void onAccelerometer(PointF tilts) {
	}

	// The listener is registered while the activity is resumed
	public void initialiseAccelerometer() {
		sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				// Only x and y acceleration in m/s² are passed on; z is dropped.
				onAccelerometer(new PointF(event.values[0], event.values[1]));
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
	}

	public void showBanner(boolean show) {
		banner.setVisibility(show ? View.VISIBLE : View.GONE);
		// Each show asks for a new ad; hiding does not load one.
		if (show) banner.loadAd(new AdRequest.Builder().build());
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int dpToPx(int dp) {
		// With density 1.5, 50 dp gives 75 px.
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public int ScreenWidth() {
		return view.getWidth();
	}

	public int ScreenHeight() {
		return view.getHeight();
	}

	public void Exit() {
		finish();
	}
}
