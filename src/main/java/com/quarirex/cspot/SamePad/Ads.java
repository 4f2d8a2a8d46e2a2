/*
 * Puts one banner into the LinearLayout with id ads_parent in the given activity, so that layout
 * must already be part of the activity's content. setAdsRandom picks either the Google AdMob view
 * or, for Japanese locales, the second SDK's view. If either SDK reports a failed load, setMyAds
 * clears the container and adds a clickable in-house image that opens a web page.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;
import java.util.Random;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdViewRequestListener;

public class Ads {
	
	/**
	 * The activity whose inflater and views are used. The SDK callbacks reach it after the load
	 * finishes.
	 */
	private Activity mActivity;
	
	public Ads(Activity act) {
		mActivity = act;
	}
	
	/*
	 * 広告をランダムに選択する
	 */
	public void setAdsRandom() {
    	Random rnd = new Random();
    	// A value from 0 to 99 taken mod 2 gives 0 or 1, with 50 values each. For example, 42
    	// picks AdMob and 37 goes on to the locale check.
    	int random = rnd.nextInt(100);
    	switch(random % 2) {
    		case 0:
    			setAdmob();
    			break;
    		case 1:
    			// 日本ではアイモバイル、それ以外ではAdMob
    			Locale locale = Locale.getDefault();
    			// Either a "ja" language or a "jp" country is enough. For example, en_JP and ja_US
    			// both choose the second SDK, while en_US falls back to AdMob.
    			if(locale.getLanguage().toLowerCase().equals("ja") || locale.getCountry().toLowerCase().equals("jp")) {
    				setImobile();
    			}
    			else {
    				setAdmob();
    			}
    			break;
    		default:
    			setMyAds();
    			break;
    	}
	}
	
	/*
	 * AdMob広告を表示する
	 */
	public void setAdmob() {
    	// create AdView
    	AdView av = (AdView) mActivity.getLayoutInflater().inflate(R.layout.ads_admob, null);
    	// The failure callback is the only one that does anything: it swaps in the in-house
    	// banner.
    	av.setAdListener(new AdListener() {
    		
			@Override
			public void onReceiveAd(Ad arg0) {
				
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
				
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				setMyAds();
				
			}
			
			@Override
			public void onDismissScreen(Ad arg0) {
				
			}
		});
		
		// AdViewを追加したいLayoutにaddViewする
		LinearLayout layout = mActivity.findViewById(R.id.ads_parent);
    	// The view is added before loadAd and stays in the container until setMyAds clears it.
    	layout.addView(av);
    	
    	AdRequest adRequest = new AdRequest();
    	av.loadAd(adRequest);
    }
	
	
	/*
	 * アイモバイル広告を表示する
	 */
	public void setImobile() {
    	// adの生成
    	int mediaId = 0;
    	int spotId  = 0;
    	jp.co.imobile.android.AdView ad = jp.co.imobile.android.AdView.create(mActivity, mediaId, spotId);
    	
    	ad.setOnRequestListener(new AdViewRequestListener() {
			
			@Override
			public void onFailed(AdRequestResult result, jp.co.imobile.android.AdView attachedView) {
				setMyAds();
			}
			
			@Override
			public void onCompleted(AdRequestResult result, jp.co.imobile.android.AdView attachedView) {
				// 成功時のonCompletedが呼ばれるが、処理は無し。
				
			}

			
		});
    	
    	// AdViewを追加したいLayoutにaddViewする
    	LinearLayout layout = mActivity.findViewById(R.id.ads_parent);
    	layout.addView(ad);
    	// start() begins the request. If it fails, onFailed falls back to setMyAds.
    	ad.start();


	}

	
	/*
	 * 自社広告を表示する（アイモバイル、AdMobが読み込み失敗した場合）
	 */
	private void setMyAds() {
		LinearLayout layout = mActivity.findViewById(R.id.ads_parent);
		// Clearing first removes the SDK view that failed, so only the in-house image is left.
		layout.removeAllViews();
		
		ImageView view = (ImageView) mActivity.getLayoutInflater().inflate(R.layout.ads_myad, null);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/android/"));
		        // NEW_TASK starts the viewer from a click listener as its own task.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        mActivity.startActivity(intent);
				
			}
		});
		layout.addView(view);
	}
}
