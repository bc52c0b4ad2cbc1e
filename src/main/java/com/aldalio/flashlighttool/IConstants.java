/*
 * Five boolean flags name a distribution store, with FROM_GOOGLEPLAY the one set true, alongside
 * three link strings; MainActivity's share action sends GOOGLE_SHAREURL.
 */
package com.aldalio.flashlighttool;

public class IConstants {

	public static final boolean FROM_AMAZON = false;
	public static final boolean FROM_LG = false;
	public static final boolean FROM_SAMSUNG = false;
	public static final boolean FROM_GOOGLEPLAY = true;
	public static final boolean FROM_OPERA = false;
	
	public static final String OPERA_URL = "http://www.handster.com/catalog.php?vendor_id=YOUR_VENDOR_ID";
	public static final String GOOGLE_SHAREURL = "https://play.google.com/store/apps/details?id=com.aldalio.flashlighttool";
	public static final String SHAREURL = "http://www.publisher.example/flashlighttool.html";
	
}
