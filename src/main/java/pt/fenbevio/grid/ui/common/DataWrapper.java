/*
 * Carries either a result of type T or an ApiException, plus an optional id that is stored as a
 * String whether it is given as an int or a String. Each constructor sets only data or only the
 * exception, so isSuccess depends only on whether an exception is present.
 */
package pt.fenbevio.grid.ui.common;

import pt.fenbevio.grid.core.ApiException;

public class DataWrapper<T> {
    private T data;
    private ApiException exception;
    private String id;

    public DataWrapper(T data) {
        this.data = data;
    }

    public DataWrapper(T data, int id) {
        this.data = data;
        this.id = String.valueOf(id);
    }

    public DataWrapper(T data, String id) {
        this.data = data;
        this.id = id;
    }

    public DataWrapper(ApiException exception) {
        this.exception = exception;
    }

    public DataWrapper(ApiException exception, int id) {
        this.exception = exception;
        this.id = String.valueOf(id);
    }

    public DataWrapper(ApiException exception, String id) {
        this.exception = exception;
        this.id = id;
    }

    /**
     * Uses the raw type, so callers receive an unchecked DataWrapper holding ApiException(2) and
     * no data.
     */
    public static DataWrapper createError() {
        return new DataWrapper<>(new ApiException(2));
    }

    public T getData() {
        return data;
    }

    public ApiException getException() {
        return exception;
    }

    public String getId() {
        return id;
    }

    public int getIdAsInt() {
        // Throws NumberFormatException when id is null, as with the id-less constructors, or when
        // it is not numeric.
        return Integer.parseInt(id);
    }

    /**
     * Narrower than !isSuccess(): an exception whose isNoNetwork() is false counts as neither
     * success nor error here.
     */
    public boolean hasError() {
        return (exception != null && exception.isNoNetwork());
    }

    public boolean isSuccess() {
        return (exception == null);
    }

    public boolean hasData() {
        // A successful wrapper with null data returns false here but true from isSuccess.
        return (exception == null && data != null);
    }

    @Override
    public String toString() {
        return "DataWrapper{" +
                "data=" + data +
                ", exception=" + exception +
                ", id='" + id + '\'' +
                '}';
    }
}
