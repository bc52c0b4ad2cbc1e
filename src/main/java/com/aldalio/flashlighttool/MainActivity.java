/*
 * Drives the flashlight screen: onCreate inflates the layout, initialize wires views, saved
 * settings, the ad banner and the preview surface callback, and then a first-launch dialog may
 * appear. Taps toggle two saved booleans, flash and screen, redraw the matching images and, for
 * flash, switch the camera light through PreviewSurface. onResume redraws the images from saved
 * state, while cameraReady reapplies the saved flash state to the camera and cameraNotAvailable
 * shows dialog 0. The options menu offers sharing and a store search.
 */
package com.aldalio.flashlighttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener,
		PreviewSurface.Callback {

	private LinearLayout bgLayout;
	private LinearLayout backBarLayout;

	private ImageView flashOnOffImg;
	private ImageView screenOnOffImg;
	private ImageView flashlightImg;
	private ImageView flashlightBtnImg;

	private AppSettings appSettings;

	/**
	 * Read directly only for the ISSHOWN first-launch flag; flash and screen state go through
	 * appSettings instead, though both use the default shared preferences.
	 */
	private SharedPreferences prefs;

	private PreviewSurface mSurface;

	/**
	 * Kept so the previous click sound can be released before the next one starts, and again in
	 * onDestroy.
	 */
	private MediaPlayer _mediaPlayer = null;

	private RelativeLayout adBannerRelative;
	private AdView adView;

	/**
	 * adBannerRelative must be found before showAdmobAdvertisement, which adds the banner into it,
	 * and appSettings must exist before the click listeners and surface callback can run. The
	 * keep-screen-on flag stays set for the life of the window.
	 */
	private void initialize() {

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);

		appSettings = new AppSettings(getApplicationContext());

		showAdmobAdvertisement();

		bgLayout = (LinearLayout) findViewById(R.id.bgLayout);
		backBarLayout = (LinearLayout) findViewById(R.id.backBarLayout);

		flashOnOffImg = (ImageView) findViewById(R.id.flashOnOffImg);
		screenOnOffImg = (ImageView) findViewById(R.id.screenOnOffImg);
		flashlightImg = (ImageView) findViewById(R.id.flashlightImg);
		flashlightBtnImg = (ImageView) findViewById(R.id.flashlightBtnImg);

		flashOnOffImg.setOnClickListener(this);
		screenOnOffImg.setOnClickListener(this);
		flashlightBtnImg.setOnClickListener(this);

		mSurface = (PreviewSurface) findViewById(R.id.surface);
		mSurface.setCallback(this);

	}

	/**
	 * Creates a fresh player for every tap, releasing the previous one first so that repeated taps
	 * leave at most one player held.
	 */
	private void playClickSound() {

		if (_mediaPlayer != null) {
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

		_mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click);
		_mediaPlayer.start();

	}

	/**
	 * Only redraws; the camera light is switched separately by turnOn. The full background changes
	 * only when screen mode is off, because screen mode keeps it on the empty drawable.
	 */
	private void turnOnFlash() {

		if (!appSettings.isScreenOn()) {
			// Screen image is off
			// So, we can change the main background image
			bgLayout.setBackgroundResource(R.drawable.bg_flashlight_on);
		}

		flashOnOffImg.setBackgroundResource(R.drawable.flash_on);
	}

	private void turnOffFlash() {

		if (!appSettings.isScreenOn()) {
			// Screen image is off
			// So, we can change the main background image
			bgLayout.setBackgroundResource(R.drawable.bg);
		}

		flashOnOffImg.setBackgroundResource(R.drawable.flash_off);
	}

	/**
	 * Clears the background and bar to the empty drawable and swaps in the outline image;
	 * turnOnFlash and turnOffFlash leave the background alone while this mode is saved as on.
	 */
	private void turnOnScreen() {

		flashlightImg.setImageResource(R.drawable.flashlight_outline);
		backBarLayout.setBackgroundResource(R.drawable.empty);

		screenOnOffImg.setBackgroundResource(R.drawable.screen_on);
		bgLayout.setBackgroundResource(R.drawable.empty);

	}

	/**
	 * Restores the background from the committed flash state: with flash saved on it shows
	 * bg_flashlight_on, otherwise bg.
	 */
	private void turnOffScreen() {

		flashlightImg.setImageResource(R.drawable.flashlight);
		backBarLayout.setBackgroundResource(R.drawable.black_bar);

		screenOnOffImg.setBackgroundResource(R.drawable.screen_off);

		if (appSettings.isFlashOn()) {
			bgLayout.setBackgroundResource(R.drawable.bg_flashlight_on);
		} else {
			bgLayout.setBackgroundResource(R.drawable.bg);
		}

	}

	private void turnOn() {
		mSurface.lightOn();
	}

	private void turnOff() {
		mSurface.lightOff();
	}

	/**
	 * Replaces any banner already in the container with a new smart banner built from the
	 * publisher ID string resource, then requests an ad for it.
	 */
	private void showAdmobAdvertisement() {

		AdRequest adRequest = new AdRequest();
		adView = new AdView(this, AdSize.SMART_BANNER,
				getString(R.string.admobpublisherID));

		adBannerRelative.removeAllViews();
		adBannerRelative.addView(adView);

		adView.loadAd(adRequest);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		initialize();

		openDialog();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only redraws the images from saved state; the camera light itself is switched in
		// cameraReady, once the surface holds the camera.
		// Flash is drawn before screen because turnOnScreen overwrites the background.
		if (appSettings.isFlashOn()) {
			// turn on flash light
			turnOnFlash();
		} else {
			// turn off flash
			turnOffFlash();
		}

		if (appSettings.isScreenOn()) {
			// turn on screen
			turnOnScreen();
		} else {
			// turn off screen
			turnOffScreen();
		}

	}

	/**
	 * Setters only stage values, so the redraw helpers still see committed state until save runs
	 * at the end. Example: with flash and screen off, tapping the flash button stages flash on,
	 * turnOnFlash sees screen off and sets bg_flashlight_on, turnOn lights the camera, and save
	 * commits flash on.
	 */
	@Override
	public void onClick(View v) {

		if (v == flashOnOffImg || v == flashlightBtnImg) {

			playClickSound();

			if (appSettings.isFlashOn()) {
				appSettings.setFlashOn(false);
				turnOffFlash();
				turnOff();
			} else {
				appSettings.setFlashOn(true);
				turnOnFlash();
				turnOn();
			}

			appSettings.save();

		} else if (v == screenOnOffImg) {

			playClickSound();

			if (appSettings.isScreenOn()) {
				appSettings.setScreenOn(false);
				turnOffScreen();
			} else {
				appSettings.setScreenOn(true);
				turnOnScreen();
			}

			appSettings.save();

		}

	}

	/**
	 * Releases the click player and the banner; adView is set by initialize during onCreate.
	 */
	@Override
	protected void onDestroy() {

		if (_mediaPlayer != null) {
			_mediaPlayer.release();
			_mediaPlayer = null;
		}

		adView.destroy();

		super.onDestroy();
	}

	@Override
	public void cameraReady() {

		// A new camera starts unlit, so the saved flash state is applied to it.
		if (appSettings.isFlashOn()) {
			turnOn();
		}
	}

	@Override
	public void cameraNotAvailable() {
		// Dialog id 0 is built by onCreateDialog; as a managed dialog, the Activity creates it
		// once and reuses it on later calls.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Dialog 0, shown by cameraNotAvailable.
		return new AlertDialog.Builder(this)
				.setMessage("The camera light is not available on this device.")
				.setPositiveButton("OK", null).create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_menu, menu);
		return true;
	}

	/**
	 * Returns true for the two handled items; any other id falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.moreapps:
			showMoreApps();
			break;
		case R.id.share:
			shareWithFriends();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Sends the store link from IConstants as plain text through a system chooser.
	 */
	private void shareWithFriends() {

		try {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, IConstants.GOOGLE_SHAREURL);
			startActivity(Intent.createChooser(i, "Share with your friends!"));
		} catch (Exception e) {
		}

	}

	/**
	 * The ISSHOWN flag is committed before the dialog is shown, so the dialog is offered only
	 * while the flag is unset, even if the app closes while it is open; setCancelable(false) means
	 * a button must be used to leave it.
	 */
	private void openDialog() {

		boolean isShown = prefs.getBoolean("ISSHOWN", false);

		if (!isShown) {

			LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = factory.inflate(R.layout.ratedialogtext, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setView(layout);

			// update shown flag
			prefs.edit().putBoolean("ISSHOWN", true).commit();

			AlertDialog dialog = builder.create();

			TextView linkText = (TextView) layout.findViewById(R.id.websiteText);

			linkText.setTextColor(Color.rgb(23, 86, 157)); // link color
			linkText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://publisher.example/")));
					} catch (Exception e) {
					}
				}
			});

			linkText.setMovementMethod(LinkMovementMethod.getInstance());

			dialog.setCancelable(false);
			// setButton, setButton3 and setButton2 place the positive, neutral and negative
			// buttons respectively.
			dialog.setButton("More Apps", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					showMoreApps();
				}
			});

			dialog.setButton3("Help", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://publisher.example/support/")));
					} catch (Exception e) {
					}
				}
			});

			dialog.setButton2("Close", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	/**
	 * Opens a market-scheme search for the publisher's apps; startActivity throws
	 * ActivityNotFoundException when no app handles the URI, and the catch absorbs it.
	 */
	private void showMoreApps() {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:\"Example Publisher\""));
			startActivity(i);

		} catch (Exception e) {
		}

	}

}
