/*
 * Spinner adapter over a list of EventType, with each row showing the type's description. Its rows
 * use the same event_type_row layout and reuse pattern as the group adapter. setTypes replaces the
 * list when a group is chosen, and getItem is how the fragment reads the chosen type on submit.
 */
package pt.fenbevio.grid.ui.addevent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.EventType;
import pt.fenbevio.studo.R;

public class EventTypeAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<EventType> types;
    private Context context;

    /**
     * The list is stored by reference. The fragment passes an empty list until a group is chosen.
     */
    public EventTypeAdapter(Context context, ArrayList<EventType> types) {
        this.types = types;
        this.context = context;
    }

    private static class EventTypeViewHolder {
        TextView label;

        EventTypeViewHolder() {
        }
    }

    /**
     * Shared by the closed view and the drop-down. A row is inflated once and then reused through
     * the holder stored in its tag.
     */
    private View getRowView(int position, View convertView, ViewGroup parent) {

        // Get view for row item
        EventTypeViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.event_type_row, null);
            holder = new EventTypeViewHolder();
            holder.label = convertView.findViewById(R.id.event_row_item);
            convertView.setTag(holder);
        } else {
            holder = (EventTypeViewHolder) convertView.getTag();
        }

        // update holder with selected record
        EventType currentType = this.types.get(position);
        holder.label.setText(currentType.getDescription());

        return convertView;
    }

    public void setTypes(List<EventType> types) {
        // The adapter takes the group's own list; notifyDataSetChanged then rebuilds the visible
        // rows.
        this.types = types;
        // refresh spinner
        this.notifyDataSetChanged();
    }

    /* ADAPTER API */

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);

    }

    @Override
    public Object getItem(int position) {
        // The selected item returned here is what the fragment casts to EventType.
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids change whenever setTypes swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

}
