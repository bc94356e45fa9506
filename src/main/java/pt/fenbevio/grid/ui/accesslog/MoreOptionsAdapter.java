/*
 * Binds the more-options menu items into rows of an icon and a title for a RecyclerView. The
 * adapter inflates row_more_options for every view holder. Each holder turns the item's resource
 * name into a drawable id by looking it up in the app package, then loads that id with Picasso
 * into the icon. Click handling and the item list come from BaseListAdapter, whose fields the
 * constructor fills directly.
 */
package pt.fenbevio.grid.ui.accesslog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.GridMenuItem;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.studo.R;

public class MoreOptionsAdapter extends BaseListAdapter<GridMenuItem> {

    /**
     * Sets the inherited listener and list fields. MoreOptionsFragment passes an empty list here
     * and later supplies items through setItems.
     */
    public MoreOptionsAdapter(ItemClickListener<GridMenuItem> itemClickListener, List<GridMenuItem> items) {
        this.itemClickListener = itemClickListener;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_options, parent, false);
        return new MoreOptionsViewHolder(view);
    }

    static class MoreOptionsViewHolder extends BaseListAdapter.BaseViewHolder<GridMenuItem> {

        private ImageView icon;
        private TextView title;

        protected MoreOptionsViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.more_options_icon);
            title = view.findViewById(R.id.more_options_title);
        }

        /**
         * getIdentifier searches the drawables of the app package by name and returns 0 when none
         * matches, so an unknown name yields fallbackResId and an existing one yields its own id.
         */
        @SuppressLint("DiscouragedApi")
        protected int resolveIconRes(String resName, int fallbackResId) {
            Context context = App.getInstance();
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            return (resId == 0) ? fallbackResId : resId;
        }

        @Override
        protected void bindView(GridMenuItem gridMenuItem, View view) {

            // icon_error is the fallback for an unknown resource name, for example a misspelt one.
            // It is also the argument passed to creator.error.
            int iconRes = resolveIconRes(gridMenuItem.getResourceName(), R.drawable.icon_error);
            // Picasso shows white while the load runs and icon_error if it fails.
            RequestCreator creator = Picasso.get().load(iconRes);
            creator.placeholder(R.color.white);
            creator.error(R.drawable.icon_error);
            creator.into(icon);
            title.setText(gridMenuItem.getDescription());
        }
    }
}
