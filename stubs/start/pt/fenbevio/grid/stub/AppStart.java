package pt.fenbevio.grid.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the device stand-in. It starts the app.php stand-in server on 127.0.0.1, points the
 * app at it, launches the app's launcher activity under Robolectric as a device would, and draws
 * what the screen shows into target/start-screen.png. Run it with the README's start command.
 */
public final class AppStart {

    public static void main(String[] args) throws Exception {
        AppPhpServer server = new AppPhpServer();
        System.setProperty("grid.base_url", server.start());
        System.out.println("app.php stand-in listening on " + server.baseUrl());
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.shutdown();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the app inside Robolectric's sandbox; not a test (the test command never runs it). */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {

        @Test
        public void launch() throws Exception {
            // The device would create the manifest's content providers; Robolectric does not.
            Robolectric.setupContentProvider(PicassoProvider.class, "pt.fenbevio.studo.com.squareup.picasso");
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // The screen is fixed here at 1080 by 1920 pixels and is measured, laid out and drawn
            // by hand, where a device takes the size from its display and lays the window out
            // through its own view root.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("grid.start.png", "target/start-screen.png"));
            out.getParentFile().mkdirs();
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println(launcher.getSimpleName() + " is on screen; picture: " + out.getAbsolutePath());
        }
    }
}
