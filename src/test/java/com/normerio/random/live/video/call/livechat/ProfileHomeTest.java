/*
 * Walks the screens outside the call: the profile form's validation, trimming and gender codes
 * (male 1, female 2, other 3), the home screen's greeting, settings and connect flow, and the exit
 * and network-error dialogs. Values pass between screens through Constant's stored preferences,
 * and each navigation step is checked by reading the next started intent and building the activity
 * it names. reset clears the static full-ad counter and the cached native ad before each test,
 * since both outlive a single activity.
 */
package com.normerio.random.live.video.call.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Profile form, home screen, settings, and the ads they show. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHomeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        HomeActivity.adsCounterForFullAds = 0;
        Constant.adFacebookNative = null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so two calls check two separate
        // starts; it returns null if nothing was started, and getComponent() would then throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileRejectsBlankNameThenSubmitsAndOpensHomeWithBanner() {
        GetInfoActivity profile = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        TestSupport.idle();
        // After idle, the banner's first child is an AdView that has been made visible, so the ad
        // load completed on the main looper.
        LinearLayout banner = profile.findViewById(R.id.linearAdsBanner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());

        EditText name = profile.findViewById(R.id.edit_name);
        // A name made only of spaces counts as blank: the field gets an error and no activity
        // starts.
        name.setText("   ");
        profile.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Enter display name", name.getError().toString());
        assertNull(shadowOf(profile).getNextStartedActivity());

        // Surrounding spaces are trimmed before saving, and tapping the female label stores gender
        // 2; a valid submit finishes the form and opens HomeActivity, whose title greets the user
        // by the saved name.
        name.setText(" Alice ");
        profile.findViewById(R.id.tv_female).performClick();
        profile.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Alice", Constant.getUserName(context));
        assertEquals(2, Constant.getGender(context));
        assertTrue(profile.isFinishing());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Hi, Alice", ((TextView) home.findViewById(R.id.app_title)).getText().toString());
    }

    @Test
    public void editModeShowsStoredProfileAndEachGenderSavesItsCode() {
        // Gender 3 and the name Sam are stored first; with isEdit the form loads them back and
        // checks radioOther, and submitting without changes keeps code 3.
        Constant.updateNameAndGender(context, 3, "Sam");
        GetInfoActivity profile = Robolectric.buildActivity(GetInfoActivity.class,
                new Intent(context, GetInfoActivity.class).putExtra("isEdit", true)).setup().get();
        assertEquals("Sam", ((EditText) profile.findViewById(R.id.edit_name)).getText().toString());
        assertEquals(R.id.radioOther, ((RadioGroup) profile.findViewById(R.id.radioGroupGender)).getCheckedRadioButtonId());
        profile.findViewById(R.id.txtSubmit).performClick();
        assertEquals(3, Constant.getGender(context));

        // Without isEdit, tapping other and then male leaves male selected, since the last label
        // tapped wins, and saving stores 1.
        profile = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.edit_name)).setText("Max");
        profile.findViewById(R.id.tv_other).performClick();
        profile.findViewById(R.id.tv_male).performClick();
        profile.findViewById(R.id.txtSubmit).performClick();
        assertEquals(1, Constant.getGender(context));
    }

    @Test
    public void homeOpensSettingsWhichStoresEmojiCountFromOneToTen() {
        // The counter is 5 before anything has been stored.
        assertEquals(5, Constant.getEmojiCounter(context));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ibSettings).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        SeekBar seek = settings.findViewById(R.id.seekEmojiCount);
        // The seek bar shows the count minus one, so the default 5 appears as progress 4.
        assertEquals(4, seek.getProgress());
        // Progress 0 stores 1, the lower bound; setProgress(20) goes past the bar's range and
        // still stores 10, the upper bound, which the label then shows.
        seek.setProgress(0);
        assertEquals(1, Constant.getEmojiCounter(context));
        seek.setProgress(20);
        assertEquals(10, Constant.getEmojiCounter(context));
        assertEquals("Emojis per send: 10", ((TextView) settings.findViewById(R.id.txtEmojiCount)).getText().toString());
    }

    @Test
    public void connectAsksForTermsThenGoesThroughInterstitialToCallScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        // Idling first lets the interstitial finish loading before the first connect click.
        assertTrue(home.interstitialFacebook.isAdLoaded());
        home.findViewById(R.id.tv_connect).performClick();
        // The first connect shows the terms dialog and starts nothing until the terms are
        // accepted.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Accepting stores the first-run flag, so isFirstRunApp then returns true, and starts
        // VideoCallMainActivity; the interstitial reports not loaded afterwards.
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(Constant.isFirstRunApp(context));
        assertStarted(home, VideoCallMainActivity.class);
        assertFalse(home.interstitialFacebook.isAdLoaded());

        // The second connect skips the terms dialog and goes straight to VideoCallMainActivity;
        // after two connects the static full-ad counter is 2.
        home.findViewById(R.id.tv_connect).performClick();
        assertStarted(home, VideoCallMainActivity.class);
        assertEquals(2, HomeActivity.adsCounterForFullAds);
    }

    @Test
    public void backShowsExitDialogWithNativeAd() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        // The native ad shown in the dialog is kept so it can be compared with the next one
        // loaded.
        Ad shown = Constant.adFacebookNative;
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(exit, R.id.txtTileDialog));
        assertEquals("Sample advertiser", text(exit, R.id.tvAdTitle));
        assertEquals("A sample ad from the ad stand-in.", text(exit, R.id.tvAdBody));
        assertEquals("Learn more", text(exit, R.id.btnCTA));
        // The next ad loads while the dialog is open; the one on screen stays alive.
        TestSupport.idle();
        assertNotSame(shown, Constant.adFacebookNative);
        assertTrue(shown.isAdLoaded());
        // The negative button closes the dialog and keeps home open; a second back press shows a
        // new dialog, whose positive button finishes the activity.
        exit.findViewById(R.id.btnNegative).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnPositive).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineHomeShowsNetworkError() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the home screen show its network-error dialog during setup.
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.network_error_title), text(error, R.id.txtTileDialog));
        assertEquals("Ok", text(error, R.id.btnPositive));
        error.findViewById(R.id.btnPositive).performClick();
        assertFalse(error.isShowing());
    }
}
