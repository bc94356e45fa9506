/*
 * Holds the app configuration as a lazily created singleton. The base URL comes from a system
 * property. The grid configuration comes from the last successful fetch, or else from its JSON
 * copy in PreferencesStore. requestConfig saves any grid config it receives and then relays the
 * reply to the current listener on the main thread.
 */
package pt.fenbevio.grid.app;

import android.text.TextUtils;

import com.google.gson.Gson;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ConfigCallback;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.data.model.GridConfig;
import pt.fenbevio.grid.storage.PreferencesStore;

/**
 * Process-wide holder of the app configuration: the portal's base URL (setting "grid.base_url")
 * and the menu configuration of the last grid_config reply, kept in PreferencesStore so that a
 * later start has it before the next reply.
 */
public class ConfigManager {

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile ConfigManager instance;

    private static final Object lock = new Object();

    /**
     * Cached in memory after the first read or fetch; getGridConfig goes to storage only while
     * this is null.
     */
    private GridConfig gridConfig;

    /**
     * Read when a reply is delivered, not when the request was made, so the latest requestConfig
     * or clearListener decides who is told.
     */
    private ConfigCallback listener;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * The portal address without a trailing slash.
     */
    public String getBaseUrl() {
        // Returns the default address when the property is not set.
        return System.getProperty("grid.base_url", "https://portal.example");
    }

    /**
     * The menu configuration of the last reply, or the stored one; null when none was ever loaded.
     */
    public GridConfig getGridConfig() {
        if (gridConfig == null) {
            String json = PreferencesStore.getInstance().getGridConfiguration();
            if (!TextUtils.isEmpty(json)) {
                // Parsed only once; later calls return this cached object until a fetch replaces
                // it.
                gridConfig = new Gson().fromJson(json, GridConfig.class);
            }
        }
        return gridConfig;
    }

    /**
     * Fetches the app configuration (m=grid_config). The result reaches the listener on the main
     * thread; a later call replaces the listener.
     */
    public void requestConfig(ConfigCallback callback) {
        listener = callback;
        GridRepository.getInstance().fetchAppConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig config) {
                // A reply without a grid config keeps the previous one, both in memory and in
                // storage.
                if (config.getGridConfig() != null) {
                    gridConfig = config.getGridConfig();
                    PreferencesStore.getInstance().saveGridConfiguration(new Gson().toJson(gridConfig));
                }
                // Running on the main executor lets the listener touch the UI; the null check
                // inside the task covers a clearListener that runs before the task does.
                ExecutorManager.getInstance().getMainExecutor().execute(() -> {
                    if (listener != null) {
                        listener.onConfigLoaded(config);
                    }
                });
            }

            @Override
            public void onError(ApiException exc) {
                // Errors leave the stored configuration untouched and reach only the current
                // listener.
                ExecutorManager.getInstance().getMainExecutor().execute(() -> {
                    if (listener != null) {
                        listener.onError(exc);
                    }
                });
            }
        });
    }

    public void clearListener() {
        listener = null;
    }
}
