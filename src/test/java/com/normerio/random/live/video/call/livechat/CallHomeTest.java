/*
 * Robolectric tests that drive VideoCallMainActivity as a user would and check its results.
 * @Before resets the static state that outlives a single test: the ad counter, the cached native
 * ad and the profile. Each test opens the screen through open(), then checks the intents it
 * started by popping them with next(), the latest dialog through ShadowDialog, and the latest
 * popup window. Tests that should not see the privacy page first set the terms flag before
 * opening.
 */
package com.normerio.random.live.video.call.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The call home screen: profile row, calling with permissions, the more-options menu, emojis. */
@RunWith(RobolectricTestRunner.class)
public class CallHomeTest {
    /**
     * The order matters, since it is compared as a list with the requested permissions.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Statics keep their values from test to test, so each test starts from these.
        VideoCallMainActivity.adsCounterForFullAds = 0;
        Constant.adFacebookNative = null;
        // Gender code 2 is why the first test expects the female icon.
        Constant.updateNameAndGender(context, 2, "Alice");
    }

    private VideoCallMainActivity open() {
        // setup() takes the activity through create, start, resume and visible.
        VideoCallMainActivity activity = Robolectric.buildActivity(VideoCallMainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static Intent next(VideoCallMainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one,
        // and null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsProfileAndEmojisAndOpensProfileEditor() {
        // With the terms already accepted, opening the screen starts no privacy-page intent, so
        // the next intent is the profile editor.
        Constant.isFirstRunAppUpdate(context, true);
        VideoCallMainActivity activity = open();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.txtDisplayName)).getText().toString());
        ImageView gender = activity.findViewById(R.id.imgGenderType);
        // getCreatedFromResId shows which drawable resource the ImageView was given.
        assertEquals(R.drawable.ic_female_icon, shadowOf(gender.getDrawable()).getCreatedFromResId());
        // Compared as a list, so both the names and their order must match.
        assertEquals(Arrays.asList("emoji_1.png", "emoji_2.png", "emoji_3.png", "emoji_4.png"), Constant.EMOJI_LIST);
        // The install-referrer library gives its final answer here, and the check is marked done.
        assertTrue(Constant.isLoaded(context));

        activity.findViewById(R.id.linGender).performClick();
        Intent edit = next(activity);
        assertEquals(GetInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEdit", false));
    }

    @Test
    public void callNeedsTermsThenBothPermissions() {
        // No terms flag is set here, so opening the screen first starts the privacy page.
        VideoCallMainActivity activity = open();
        // Before the terms are accepted, opening the screen shows the privacy policy.
        assertEquals(context.getString(R.string.privacy_policy_url), next(activity).getDataString());
        activity.findViewById(R.id.txtTapToCall).performClick();
        // Tapping call before acceptance shows the terms dialog, taken here as the latest dialog.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(Constant.isFirstRunApp(context));

        // The interstitial was shown and closed, then connect() asked for the permissions.
        assertEquals(Arrays.asList(CALL_PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Robolectric records the permission request as a started intent; popping it here leaves
        // only the call screen for the later checks.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity).getAction());
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(VideoCallMainActivity.RC_CALL, CALL_PERMISSIONS, new int[]{denied, denied});
        // Denying both permissions starts nothing.
        assertNull(next(activity));

        // Granted in the shadow too, so the activity's own permission checks pass along with the
        // result below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(VideoCallMainActivity.RC_CALL, CALL_PERMISSIONS, new int[]{granted, granted});
        assertEquals(LiveVideoCallActivity.class.getName(), next(activity).getComponent().getClassName());

        // Once both permissions are held, the centre image also starts a call directly.
        activity.findViewById(R.id.centerImage).performClick();
        assertEquals(LiveVideoCallActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void callControlsHideWhileInterstitialLoads() {
        VideoCallMainActivity activity = open();
        // Right after reloadFullAds the call button is hidden and the waiting text shown; after
        // the loopers run, the controls return and the text hides.
        activity.interstitialFacebook.destroy();
        activity.reloadFullAds();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.centerImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtWaitingMessage).getVisibility());
        TestSupport.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.centerImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtTapToCall).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtWaitingMessage).getVisibility());
    }

    /** Opens the more-options popup and taps its item at the position, as the user would. */
    private static void menu(VideoCallMainActivity activity, int position) {
        activity.findViewById(R.id.imgMoreOption).performClick();
        TestSupport.idle();
        // Opening the menu shows a popup window, read back from the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view may wrap the list, so it is searched recursively.
        ListView list = findList(popup.getContentView());
        // With a null view, performItemClick still calls the list's item listener with the
        // position and its id.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        TestSupport.idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the condition ends the loop at once for a plain view; the search
        // is depth-first and returns the first ListView found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void moreOptionsMenuRunsEachItem() {
        Constant.isFirstRunAppUpdate(context, true);
        VideoCallMainActivity activity = open();
        // Items by position: 0 edit profile, 1 rate, 2 privacy policy, 3 settings, 4 share.
        menu(activity, 0);
        assertTrue(next(activity).getBooleanExtra("isEdit", false));

        menu(activity, 1);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("market://details?id=" + context.getPackageName(), next(activity).getDataString());

        menu(activity, 2);
        assertEquals(context.getString(R.string.privacy_policy_url), next(activity).getDataString());

        menu(activity, 3);
        assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());

        menu(activity, 4);
        // With no app to share to, nothing starts and a dialog titled "No apps found" appears
        // instead.
        assertNull(next(activity));
        Dialog noApps = ShadowDialog.getLatestDialog();
        assertEquals("No apps found", ((TextView) noApps.findViewById(R.id.txtTileDialog)).getText().toString());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new android.content.pm.ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "Share";
        // Registers one fake share target for a text/plain ACTION_SEND intent, so the next share
        // tap resolves and starts an intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(share, messenger);
        menu(activity, 4);
        Intent sent = next(activity);
        assertNotNull(sent);
        // The shared text ends with the store path of this package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + context.getPackageName()));
    }
}
