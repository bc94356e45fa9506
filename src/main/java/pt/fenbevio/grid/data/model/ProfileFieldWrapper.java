/*
 * Carries one pending edit. Whether it is a notification setting depends only on key being
 * non-null, so the choice of constructor decides its kind.
 */
package pt.fenbevio.grid.data.model;

/**
 * One profile edit to send: the new value, the app.php method (perfilemail, perfilphone or
 * perfilnotificacao) and, for a notification setting, its key. data is a Boolean for a
 * notification setting and a String otherwise.
 */
public class ProfileFieldWrapper<T> {

    private T data;
    private String apiMethod;
    private String key;

    /**
     * Leaves key null, so isNotificationSettingUpdate returns false. Use the three-argument form
     * with a non-null key for a notification setting.
     */
    public ProfileFieldWrapper(T data, String apiMethod) {
        this(data, apiMethod, null);
    }

    public ProfileFieldWrapper(T data, String apiMethod, String key) {
        this.data = data;
        this.apiMethod = apiMethod;
        this.key = key;
    }

    public T getData() {
        return data;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public String getKey() {
        return key;
    }

    public boolean isNotificationSettingUpdate() {
        return key != null;
    }
}
