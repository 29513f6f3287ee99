package com.brareto.victoriaa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (its host here): launches the manifest's launcher activity, lets the app's
 * own intents take it on and saves a screenshot of each screen it reaches in target/screens/.
 * Run by scripts/start.sh (mvn test -Dtest=StartApp), not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ShopServer.ensureStarted();
        // Robolectric does not create the manifest's providers as a device does: Picasso's is needed by most screens
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Stops after 10 screens, or when a screen starts nothing, so screens that start each
        // other in a loop still end.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() creates, starts, resumes and lays out the activity, so the decor view has a
            // size for the shot.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so the inner loop waits for a start from this screen.
            intent = null;
            for (int i = 0; i < 40 && intent == null; i++) { // up to 10 s of app time, with real time for the network
                Thread.sleep(100);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // The shot is taken after about 1 s of app time. A screen that moves on before
                // then gets none.
                if (i == 3) shot(activity, new File(dir, String.format("%02d-%s.png", screen, cls.getSimpleName())));
                // Each call takes the next started intent off the queue.
                intent = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("screen " + screen + ": " + cls.getSimpleName() + (intent == null ? " (stays)" : ""));
        }
    }

    private static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
