/*
 * Handles the end of a profile picture upload for its task. On success it logs and tells every
 * sync listener on the main executor. On failure it logs and passes the exception to the task's
 * notifyError.
 */
package pt.fenbevio.grid.data.manager.service;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.manager.service.listener.CompletionCallback;
import timber.log.Timber;

class UploadProfilePictureCallback implements CompletionCallback {
    final UploadProfilePictureTask owner;

    UploadProfilePictureCallback(UploadProfilePictureTask owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        Timber.tag("GridRepository")
                .d("onUploadProfilePictureSuccess() called");
        // Listener calls are posted to the main executor instead of running on the thread that
        // reported completion.
        owner.repository.executors.getMainExecutor().execute(() -> {
            for (CompletionCallback listener : owner.repository.syncListeners) {
                listener.onComplete();
            }
        });
    }

    @Override
    public void onCompletionError(ApiException completionError) {
        Timber.tag("GridRepository")
                .e("onUploadProfilePictureError() called with: e = [" + completionError + "]");
        owner.notifyError(completionError);
    }
}
