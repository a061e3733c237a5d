/*
 * Base screen that keeps one native ad cached in Constant.adFacebookNative and draws it into any
 * LinearLayout on request. onCreate starts a load only when the device is online and nothing is
 * cached yet. loadNativeAdsList replaces the cache when a new ad arrives. loadNativeAds binds the
 * cached ad into an inflated item_native_ad view, records it in shownNativeAds and counts renders,
 * so that every refresh-th render starts a fresh load. Both dialogs embed that ad below their
 * text, and onDestroy destroys every ad this screen rendered.
 */
package com.normerio.random.live.video.call.livechat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normerio.random.live.video.call.livechat.adsviewholder.NativeAdViewHolderFb;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class VideoBaseActivity extends AppCompatActivity {

    /**
     * Both are static, so the render counter is shared by every instance of this activity and its
     * subclasses. With refresh = 1, each online render moves the count from 0 to 1, matches the
     * threshold, resets it to 0 and requests a new ad.
     */
    public static int refresh = 1, nativeRefreshCount;

    /** The native ads rendered on this screen; each is destroyed with the screen, not before. */
    final List<NativeAd> shownNativeAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A cached ad left by an earlier screen is reused instead of requesting another.
        if (Constant.isConnected(this) && Constant.adFacebookNative == null) {
            loadNativeAdsList();
        }

    }

    @Override
    protected void onDestroy() {
        // Only ads this instance rendered are destroyed here. onAdLoaded spares an ad that is in
        // this list, so the two places never both destroy a displayed ad.
        for (NativeAd nativeAd : shownNativeAds) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a full-screen dialog that can't be cancelled, with one visible button. The negative
     * button is hidden, so Ok, which only dismisses, is the single way out.
     */
    public void showDialogCustomMessage(String title, String message) {
        final Dialog dialogCustomMessage = new Dialog(this, R.style.AdsDialog);
        dialogCustomMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustomMessage.setContentView(R.layout.custom_dialog_layout);
        dialogCustomMessage.setCancelable(false);
        dialogCustomMessage.show();

        dialogCustomMessage.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView txtTitle = dialogCustomMessage.findViewById(R.id.txtTileDialog);
        TextView txtMessage = dialogCustomMessage.findViewById(R.id.txtMessageDialog);
        TextView txtNo = dialogCustomMessage.findViewById(R.id.btnNegative);
        TextView txtYes = dialogCustomMessage.findViewById(R.id.btnPositive);
        LinearLayout linearAdsBanner = dialogCustomMessage.findViewById(R.id.linearAdsBanner);
        // Fills the ad slot only if an ad is cached. Even with nothing cached, the call still
        // counts toward the refresh threshold and may start a load.
        loadNativeAds(linearAdsBanner, VideoBaseActivity.this);

        txtNo.setVisibility(View.GONE);
        txtTitle.setText(title);
        txtMessage.setText(message);
        txtYes.setText("Ok");
        txtNo.setText("No");
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomMessage.dismiss();
            }
        });

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomMessage.dismiss();
            }
        });
    }

    /**
     * Same layout as showDialogCustomMessage, but both buttons are visible. Yes dismisses and
     * finishes the activity, No only dismisses, and back press can't close the dialog because it
     * is not cancelable.
     */
    public void showExitDialog() {
        final Dialog dialogCustomExit = new Dialog(this, R.style.AdsDialog);
        dialogCustomExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustomExit.setContentView(R.layout.custom_dialog_layout);
        dialogCustomExit.setCancelable(false);
        dialogCustomExit.show();

        dialogCustomExit.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView txtExitTitle = dialogCustomExit.findViewById(R.id.txtTileDialog);
        TextView txtExitMessage = dialogCustomExit.findViewById(R.id.txtMessageDialog);
        TextView txtNoExit = dialogCustomExit.findViewById(R.id.btnNegative);
        TextView txtYesExit = dialogCustomExit.findViewById(R.id.btnPositive);
        LinearLayout linearAdsBanner = dialogCustomExit.findViewById(R.id.linearAdsBanner);
        loadNativeAds(linearAdsBanner, VideoBaseActivity.this);

        txtExitTitle.setText("Exit");
        txtExitMessage.setText("Are you sure want to exit from app?");
        txtYesExit.setText("Yes");
        txtNoExit.setText("No");
        txtYesExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish() keeps the dialog from staying attached to the window
                // of an activity that is finishing.
                dialogCustomExit.dismiss();
                finish();
            }
        });

        txtNoExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustomExit.dismiss();
            }
        });
    }

    /**
     * Starts an asynchronous request when online. The NativeAd created here becomes the cache only
     * once onAdLoaded fires. Load errors are ignored, so the previous cached ad stays. Exceptions
     * while building the request are printed and swallowed.
     */
    public void loadNativeAdsList() {
        if (Constant.isConnected(this)) {
            try {
                NativeAd nativeAd = new NativeAd(getApplicationContext(), getString(R.string.FB_NATIVE));
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Only one native ad is cached at a time. The old one is destroyed before
                        // the new one replaces it, unless this screen shows it.
                        if (Constant.adFacebookNative != null && !shownNativeAds.contains(Constant.adFacebookNative)) {
                            Constant.adFacebookNative.destroy();
                            Constant.adFacebookNative = null;
                        }
                        // Read back in loadNativeAds with a cast to NativeAd, which holds because
                        // only NativeAd instances from this method are stored here.
                        Constant.adFacebookNative = ad;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                };

                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when offline. Otherwise it renders the cached ad if there is one, then checks
     * the shared counter to decide whether to request a replacement.
     */
    public void loadNativeAds(LinearLayout linearLayout, Context context) {
        if (Constant.isConnected(context)) {
            // Incremented before the cache is checked, so renders with no ad available also count
            // toward the refresh.
            nativeRefreshCount++;
            try {
                if (Constant.adFacebookNative != null) {
                    View adItemView = LayoutInflater.from(context).inflate(R.layout.item_native_ad, null);

                    NativeAdViewHolderFb nativeAdViewHolderFb = new NativeAdViewHolderFb(adItemView);

                    NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
                    nativeAdLayout.addView(adItemView);
                    NativeAd nativeAd = ((NativeAd) Constant.adFacebookNative);
                    // Detaches the ad from views it was registered with earlier, such as another
                    // dialog's layout, so the same cached ad can be registered again in this new
                    // container.
                    nativeAd.unregisterView();

                    MediaView nativeAdIcon = nativeAdViewHolderFb.adIconView;
                    TextView nativeAdTitle = nativeAdViewHolderFb.tvAdTitle;
                    MediaView nativeAdMedia = nativeAdViewHolderFb.mediaView;
                    TextView nativeAdBody = nativeAdViewHolderFb.tvAdBody;
                    Button nativeAdCallToAction = nativeAdViewHolderFb.btnCTA;
                    LinearLayout adChoicesContainer = nativeAdViewHolderFb.adChoicesContainer;
                    TextView tvAdSponsored = nativeAdViewHolderFb.sponsorLabel;

                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    tvAdSponsored.setText(nativeAd.getSponsoredTranslation());

                    // AdOptionsView needs the NativeAdLayout that wraps the item. That is why the
                    // inflated view was first placed inside a fresh NativeAdLayout.
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView);

                    // Only the call-to-action button and the media view respond to clicks. Title,
                    // body and icon are left out of the list.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdCallToAction);
                    clickableViews.add(nativeAdMedia);
                    nativeAd.registerViewForInteraction(
                            nativeAdViewHolderFb.container,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                    // Recorded so onDestroy releases it, and so a later onAdLoaded does not
                    // destroy it while it is on screen.
                    shownNativeAds.add(nativeAd);
                    // Clearing first makes repeated calls replace the slot's content instead of
                    // stacking ads.
                    linearLayout.removeAllViews();
                    linearLayout.addView(nativeAdLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so a render that threw still counts and can trigger the
            // reload.
            if (nativeRefreshCount == refresh) {
                nativeRefreshCount = 0;
                if (Constant.isConnected(this)){
                    loadNativeAdsList();
                }
            }
        }
    }
}
