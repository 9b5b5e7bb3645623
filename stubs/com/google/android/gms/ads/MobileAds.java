// Stand-in for the ads SDK's MobileAds; the ads service is not part of this build.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	/** There is no ads service to start, so this does nothing and never calls the listener. */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
	}
}
