/*
 * Adapter for the outer list in ActivitiesFragment: each Activity row shows its description above
 * a nested horizontal RecyclerView of that activity's items. bindView gives the nested list a new
 * LinearLayoutManager, a LinearSnapHelper and an ActivityItemAdapter built from the holder's
 * listener, so clicks on inner items reach the listener typed on ActivityItem.
 */
package pt.fenbevio.grid.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import java.util.List;

import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.studo.R;

public class ActivityListAdapter extends BaseListAdapter<Activity> {

    public ActivityListAdapter(BaseListAdapter.ItemClickListener listener,
                               List<Activity> activities) {
        itemClickListener = listener;
        items = activities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View activityView = inflater.inflate(R.layout.row_activity, parent, false);
        return new ActivityViewHolder(activityView);
    }

    static class ActivityViewHolder extends BaseViewHolder<Activity> {

        private RecyclerView activitiesList;
        private TextView description;

        protected ActivityViewHolder(View itemView) {
            super(itemView);
            activitiesList = itemView.findViewById(R.id.activities_list);
            description = itemView.findViewById(R.id.activity_text);
        }

        @Override
        protected void bindView(Activity model, View view) {
            // The row itself gets no click handler, so only the nested items respond to taps.
            view.setOnClickListener(null);
            description.setText(model.getDescription());
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);

            // LinearSnapHelper.attachToRecyclerView throws IllegalStateException if an
            // OnFlingListener is already set, which a recycled holder still has from its previous
            // bind, so it is cleared first.
            activitiesList.setOnFlingListener(null);
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(activitiesList);
            activitiesList.setLayoutManager(layoutManager);
            // A new adapter is built on every bind, so a recycled row always shows the items of
            // the model it is now bound to.
            activitiesList.setAdapter(new ActivityItemAdapter(listener, model.getItems()));
        }
    }
}
