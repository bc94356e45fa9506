/*
 * Adapter for the training menu list: each row shows an item's image, loaded through Picasso from
 * the URL built from its resource name, and its description. Each row's height comes from the
 * height field at the moment its holder is created, so setHeight has to run before rows are
 * inflated; TrainingFragment calls it just before setItems.
 */
package pt.fenbevio.grid.ui.training;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import pt.fenbevio.grid.data.model.GridMenuItem;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class TrainingAdapter extends BaseListAdapter<GridMenuItem> {

    private int height;

    public TrainingAdapter(ItemClickListener<GridMenuItem> listener, List<GridMenuItem> items) {
        itemClickListener = listener;
        this.items = items;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_training, parent, false);
        // Holders created after a later setHeight call get the new height, while holders that
        // already exist keep the height they were given.
        return new TrainingViewHolder(view, height);
    }

    static class TrainingViewHolder extends BaseViewHolder<GridMenuItem> {

        private ImageView image;

        private TextView title;

        protected TrainingViewHolder(View itemView, int height) {
            super(itemView);

            image = itemView.findViewById(R.id.training_image);
            title = itemView.findViewById(R.id.training_title);
            TextView subtitle = itemView.findViewById(R.id.training_subtitle);
            // The cast holds because inflating with the RecyclerView as parent gives the row that
            // parent's layout params; the fixed height overrides whatever height the row layout
            // declares.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.height = height;
            itemView.setLayoutParams(params);
        }

        @Override
        protected void bindView(GridMenuItem item, View view) {
            String url = UrlUtils.getImageUrl(item.getResourceName());
            RequestCreator creator = Picasso.get().load(url);
            // The accent color shows while the image loads, and the placeholder drawable shows if
            // the request fails.
            creator.placeholder(R.color.colorAccent);
            creator.error(R.drawable.placeholder);
            creator.into(image);
            title.setText(item.getDescription());
        }
    }
}
