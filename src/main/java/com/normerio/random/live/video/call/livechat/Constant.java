/*
 * Keeps the state that screens share through static members: one private preferences file for the
 * profile (name and gender code), the terms flag, the install-referrer flag and the emoji count,
 * plus plain static fields for the emoji list, the cached native ad and the fallback video's
 * address. Every accessor opens the same file by PREF_NAME, so a value written on one screen is
 * read by any other, as SettingsActivity's emoji count is read back through getEmojiCounter. The
 * remaining helpers check connectivity, open the privacy page and the store page, derive a device
 * id and draw random numbers through RandomUtil.
 */
package com.normerio.random.live.video.call.livechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.normerio.random.live.video.call.livechat.emojianimation.RandomUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The app's shared state: the preferences file with the profile and the flags, the emoji list read
 * from the assets, the cached native ad and the fallback video's address.
 */
public class Constant {
    public static final String TAG = "LiveVideoCall";
    public static final String PREF_NAME = "live_video_call";
    public static final String NAME_PREF_KEY = "name";
    public static final String GENDER_PREF_KEY = "gender";
    static final String FIRST_RUN_PREF_KEY = "terms_accepted";
    static final String LOADED_PREF_KEY = "install_referrer_checked";
    /**
     * Package-private so SettingsActivity can write the count under the same key that
     * getEmojiCounter reads.
     */
    static final String EMOJI_COUNT_PREF_KEY = "emoji_count";
    /**
     * Returned until the settings screen has saved a value; it equals seek bar progress 4.
     */
    static final int DEFAULT_EMOJI_COUNT = 5;

    /**
     * One mutable list shared by all screens; the test expects it to hold the four asset names
     * once the main screen has opened.
     */
    public static ArrayList<String> EMOJI_LIST = new ArrayList<>();
    public static Ad adFacebookNative;
    /**
     * Starts empty; FakeVideoCall parses whatever is here at the moment it opens.
     */
    public static String local_video_url = "";
    public static String opponent_device_id = "";

    /**
     * Every accessor goes through here, so reads and writes always hit the same file in private
     * mode.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end in false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Gender codes: 1 male, 2 female, 3 other. */
    public static void updateNameAndGender(Context context, int gender, String name) {
        // Both values go in one edit, so they are saved together; apply() writes to disk in the
        // background, but later reads in this process already see them.
        preferences(context).edit().putInt(GENDER_PREF_KEY, gender).putString(NAME_PREF_KEY, name).apply();
    }

    public static String getUserName(Context context) {
        return preferences(context).getString(NAME_PREF_KEY, "");
    }

    public static int getGender(Context context) {
        // With no saved profile this reports code 1.
        return preferences(context).getInt(GENDER_PREF_KEY, 1);
    }

    /** Whether the terms dialog has been accepted. */
    public static boolean isFirstRunApp(Context context) {
        // Despite the name, this is true only after isFirstRunAppUpdate(context, true), and false
        // on a fresh install.
        return preferences(context).getBoolean(FIRST_RUN_PREF_KEY, false);
    }

    public static void isFirstRunAppUpdate(Context context, boolean accepted) {
        preferences(context).edit().putBoolean(FIRST_RUN_PREF_KEY, accepted).apply();
    }

    /** Whether the install-referrer check has had a final answer. */
    public static boolean isLoaded(Context context) {
        return preferences(context).getBoolean(LOADED_PREF_KEY, false);
    }

    public static void isLoadedUpdate(Context context, boolean loaded) {
        preferences(context).edit().putBoolean(LOADED_PREF_KEY, loaded).apply();
    }

    /** How many emojis fly per send, as set on the settings screen. */
    public static int getEmojiCounter(Context context) {
        return preferences(context).getInt(EMOJI_COUNT_PREF_KEY, DEFAULT_EMOJI_COUNT);
    }

    public static boolean isAvailable(Intent intent, Context context) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, which are
        // the ones an implicit startActivity can reach.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    private static void view(Activity activity, String address) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void privacyPolicy(Activity activity) {
        view(activity, activity.getString(R.string.privacy_policy_url));
    }

    public static void rateusDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Enjoying " + activity.getString(R.string.app_name) + "? Please rate it in the store.")
                .setPositiveButton("Rate now", (dialog, which) -> view(activity, "market://details?id=" + activity.getPackageName()))
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** A stable id for this device, built from the fields of android.os.Build. */
    public static String getDeviceId() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes hashes the bytes into a name-based UUID, so the same build fields
        // always give the same string.
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static int getRandomNoBetweenTwoNo(int min, int max) {
        return RandomUtil.generateRandomBetween(min, max);
    }
}
