package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import k.a.a.y.c_2;
import k.a.a.y.h_2;
import k.a.a.y.i_2;

/**
 * Reads the asset with the given name, wraps it in a {@code c_2} and registers that with {@code i_2}.
 */
final class AssetStreamTask extends h_2 {
    private final Context context;
    private final String assetName;

    AssetStreamTask(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    protected void b() {
        InputStream stream = null;
        c_2 source;
        try {
            // An IOException here becomes an unchecked exception naming the asset, so registration
            // below only ever runs with a built source.
            stream = context.getAssets().open(assetName);
            source = new c_2(stream);
        } catch (IOException e) {
            throw new IllegalStateException(assetName + " missing from assets", e);
        } finally {
            if (stream != null) {
                // Close errors are ignored so they never mask that exception.
                try {
                    stream.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
        i_2.e(source);
    }
}
