// Stand-in for the AdMob SDK's AdView: the ad service is not rebuilt here. It contacts nothing and
// shows a plain grey placeholder in the banner once an ad is requested.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

	/**
	 * Ignores adUnitId and adSize, which the SDK's AdView uses to fetch and size ads.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}

	public void destroy() {
		setText(null);
	}

}
