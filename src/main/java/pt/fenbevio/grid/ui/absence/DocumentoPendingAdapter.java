/*
 * Binds each pending absence document to a grid row that shows its thumbnail and a delete icon.
 * onCreateViewHolder inflates the row and wraps it in PendingViewHolder. Its bindView picks the
 * thumbnail source, loads it with Picasso and sends delete taps to the adapter's item click
 * listener. A tap on the row body does nothing; only the delete icon reports the item.
 */
package pt.fenbevio.grid.ui.absence;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import pt.fenbevio.grid.data.model.DocumentoPending;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class DocumentoPendingAdapter extends BaseListAdapter<DocumentoPending> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_documento_pending, parent, false);
        return new PendingViewHolder(view);
    }

    private class PendingViewHolder extends BaseViewHolder<DocumentoPending> {
        private ImageView thumbnailView;
        private ImageView deleteView;

        protected PendingViewHolder(View view) {
            super(view);
            this.thumbnailView = view.findViewById(R.id.row_documento_image);
            this.deleteView = view.findViewById(R.id.row_documento_delete);
        }

        /**
         * Uploaded items take their thumbnail from the server document's thumb string, parsed by
         * UrlUtils; local items use the thumbnail URI stored when they were added.
         */
        private Uri resolveThumbUri(DocumentoPending item) {
            if (item.isUploaded()) {
                return UrlUtils.parseUri(item.getDocumento().getThumb());
            } else {
                return item.getThumbUri();
            }
        }

        @Override
        protected void bindView(@NonNull final DocumentoPending item, @NonNull final View view) {
            Uri thumbUri = resolveThumbUri(item);
            // While the image loads, the row shows the accent colour; if the load fails, it shows
            // the placeholder drawable.
            RequestCreator request = Picasso.get().load(thumbUri);
            request.placeholder(R.color.colorAccent);
            request.error(R.drawable.placeholder);
            request.into(thumbnailView);

            // Clears any click listener left on a recycled row view, so tapping the row body takes
            // no action.
            view.setOnClickListener(null);

            // The listener is read at tap time, not at bind time, so a listener cleared after
            // binding is not called.
            deleteView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
