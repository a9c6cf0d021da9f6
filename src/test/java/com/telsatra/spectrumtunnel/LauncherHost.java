package com.telsatra.spectrumtunnel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part: starts AndroidLauncher under Robolectric and plays Android's GL thread, one
 * frame per 16 ms of Robolectric's clock. Touches and keys go to the graphics' view. The surface
 * is 800x480, the UI camera's own size, so UI coordinates map one to one onto pixels.
 */
class LauncherHost {
	static final int WIDTH = 800, HEIGHT = 480;
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

	final ActivityController<AndroidLauncher> controller;
	final AndroidLauncher launcher;
	final AndroidGraphics graphics;
	final SpectrumTunnel game;
	final View view;

	LauncherHost() {
		// Every track lasts 60 s on the host's media player.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		view = graphics.getView();
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, WIDTH, HEIGHT);
		game = (SpectrumTunnel) launcher.getApplicationListener();
	}

	/** Starts the app and runs the splash into the main menu. */
	static LauncherHost inMainMenu() {
		LauncherHost host = new LauncherHost();
		host.seconds(6.5f);
		return host;
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			graphics.onDrawFrame(GL);
		}
	}

	void seconds(float seconds) {
		frames(Math.round(seconds * 1000 / 16));
	}

	void touch(int action, float uiX, float uiY) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, uiX + WIDTH / 2f, HEIGHT / 2f - uiY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A press and release at a point of the UI camera, each followed by a frame. */
	void tap(float uiX, float uiY) {
		touch(MotionEvent.ACTION_DOWN, uiX, uiY);
		frames(1);
		touch(MotionEvent.ACTION_UP, uiX, uiY);
		frames(1);
	}

	/** A press, one move and a release, each followed by a frame. */
	void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		frames(1);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		frames(1);
		touch(MotionEvent.ACTION_UP, toX, toY);
		frames(1);
	}

	void tap(MenuText text) {
		tap(text.rectangle.x + text.rectangle.width / 2, text.position.y - text.layout.height / 2);
	}

	void tap(MenuButton button) {
		tap(button.sprite.getX() + button.sprite.getWidth() / 2, button.sprite.getY() + button.sprite.getHeight() / 2);
	}

	void key(int action, int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	/** One Back press: down for a frame, then released for a frame. */
	void back() {
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		frames(1);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		frames(1);
	}

	/** The messages logged under a tag, in order. */
	static List<String> logs(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** The analytics lines the stand-in logged, in order. */
	static List<String> analytics() {
		return logs("FirebaseAnalytics");
	}

	static boolean logged(String tag, String message) {
		return logs(tag).contains(message);
	}
}
