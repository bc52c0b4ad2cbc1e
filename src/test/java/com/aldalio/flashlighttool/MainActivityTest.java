/*
 * Drives MainActivity under Robolectric and checks what the user sees and what gets saved: the
 * first-run dialog and its links, the options menu, the flash and screen toggles with their
 * drawables and AppSettings, and the camera held by PreviewSurface. Each test builds the activity
 * through start(). A camera exists only after createSurface() fires the surface callbacks by hand.
 * Taps go through tap(), which also asserts that exactly one MediaPlayer was created and is
 * playing. Preferences written in one test survive a second start() in that test, and the restart
 * and show-once checks rely on this.
 */
package com.aldalio.flashlighttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** A device whose camera can't be opened. */
	@Implements(Camera.class)
	public static class ShadowBrokenCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/**
	 * Collects every MediaPlayer created during a test through the create listener. tap() empties
	 * it before each click.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	private MainActivity activity;

	@Before
	public void registerClickSound() {
		// The host has to know the media before MediaPlayer.create can load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
				"android.resource://com.aldalio.flashlighttool/" + R.raw.click),
				new ShadowMediaPlayer.MediaInfo(30, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private void start() {
		// setup() takes the activity through create, start, post-create, resume and visible.
		// Calling start() again in a test builds a new activity over the same saved preferences.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Fires the surface callbacks that Robolectric leaves out; returns the camera it holds. */
	private Camera createSurface() {
		PreviewSurface surface = activity.findViewById(R.id.surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The field is private and PreviewSurface has no getter, so it is read by reflection. It
		// is null when opening failed.
		return ReflectionHelpers.getField(surface, "mCamera");
	}

	private void tap(int id) {
		// Clearing first means the count below covers only this click. A tap that plays no sound,
		// or plays two, fails.
		players.clear();
		activity.findViewById(id).performClick();
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
	}

	private int background(int id) {
		return resId(activity.findViewById(id).getBackground());
	}

	private int image(int id) {
		return resId(((ImageView) activity.findViewById(id)).getDrawable());
	}

	private static int resId(Drawable drawable) {
		// Identifies a drawable by the resource it was created from, so the tests compare
		// R.drawable ids rather than Drawable objects.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Checks the five themed views in one call, in this order: layout background, back bar, flash
	 * toggle, screen toggle, flashlight image.
	 */
	private void assertScreen(int bg, int backBar, int flash, int screen, int flashlight) {
		assertEquals(bg, background(R.id.bgLayout));
		assertEquals(backBar, background(R.id.backBarLayout));
		assertEquals(flash, background(R.id.flashOnOffImg));
		assertEquals(screen, background(R.id.screenOnOffImg));
		assertEquals(flashlight, image(R.id.flashlightImg));
	}

	@Test
	public void startShowsMainScreenWithBannerAndKeepsScreenOn() {
		start();

		RelativeLayout banner = activity.findViewById(R.id.adBanner);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertScreen(R.drawable.bg, R.drawable.black_bar, R.drawable.flash_off,
				R.drawable.screen_off, R.drawable.flashlight);
	}

	@Test
	public void firstRunDialogShowsOnceAndItsLinksOpen() {
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Not cancelable, so Back cannot close the dialog.
		assertFalse(shadowOf(dialog).isCancelable());
		// The flag is already set while the dialog is showing, before any button is pressed.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean("ISSHOWN", false));

		dialog.findViewById(R.id.websiteText).performClick();
		assertEquals("http://publisher.example/", nextStartedUri());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button's dismiss goes through a handler message, so the main looper must run before
		// isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Every button dismisses the dialog; the others still fire their listeners afterwards.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("market://search?q=pub:\"Example Publisher\"", nextStartedUri());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals("http://publisher.example/support/", nextStartedUri());

		start();
		// The latest dialog is still the first one, so the second start showed no new dialog once
		// ISSHOWN was saved.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	private String nextStartedUri() {
		// Pending main-thread work runs first. getNextStartedActivity consumes the intent, so each
		// call returns the next one started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void menuOpensMoreAppsAndShares() {
		start();
		// onCreateOptionsMenu doesn't call super, so Robolectric records no menu: hand it one.
		Menu menu = new RoboMenu(activity);
		// Returning true is what lets the menu be displayed.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("More apps", menu.findItem(R.id.moreapps).getTitle());
		assertEquals("Share", menu.findItem(R.id.share).getTitle());

		shadowOf(activity).clickMenuItem(R.id.moreapps);
		assertEquals("market://search?q=pub:\"Example Publisher\"", nextStartedUri());

		shadowOf(activity).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with your friends!", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(IConstants.GOOGLE_SHAREURL, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void flashTogglesSwitchTheTorchAndAreSaved() {
		start();
		// The camera must exist before the first tap; otherwise setFlashMode returns without
		// changing anything.
		Camera camera = createSurface();

		tap(R.id.flashOnOffImg);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.bg_flashlight_on, background(R.id.bgLayout));
		assertEquals(R.drawable.flash_on, background(R.id.flashOnOffImg));
		assertTrue(new AppSettings(activity).isFlashOn());

		// The flashlight button toggles the same flash state, here switching it back off.
		tap(R.id.flashlightBtnImg);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.bg, background(R.id.bgLayout));
		assertEquals(R.drawable.flash_off, background(R.id.flashOnOffImg));
		assertFalse(new AppSettings(activity).isFlashOn());
	}

	@Test
	public void screenLightKeepsBackgroundEmptyAndRestoresTheFlashOne() {
		start();

		tap(R.id.screenOnOffImg);
		assertScreen(R.drawable.empty, R.drawable.empty, R.drawable.flash_off,
				R.drawable.screen_on, R.drawable.flashlight_outline);
		assertTrue(new AppSettings(activity).isScreenOn());

		tap(R.id.flashOnOffImg);
		// While the screen light is on, turning the flash on leaves the background empty.
		assertEquals(R.drawable.empty, background(R.id.bgLayout));

		// Turning the screen light off redraws the backgrounds from the flash state, which is now
		// on.
		tap(R.id.screenOnOffImg);
		assertScreen(R.drawable.bg_flashlight_on, R.drawable.black_bar, R.drawable.flash_on,
				R.drawable.screen_off, R.drawable.flashlight);
		assertFalse(new AppSettings(activity).isScreenOn());
	}

	@Test
	public void restartDrawsTheSavedStateAndRelightsTheTorch() {
		start();
		tap(R.id.flashOnOffImg);
		tap(R.id.screenOnOffImg);

		// Both saved states are drawn at once. The torch itself can only be relit after
		// createSurface supplies a camera.
		start();
		assertScreen(R.drawable.empty, R.drawable.empty, R.drawable.flash_on,
				R.drawable.screen_on, R.drawable.flashlight_outline);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
				createSurface().getParameters().getFlashMode());
	}

	@Test
	public void surfaceGoneReleasesTheCamera() {
		start();
		Camera camera = createSurface();
		PreviewSurface surface = activity.findViewById(R.id.surface);
		surface.surfaceDestroyed(shadowOf(surface).getFakeSurfaceHolder());

		// isReleased comes from Robolectric's camera shadow and becomes true after release().
		assertTrue(shadowOf(camera).isReleased());
		// A tap without a camera still toggles and saves the state.
		tap(R.id.flashOnOffImg);
		assertTrue(new AppSettings(activity).isFlashOn());
	}

	@Test
	@Config(shadows = ShadowBrokenCamera.class)
	public void noCameraShowsTheDialog() {
		start();
		// With the broken shadow the returned camera is null, so only the dialog is checked.
		createSurface();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("The camera light is not available on this device.",
				((ShadowAlertDialog) shadowOf(dialog)).getMessage());
	}

}
