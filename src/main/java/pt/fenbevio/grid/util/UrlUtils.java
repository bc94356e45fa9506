/*
 * Builds server URLs from the configured base URL; API and icon URLs add the current auth token as
 * the hash query parameter. Values are joined without URL encoding, so arguments must already be
 * URL-safe.
 */
package pt.fenbevio.grid.util;

import android.net.Uri;
import android.text.TextUtils;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;

public class UrlUtils {

    public static String getIconUrl(String modalidade) {
        return ConfigManager.getInstance().getBaseUrl() + "/app.php?hash=" + AuthManager.getInstance().getToken() + "&m=icon&modalidade=" + modalidade;
    }

    public static String buildUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (path.startsWith("/") || ConfigManager.getInstance().getBaseUrl().endsWith("/")) {
            return ConfigManager.getInstance().getBaseUrl() + path;
        }

        return ConfigManager.getInstance().getBaseUrl() + "/" + path;
    }

    public static String getApiUrl(String method) {
        return ConfigManager.getInstance().getBaseUrl() + "/app.php?hash=" + AuthManager.getInstance().getToken() + "&m=" + method;
    }

    public static String getImageUrl(String filename) {
        // ".jpg" is always appended, so filename must be passed without an extension.
        return ConfigManager.getInstance().getBaseUrl() + "/" + filename + ".jpg";
    }

    public static Uri parseUri(String url) {
        // A null or empty url makes buildUrl return null, and Uri.parse throws
        // NullPointerException on null.
        return Uri.parse(buildUrl(url));
    }
}
