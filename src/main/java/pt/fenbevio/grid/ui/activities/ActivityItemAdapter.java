/*
 * Adapter for the horizontal row of items inside one activity group. Each row inflates
 * row_activity_item and binds an image loaded with Picasso plus a title. The constructor writes
 * the listener and list straight into BaseListAdapter's fields, and bindView is the only binding
 * logic here.
 */
package pt.fenbevio.grid.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import pt.fenbevio.grid.data.model.ActivityItem;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class ActivityItemAdapter extends BaseListAdapter<ActivityItem> {

    public ActivityItemAdapter(BaseListAdapter.ItemClickListener listener,
                               List<ActivityItem> activityItems) {
        // The given list reference is stored as it is, so changes made to that list by the caller
        // show up in this adapter.
        itemClickListener = listener;
        items = activityItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View activityView = inflater.inflate(R.layout.row_activity_item, parent, false);
        return new ActivityItemViewHolder(activityView);
    }

    static class ActivityItemViewHolder extends BaseViewHolder<ActivityItem> {

        private ImageView image;
        private TextView title;

        public ActivityItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.activity_image);
            title = itemView.findViewById(R.id.activity_title);
        }

        @Override
        protected void bindView(ActivityItem model, View view) {
            // The image path goes through UrlUtils.buildUrl, like item links do in
            // ActivitiesFragment. Picasso shows colorAccent while loading and the placeholder
            // drawable if loading fails.
            String url = UrlUtils.buildUrl(model.getImagem());
            RequestCreator requestCreator = Picasso.get().load(url);
            requestCreator.placeholder(R.color.colorAccent);
            requestCreator.error(R.drawable.placeholder);
            requestCreator.into(image);
            title.setText(model.getTexto());
        }
    }
}
