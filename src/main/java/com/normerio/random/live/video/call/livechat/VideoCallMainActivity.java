/*
 * Main screen of the video chat. It shows the user's nickname and gender icon, a native ad, and
 * two tap targets that start a call. Calls go through a static tap counter: the first tap in a
 * cycle tries to show a preloaded interstitial and starts the call when that ad is dismissed, and
 * later taps call connect directly. connect checks camera and microphone permission before opening
 * LiveVideoCallActivity. onResume resets the counter after three taps and preloads a new
 * interstitial, hiding the call controls until it loads or fails. A terms dialog gates the
 * tap-to-call text until it is accepted, and the popup menu, install-referrer check and emoji
 * asset listing finish the setup.
 */
package com.normerio.random.live.video.call.livechat;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VideoCallMainActivity extends VideoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs first, so the base class may already have started an asynchronous
        // native ad load before the views exist.
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws when the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_activity);

        // Needs the views from main_activity, so it must follow setContentView.
        initialization();

        try {
            // If listing the assets throws, Constant.EMOJI_LIST keeps its previous value, because
            // it is reassigned only after list() returns.
            getEmojisList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: with the counter at 0, the first tap shows the interstitial, or connects at
        // once if none is loaded, and raises the counter to 1. The second and third taps go
        // straight to connect, until onResume resets the counter at 3.
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsCounterForFullAds == 0) {
                    showAdsFullScreen();
                } else {
                    connect();
                }
                adsCounterForFullAds++;
            }
        });

        txtTapToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While Constant.isFirstRunApp returns false, this tap opens the terms dialog and
                // leaves the counter untouched. Accepting the dialog then follows the same
                // interstitial-or-connect path.
                boolean isFirstRun = Constant.isFirstRunApp(VideoCallMainActivity.this);
                if (!isFirstRun) {
                    showTermsDialog();
                } else {
                    if (adsCounterForFullAds == 0) {
                        showAdsFullScreen();
                    } else {
                        connect();
                    }
                    adsCounterForFullAds++;
                }
            }
        });


        // Opens the profile screen in edit mode, the same way the profile menu item does.
        linGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getInfo = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                getInfo.putExtra("isEdit", true);
                startActivity(getInfo);
            }
        });



        imgMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(VideoCallMainActivity.this, imgMoreOption);
                //inflating menu from xml resource
                popup.inflate(R.menu.activity_main_drawer);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu ids not listed here fall through to return true with no action.
                        switch (item.getItemId()) {
                            case R.id.nav_profile_setting:
                                Intent getInfo = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                                getInfo.putExtra("isEdit", true);
                                startActivity(getInfo);
                                break;
                            case R.id.nav_rate:
                                Constant.rateusDialog(VideoCallMainActivity.this);
                                break;
                            case R.id.nav_privacy:
                                Constant.privacyPolicy(VideoCallMainActivity.this);
                                break;
                            case R.id.nav_settings:
                                Intent intentSettings = new Intent(VideoCallMainActivity.this, SettingsActivity.class);
                                startActivity(intentSettings);
                                break;
                            case R.id.nav_share:
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_TEXT,
                                        getString(R.string.app_name) + " app install from this link " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                                share.setType("text/plain");
                                // Checks that some app handles a plain-text ACTION_SEND before
                                // starting it, so a missing handler shows a message dialog instead
                                // of failing the launch.
                                if (Constant.isAvailable(share, VideoCallMainActivity.this)) {
                                    startActivity(share);
                                } else {
                                    showDialogCustomMessage("No apps found", "There is no app availalbe for this task. Please install apps first to perform this action!");
                                }
                                break;

                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        // If the ad started in the base onCreate has not arrived yet, the slot stays empty. With
        // refresh at 1, this call also resets the shared counter and requests a further ad.
        if (Constant.isConnected(this)) {
            try {
                LinearLayout linearAdsBanner = findViewById(R.id.linearAdsBanner);
                linearAdsBanner.removeAllViews();
                loadNativeAds(linearAdsBanner, VideoCallMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    TextView txtWaitingMessage;
    ImageView centerImage, imgMoreOption, imgGenderType;
    TextView txtTapToCall;
    TextView txtDisplayName;
    LinearLayout linGender;

    /**
     * Binds the views and shows the privacy policy when online while isFirstRunApp is false. It
     * then picks the gender icon: 2 gives female, 3 gives male-female, and any other value falls
     * to the male icon. Finally it runs the install-referrer check.
     */
    void initialization() {
        imgMoreOption = findViewById(R.id.imgMoreOption);
        imgGenderType = findViewById(R.id.imgGenderType);
        txtDisplayName = findViewById(R.id.txtDisplayName);
        linGender = findViewById(R.id.linGender);

        centerImage = findViewById(R.id.centerImage);
        txtTapToCall = findViewById(R.id.txtTapToCall);
        txtWaitingMessage = findViewById(R.id.txtWaitingMessage);

        boolean isFirstRun = Constant.isFirstRunApp(VideoCallMainActivity.this);
        String nickName = Constant.getUserName(VideoCallMainActivity.this);
        int selectedGender = Constant.getGender(VideoCallMainActivity.this);


        if (Constant.isConnected(this)) {
            if (!isFirstRun) {
                Constant.privacyPolicy(VideoCallMainActivity.this);
            }
        }

        if (selectedGender == 2) {
            imgGenderType.setImageResource(R.drawable.ic_female_icon);
        } else if (selectedGender == 3) {
            imgGenderType.setImageResource(R.drawable.ic_male_female_icon);
        } else {
            imgGenderType.setImageResource(R.drawable.ic_male_icon);
        }

        txtDisplayName.setText(nickName);

        migrateToInstallReferLib();
    }

    /**
     * INVISIBLE rather than GONE keeps each view's space, so switching between the call controls
     * and the waiting message does not shift the layout.
     */
    void showContinueButton() {
        centerImage.setVisibility(View.VISIBLE);
        txtTapToCall.setVisibility(View.VISIBLE);
        txtWaitingMessage.setVisibility(View.INVISIBLE);
    }

    void hideContinueButton() {
        centerImage.setVisibility(View.INVISIBLE);
        txtTapToCall.setVisibility(View.INVISIBLE);
        txtWaitingMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The call controls are hidden while an interstitial loads. hideAdsLoader brings them back.
     */
    void showAdsLoader() {
        hideContinueButton();
    }

    void hideAdsLoader() {
        showContinueButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the result to EasyPermissions lets @AfterPermissionGranted(RC_CALL) run connect
        // again once both permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static final int RC_CALL = 111;

    @AfterPermissionGranted(RC_CALL)
    private void connect() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivity(new Intent(this, LiveVideoCallActivity.class));
        } else {
            EasyPermissions.requestPermissions(this, "Need some permissions", RC_CALL, perms);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, without the exit dialog.
        finish();
    }

    void addBannerAds() {
        LinearLayout linearAdsBanner = findViewById(R.id.linearAdsBanner);
        linearAdsBanner.removeAllViews();
        if (Constant.isConnected(VideoCallMainActivity.this)) {
            adView = new AdView(this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
            linearAdsBanner.addView(adView);
            adView.loadAd();
        }
    }

    AdView adView;

    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // The call starts only after the user closes the interstitial, so a shown ad always
            // leads on to connect.
            connect();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Both outcomes restore the call controls hidden by showAdsLoader. Otherwise the
            // buttons would stay invisible.
            hideAdsLoader();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            hideAdsLoader();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Example: after three taps the counter is 3, so it drops to 0 and a new interstitial is
        // preloaded. At 1 or 2 it is left alone and nothing loads, and a value of 4 or more is
        // never reset here.
        if (adsCounterForFullAds == 3) {
            adsCounterForFullAds = 0;
        }
        // When offline, reloadFullAds shows the network error dialog, so this happens on every
        // resume while the counter is 0.
        if (adsCounterForFullAds == 0) {
            reloadFullAds();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner, the interstitial and the cached native ad. super.onDestroy then
        // destroys the native ads this screen rendered.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialFacebook != null) {
            interstitialFacebook.destroy();
        }
        if (Constant.adFacebookNative != null) {
            Constant.adFacebookNative.destroy();
        }
        super.onDestroy();
    }

    /**
     * Static, so the tap cycle carries over to new instances of this screen.
     */
    public static int adsCounterForFullAds = 0;

    /**
     * When online it shows a loaded interstitial, or connects at once if none is ready. When
     * offline it only shows the network error dialog and no call starts.
     */
    void showAdsFullScreen() {
        if (Constant.isConnected(VideoCallMainActivity.this)) {
            if (interstitialFacebook != null && interstitialFacebook.isAdLoaded()) {
                interstitialFacebook.show();
            } else {
                connect();
            }
        } else {
            showDialogCustomMessage(getResources().getString(R.string.network_error_title), getResources().getString(R.string.network_error_message));
        }
    }

    void reloadFullAds() {
        if (Constant.isConnected(VideoCallMainActivity.this)) {
            try {
                // A loaded interstitial is kept, so resuming does not throw away an ad that is
                // ready to show.
                if (interstitialFacebook == null || !interstitialFacebook.isAdLoaded()) {
                    addFullscreenAdsFacebook();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Restores the call controls that addFullscreenAdsFacebook may already have hidden
                // before the failure.
                hideAdsLoader();
            }
        } else {
            showDialogCustomMessage(getResources().getString(R.string.network_error_title), getResources().getString(R.string.network_error_message));
        }
    }

    public InterstitialAd interstitialFacebook;

    /**
     * Destroys any previous interstitial before replacing it. The controls stay hidden until the
     * listener's onAdLoaded or onError calls hideAdsLoader.
     */
    private void addFullscreenAdsFacebook() {
        if (interstitialFacebook != null) {
            interstitialFacebook.destroy();
        }
        showAdsLoader();
        interstitialFacebook = new InterstitialAd(this, getString(R.string.FB_FULLSCREEN));
        interstitialFacebook.loadAd(interstitialFacebook.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Has only a positive button and can't be cancelled, so the user must accept. Accepting stores
     * isFirstRunAppUpdate(true) and then takes the same interstitial-or-connect path as a tap.
     */
    void showTermsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoCallMainActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.alertdialog_content));
        builder.setIcon(R.drawable.ic_report_uer);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.accept_process), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Constant.isFirstRunAppUpdate(VideoCallMainActivity.this, true);
                if (adsCounterForFullAds == 0) {
                    showAdsFullScreen();
                } else {
                    connect();
                }
                adsCounterForFullAds++;
            }
        });
        builder.show();
    }

    /**
     * Runs only while Constant.isLoaded is false. It stores the flag on OK or
     * FEATURE_NOT_SUPPORTED, so those outcomes are not retried. SERVICE_UNAVAILABLE and any other
     * code leave the flag unset, so the next initialization tries again.
     */
    void migrateToInstallReferLib() {
        boolean isLoaded = Constant.isLoaded(this);
        if (Constant.isConnected(this) && !isLoaded) {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            Log.d("Install_Reffer", " Connection established");
                            Constant.isLoadedUpdate(VideoCallMainActivity.this, true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            Log.d("Install_Reffer", " API not available on the current Play Store app.");
                            Constant.isLoadedUpdate(VideoCallMainActivity.this, true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.d("Install_Reffer", " Connection couldn't be established.");
                            break;
                    }
                    // The connection is closed after any setup response.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Collects the file names under the emojis asset folder into a new Constant.EMOJI_LIST and
     * returns that same shared list. An empty folder yields an empty list.
     */
    public ArrayList<String> getEmojisList() throws IOException {
        AssetManager assetManager = getAssets();
        String files[] = assetManager.list("emojis");
        Constant.EMOJI_LIST = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            Constant.EMOJI_LIST.add(files[i]);
        }
        return Constant.EMOJI_LIST;
    }
}
