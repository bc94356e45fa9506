/*
 * RecyclerView adapter on BaseListAdapter that shows each Documento as a thumbnail. Each row
 * inflates row_documento, and bindView loads the document's thumb URL into the image with Picasso,
 * showing the accent color until the image arrives.
 */
package pt.fenbevio.grid.ui.classdetail;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;

import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class DocumentAdapter extends BaseListAdapter<Documento> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_documento, parent, false);
        return new DocumentViewHolder(v);
    }

    private class DocumentViewHolder extends BaseViewHolder<Documento> {

        private ImageView thumbnail;

        protected DocumentViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.row_documento_image);
        }

        @Override
        protected void bindView(Documento item, View view) {
            // The thumb string goes through UrlUtils before Picasso loads it.
            Uri uri = UrlUtils.parseUri(item.getThumb());
            RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(uri);
            // The accent color fills the row while the thumbnail loads.
            requestCreator.placeholder(R.color.colorAccent);
            requestCreator.into(thumbnail);
        }
    }
}
