/*
 * Loads time-zone rules from a bundled asset when the threetenbp zone-rules system initializes. It
 * opens the asset stream, parses it fully into a provider, closes the stream and then registers
 * the provider. The context and asset name are fixed at construction and are read only inside
 * initializeProviders.
 */
package com.jakewharton.threetenabp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

/**
 * Reads the asset with the given name, wraps it in a {@code TzdbZoneRulesProvider} and registers that with {@code ZoneRulesProvider}.
 */
final class AssetsZoneRulesInitializer extends ZoneRulesInitializer {
    private final Context context;
    private final String assetName;

    /**
     * The context must still be usable when initializeProviders runs, because the asset is opened
     * only there, not here.
     */
    AssetsZoneRulesInitializer(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    protected void initializeProviders() {
        InputStream stream = null;
        TzdbZoneRulesProvider source;
        try {
            // An IOException here becomes an unchecked exception naming the asset, so registration
            // below only ever runs with a built source.
            stream = context.getAssets().open(assetName);
            // The provider reads the whole stream while it is being constructed, which is why the
            // stream can be closed in finally before registration.
            source = new TzdbZoneRulesProvider(stream);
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
        // registerProvider rejects a provider whose zone ids are already registered, so a second
        // initialization in the same process would fail here.
        ZoneRulesProvider.registerProvider(source);
    }
}
