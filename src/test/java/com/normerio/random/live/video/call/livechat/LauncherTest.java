/*
 * Boots the app as the system launcher would: it asks the package manager for the launch intent,
 * builds that activity under Robolectric with native graphics, checks that the profile form's
 * fields are on screen, then renders the window into a PNG under target/screenshots. A fresh
 * server process from TestSupport runs for the whole test and is destroyed in finally, even when
 * an assertion fails.
 */
package com.normerio.random.live.video.call.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the manifest's launcher activity opens with the profile form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherOpensProfileFormAndWritesScreenshot() throws Exception {
        Process server = TestSupport.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The class comes from the manifest's launcher entry rather than a fixed class, so the
            // test follows whatever activity is declared as the entry point; launch is null if
            // none is declared, and getComponent() would then throw.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and visible; idle() then drains the
            // main-looper tasks posted during startup, so the visibility checks see the settled
            // screen.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            TestSupport.idle();

            for (int id : new int[]{R.id.edit_name, R.id.tv_male, R.id.tv_female, R.id.tv_other, R.id.txtSubmit}) {
                assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
                // isShown also requires every ancestor to be visible and the view to be attached,
                // which the view's own visibility check alone would miss.
                assertTrue(activity.findViewById(id).isShown());
            }

            View decor = activity.getWindow().getDecorView();
            // The decor has a size only because setup() laid out the window; if either side were
            // zero, createBitmap would throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/launcher.png");
            // mkdirs creates target/screenshots relative to the working directory; its result is
            // ignored, so a failure surfaces as the FileOutputStream error.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot of the launcher screen: " + file.getAbsolutePath());
            assertTrue(file.length() > 0);
        } finally {
            server.destroy();
        }
    }
}
