/*
 * Binds PlayStoreApp items to rows showing the app name and a circular icon. Item storage, click
 * dispatch and the call into bindView come from BaseListAdapter, while this class only creates the
 * rows.
 */
package pt.fenbevio.grid.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.studo.R;

public class AppChooserAdapter extends BaseListAdapter<PlayStoreApp> {

    /**
     * Looks up its two child views once, when the row is created, so each bind only sets data.
     */
    private static class AppViewHolder extends BaseViewHolder<PlayStoreApp> {

        private final TextView nameView;
        private final ImageView iconView;

        AppViewHolder(View row) {
            super(row);
            nameView = row.findViewById(R.id.app_item_text);
            iconView = row.findViewById(R.id.app_item_icon);
        }

        @Override
        protected void bindView(PlayStoreApp item, View view) {
            nameView.setText(item.getAppName());
            // Glide loads the icon URL asynchronously and crops it to a circle. Scoping the
            // request to the row view ties the load to that view's lifecycle.
            Glide.with(view)
                    .load(item.getIconUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(iconView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_app_chooser_item, viewGroup, false);
        return new AppViewHolder(view);
    }
}
