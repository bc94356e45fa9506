/*
 * Holds the executors the whole app shares: a three-thread pool for background work, a separate
 * three-thread pool for network work, and an executor that posts to the main thread. Callers get
 * the lazily created singleton and choose the executor that fits their task, so the two pools keep
 * long network calls from starving other background work.
 */
package pt.fenbevio.grid.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorManager {

    private final Executor backgroundExecutor;
    private final Executor mainExecutor;
    private final Executor networkExecutor;

    private static ExecutorManager instance;

    private ExecutorManager() {
        // Arguments follow the second constructor's order of background, network, then main, so
        // the first pool becomes the background executor.
        this(
                Executors.newFixedThreadPool(3),
                Executors.newFixedThreadPool(3),

                new MainThreadExecutor()
        );
    }

    private ExecutorManager(
            Executor backgroundExecutor,
            Executor networkExecutor,
            Executor mainExecutor
    ) {
        this.backgroundExecutor = backgroundExecutor;
        this.networkExecutor = networkExecutor;
        this.mainExecutor = mainExecutor;
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            instance = new ExecutorManager();
        }
        return instance;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Runnables are queued on the main looper and run in posting order, never inline, even
            // when execute is called from the main thread.
            handler.post(command);
        }
    }
}
