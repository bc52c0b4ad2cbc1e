// Stand-in for the AdMob SDK's AdSize: the ad service is not rebuilt here. Only the size
// MainActivity asks for.
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

}
