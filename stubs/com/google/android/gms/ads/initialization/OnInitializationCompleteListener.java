// Stand-in for the ads SDK's OnInitializationCompleteListener; the ads service is not part of
// this build.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
