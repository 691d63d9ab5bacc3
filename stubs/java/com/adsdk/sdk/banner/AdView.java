// Stand-in for the ad SDK's banner (an ad service is not rebuilt here): a blank placeholder of
// the ad space's size that, once attached, tells its listener adLoadSucceeded, so the app's own
// remove_ad_key and showAd rule decides whether the banner shows. It contacts no server.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation,
			boolean animation) {
		super(context);
	}

	public void setAdspaceWidth(int width) {
		setMinimumWidth((int) (width * getResources().getDisplayMetrics().density));
	}

	public void setAdspaceHeight(int height) {
		setMinimumHeight((int) (height * getResources().getDisplayMetrics().density));
	}

	public void setAdspaceStrict(boolean strict) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adListener != null) {
			adListener.adLoadSucceeded(null);
		}
	}
}
