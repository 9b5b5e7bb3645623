// Stand-in for the ads SDK's AdListener; the ads service is not part of this build.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
