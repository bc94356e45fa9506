/*
 * Runs one profile-photo upload as a Runnable in two stages. run first grants read access on the
 * picked Uri and compresses it into a new temp file on the thread that calls run. Only if that
 * works does it queue the upload on the network executor. The repository passed in supplies the
 * executors, the remote source and the syncListeners that notifyError walks. The upload result
 * goes to an UploadProfilePictureCallback that receives this task, since this inside the lambda
 * still refers to the task.
 */
package pt.fenbevio.grid.data.manager.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.data.manager.service.listener.CompletionCallback;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.files.ImageCompressor;
import pt.fenbevio.grid.util.FileUtils;

/**
 * Compresses the picked image into a temporary file, then uploads it on the network executor. The
 * image is compressed first so only the compressed file is uploaded.
 */
class UploadProfilePictureTask implements Runnable {
    /**
     * Read from three threads: the caller's in run, the network executor in the upload lambda and
     * the main executor in notifyError.
     */
    final GridRepository repository;
    final Uri uri;

    UploadProfilePictureTask(GridRepository repository, Uri uri) {
        this.repository = repository;
        this.uri = uri;
    }

    /**
     * Failures are posted to the main executor before syncListeners are called, matching how the
     * repository delivers results.
     */
    final void notifyError(ApiException exception) {
        repository.executors.getMainExecutor().execute(() -> {
            for(CompletionCallback listener : repository.syncListeners) {
                listener.onCompletionError(exception);
            }
        });
    }

    @Override
    public void run() {
        Context context = App.getInstance();
        context.grantUriPermission(
                App.getInstance().getApplicationContext().getPackageName(),
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
        );
        // The lambda below captures this same File, so the upload sends exactly what the
        // compressor wrote into it.
        final File temp = FileUtils.createTempFile();
        ImageCompressor compressor = new ImageCompressor();
        // If compression fails, the upload is skipped and listeners get an ApiException instead.
        if(!compressor.compressImage(context, uri, new File(uri.getPath()), temp)) {
            notifyError(new ApiException(10));
            return;
        }
        // The token is read inside the lambda, so it is the one current when the upload starts,
        // not when the task was built.
        repository.executors.getNetworkExecutor().execute(() -> {
            String token = AuthManager.getInstance().getToken();
            repository.remoteSource.uploadProfilePhoto(token, temp, new UploadProfilePictureCallback(this));
        });
    }
}
