/*
 * Two kinds of rows share this class. The Documento constructor leaves both Uris null, while the
 * Uri constructors leave documento null, and isUploaded tests exactly that.
 */
package pt.fenbevio.grid.data.model;

import android.net.Uri;

/**
 * A row of the absence report's document list: either a document already on the server
 * (isUploaded) or a local file, with an optional thumbnail, waiting to be uploaded.
 */
public class DocumentoPending {

    private Documento documento;
    private Uri fileUri;
    private Uri thumbUri;

    public DocumentoPending(Documento documento) {
        this.documento = documento;
    }

    public DocumentoPending(Uri fileUri, Uri thumbUri) {
        this.fileUri = fileUri;
        this.thumbUri = thumbUri;
    }

    /**
     * Same as calling the two-argument constructor with a null thumbUri.
     */
    public DocumentoPending(Uri fileUri) {
        this(fileUri, null);
    }

    /**
     * The Documento constructor given null also reports false here.
     */
    public boolean isUploaded() {
        return documento != null;
    }

    public Documento getDocumento() {
        return documento;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }
}
