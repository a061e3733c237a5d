/*
 * Home screen that greets the saved user, opens SettingsActivity from the settings button and
 * starts VideoCallMainActivity from the connect button. Connecting is gated twice. First, a
 * non-cancelable terms dialog must be accepted until Constant.isFirstRunApp returns true. Second,
 * a shared static counter decides whether the tap goes through an interstitial ad, whose dismissal
 * then connects. onResume resets the counter after three taps and preloads the interstitial when
 * the counter is zero, so an ad is ready for the next gated tap. onDestroy releases the banner,
 * the interstitial and Constant.adFacebookNative.
 */
package com.normerio.random.live.video.call.livechat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class HomeActivity extends VideoBaseActivity implements View.OnClickListener {
    // Counts connect taps; the interstitial is offered on every third one
    public static int adsCounterForFullAds = 0;
    String appImage = "";
    String appLink = "";
    String appName = "";
    AdView adView;
    LinearLayout bannerAdLayout;
    ImageButton ibSetting;
    /**
     * Replaced on each load by addFullscreenAdsFacebook, which destroys the previous instance
     * first.
     */
    public InterstitialAd interstitialFacebook;
    LinearLayout nativeAdLayout;
    TextView tv_connect;
    TextView tv_user_name;
    /**
     * Load success and failure only call hideAdsLoader; the connection starts on dismissal. After
     * a failed load, isAdLoaded is false, so showAdsFullScreen connects directly instead.
     */
    InterstitialAdListener interstitialAdListener  = new InterstitialAdListener()  {
        @Override public void onAdLoaded(Ad ad) {
            HomeActivity.this.hideAdsLoader();
        }

        @Override public void onError( Ad ad,  AdError adError) {
            HomeActivity.this.hideAdsLoader();
        }

        @Override public void onAdClicked(Ad ad) {
        }

        @Override public void onLoggingImpression(Ad ad) {
        }

        @Override public void onInterstitialDisplayed(Ad ad) {
        }

        @Override public void onInterstitialDismissed(Ad ad) {
            HomeActivity.this.connect();
        }
    };

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        this.ibSetting = findViewById(R.id.ibSettings);
        this.tv_user_name = findViewById(R.id.app_title);
        this.nativeAdLayout = findViewById(R.id.native_adView);
        this.tv_connect = findViewById(R.id.tv_connect);



        this.ibSetting.setOnClickListener(this);
        this.tv_connect.setOnClickListener(this);

        // Native ad failures are caught and printed so they cannot stop the screen from opening.
        try {
            loadNativeAds(this.nativeAdLayout, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override 
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibSettings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.tv_connect) {
            // Consent comes first: while Constant.isFirstRunApp is false, the tap only opens the
            // terms dialog and leaves the counter unchanged. The dialog's accept button then
            // repeats the same counter logic.
            if (!Constant.isFirstRunApp(this)) {
                showTermsDialog();
                return;
            }
            // Only a counter of 0 tries the interstitial; taps at 1 and 2 connect directly. Trace:
            // a tap at 0 shows the ad and leaves 1, and the next taps at 1 and 2 connect. After
            // the third tap the counter is 3, so the next onResume resets it to 0 and reloads.
            if (adsCounterForFullAds == 0) {
                showAdsFullScreen();
            } else {
                connect();
            }
            // The increment comes after the branch, so the value tested is the one from before
            // this tap.
            adsCounterForFullAds++;
        }
    }

    void addBannerAds() {
        this.bannerAdLayout.removeAllViews();
        if( Constant.isConnected(this)) {
            this.adView=new AdView(HomeActivity.this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
            this.bannerAdLayout.addView(this.adView);
            this.adView.loadAd();
        }
    }

    void addBanner250Ads() {
        this.nativeAdLayout.removeAllViews();
        if( Constant.isConnected(this)) {
            this.adView=new AdView(HomeActivity.this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
            this.nativeAdLayout.addView(this.adView);
            this.adView.loadAd();
        }
    }

    @Override 
    public void onResume() {
        super.onResume();
        // The counter is reset only here, so it returns to 0 when the activity resumes after the
        // third tap.
        if (adsCounterForFullAds == 3) {
            adsCounterForFullAds = 0;
        }
        // Preloads at 0 so an ad is ready for the next tap; reloadFullAds skips the load when one
        // is already loaded.
        if (adsCounterForFullAds == 0) {
            reloadFullAds();
        }
        String name = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE).getString(Constant.NAME_PREF_KEY, "");
        // With no saved name the default is the empty string, so the app_name_splash title is
        // shown instead of a greeting.
        if (!name.equals("")) {
            this.tv_user_name.setText("Hi, "+ name);
        } else {
            this.tv_user_name.setText(getString(R.string.app_name_splash));
        }
    }

    @Override 
    public void onDestroy() {
        // The static native ad held in Constant is also destroyed here whenever this activity is
        // destroyed.
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.interstitialFacebook != null) {
            this.interstitialFacebook.destroy();
        }
        if (Constant.adFacebookNative != null) {
            Constant.adFacebookNative.destroy();
        }
        super.onDestroy();
    }


    void showAdsLoader() {

    }

     void hideAdsLoader() {
     }

     /**
      * Falls back to connect when no loaded interstitial exists, so a missing ad does not block
      * the call. When offline it shows the network error and does not connect.
      */
     void showAdsFullScreen() {
        if (Constant.isConnected(this)) {
            if (this.interstitialFacebook != null && this.interstitialFacebook.isAdLoaded()) {
                this.interstitialFacebook.show();
            } else  {
                connect();
            }
            
        } else {
            showDialogCustomMessage(getResources().getString(R.string.network_error_title), getResources().getString(R.string.network_error_message));
        }
    }

     /**
      * When offline, this shows the network error dialog on every onResume that finds the counter
      * at 0.
      */
     void reloadFullAds() {
        if (Constant.isConnected(this)) {
            try {
                if (this.interstitialFacebook == null || !this.interstitialFacebook.isAdLoaded()) {
                    addFullscreenAdsFacebook();
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideAdsLoader();
            }
        } else {
            showDialogCustomMessage(getResources().getString(R.string.network_error_title), getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Destroys the old interstitial before creating a new one so only one instance is held; the
     * shared listener handles its load and dismissal.
     */
    private void addFullscreenAdsFacebook() {
        if (this.interstitialFacebook != null) {
            this.interstitialFacebook.destroy();
        }
        showAdsLoader();
        this.interstitialFacebook = new InterstitialAd(this, getString(R.string.FB_FULLSCREEN));

        this.interstitialFacebook.loadAd(
                this.interstitialFacebook.buildLoadAdConfig()
                        .withAdListener(this.interstitialAdListener)
                        .build());

    }

    /**
     * Does not finish this activity, so returning from the call screen resumes here and runs
     * onResume's counter reset and ad preload.
     */
    private void connect() {
        startActivity(new Intent(this, VideoCallMainActivity.class));
    }

    /**
     * Non-cancelable, so it closes only through the accept button. That button records acceptance
     * via Constant.isFirstRunAppUpdate, then continues as onClick would.
     */
    void showTermsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.alertdialog_content));
        builder.setIcon(R.drawable.ic_report_uer);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.accept_process), new DialogInterface.OnClickListener() { 
            @Override 
            public void onClick(DialogInterface dialog, int which) {
                Constant.isFirstRunAppUpdate(HomeActivity.this, true);
                if (HomeActivity.adsCounterForFullAds == 0) {
                    HomeActivity.this.showAdsFullScreen();
                } else {
                    HomeActivity.this.connect();
                }
                HomeActivity.adsCounterForFullAds++;
            }
        });
        builder.show();
    }

    @Override 
    public void onBackPressed() {
        showExitDialog();
    }
}
