/*
 * Works out how to open one downloaded document. getMimeType maps its extension to a type, and
 * createViewIntent builds a view intent with that type for a given Uri. The two package-manager
 * checks tell whether a default app or any app can take the intent; getPlayStoreApps offers a
 * store search link for the type.
 */
package pt.fenbevio.grid.files;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.grid.ui.common.UiConstants;
import pt.fenbevio.studo.R;

/**
 * What the app knows about opening one document: its mime type (from its tipo), the view intent
 * for a downloaded copy, whether the device can handle it, and store links for its type.
 */
public class DocumentIntentHelper {

    /**
     * Must not be null: getMimeType dereferences it.
     */
    private final Documento documento;

    public DocumentIntentHelper(Documento documento) {
        this.documento = documento;
    }

    /**
     * "image/*" for the images the app shows itself, "application/pdf" for PDFs, the platform's
     * type for other extensions, and "" when the extension is unknown.
     */
    public String getMimeType() {
        // Lower-cased first, so "PDF" and "pdf" are treated alike, and a null tipo becomes an
        // empty extension. The checks run in order, so an extension both helpers accept is
        // reported as an image.
        String tipo = documento.getTipo() == null ? "" : documento.getTipo().toLowerCase();
        if (UiConstants.FileTypes.isImageExtension(tipo)) {
            return "image/*";
        }
        if (UiConstants.FileTypes.isPdfExtension(tipo)) {
            return "application/pdf";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tipo);
        return mimeType == null ? "" : mimeType;
    }

    public Intent createViewIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType());
        // Lets the receiving app read a content Uri it holds no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * True when one app is the default for the intent. With several apps and no default the
     * system resolves to its own chooser, which lives in the "android" package.
     */
    public boolean canResolveActivity(Intent intent) {
        ResolveInfo info = App.getInstance().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName);
    }

    public boolean hasMatchingActivities(Intent intent) {
        // Flags 0 count every matching activity, default or not. Example: two PDF viewers and no
        // default make canResolveActivity false but this true.
        return !App.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Store links only: a search of the store for apps that open this type.
     */
    public List<PlayStoreApp> getPlayStoreApps(String mimeType) {
        List<PlayStoreApp> apps = new ArrayList<>();
        apps.add(new PlayStoreApp(App.getInstance().getString(R.string.app_chooser_store_search, mimeType),
                "android.resource://" + App.getInstance().getPackageName() + "/" + R.drawable.placeholder,
                "market://search?c=apps&q=" + Uri.encode(mimeType)));
        return apps;
    }
}
