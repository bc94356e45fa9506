/*
 * Observes LiveData of DataWrapper and unpacks each value into the callback. A wrapper holding an
 * exception goes to onError, and any other wrapper goes to onData. A null value is reported as
 * onError with ApiException(0).
 */
package pt.fenbevio.grid.ui.common;

import androidx.lifecycle.Observer;

import pt.fenbevio.grid.core.ApiException;

public class DataWrapperObserver<T> implements Observer<DataWrapper<T>> {

    private DataWrapperCallback<T> callback;

    public DataWrapperObserver(DataWrapperCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(DataWrapper<T> tDataWrapper) {
        if (tDataWrapper != null) {
            if (tDataWrapper.getException() != null) {
                callback.onError(tDataWrapper.getException());
            } else {
                // Data may be null here, because only the exception is checked.
                callback.onData(tDataWrapper.getData());
            }
        } else {
            callback.onError(new ApiException(0));
        }
    }

    public interface DataWrapperCallback<T> {
        void onError(ApiException error);

        void onData(T data);
    }
}
