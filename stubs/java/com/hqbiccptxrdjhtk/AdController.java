// Stand-in for an interstitial ad SDK (an ad service is not rebuilt here): loadAd shows nothing.
package com.hqbiccptxrdjhtk;

import android.content.Context;

public class AdController {

	public AdController(Context context, String appId) {
	}

	public void loadAd() {
	}
}
