/*
 * Spinner adapter over a list of EventGroup, with each row showing the group's name from getGroup.
 * The closed spinner and its drop-down share one row builder that reuses views through a tagged
 * holder. setGroups swaps the whole list and notifies the spinner. getEventTypes gives the event
 * types of the group at a position, which the fragment uses to fill the type spinner.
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

import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.EventType;
import pt.fenbevio.studo.R;

public class EventGroupAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<EventGroup> groups;
    private Context context;

    /**
     * The given list is kept as it is, so the adapter reads later changes to it.
     */
    public EventGroupAdapter(Context context, ArrayList<EventGroup> groups) {
        this.groups = groups;
        this.context = context;
    }

    /**
     * Caches the label so that reused rows skip findViewById.
     */
    private static class EventGroupViewHolder {
        TextView label;

        EventGroupViewHolder() {
        }
    }

    /**
     * Both getView and getDropDownView use this, so the closed spinner and the open list look the
     * same. A new row is inflated only when convertView is null. Otherwise the holder is read back
     * from the view's tag.
     */
    private View getRowView(int position, View convertView, ViewGroup parent) {

        // Get view for row item
        EventGroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.event_type_row, null);
            holder = new EventGroupViewHolder();
            holder.label = convertView.findViewById(R.id.event_row_item);
            convertView.setTag(holder);
        } else {
            holder = (EventGroupViewHolder) convertView.getTag();
        }

        // update holder with selected record
        EventGroup currentGroup = this.groups.get(position);
        holder.label.setText(currentGroup.getGroup());

        return convertView;
    }

    /**
     * The position must be inside the current group list, or groups.get throws.
     */
    public List<EventType> getEventTypes(int position) {
        // position is index of selected item
        return this.groups.get(position).getEvents();
    }

    public void setGroups(List<EventGroup> groups) {
        this.groups = groups;
        // refresh spinner
        this.notifyDataSetChanged();
    }


    /* ADAPTER API */

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);

    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when setGroups replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

}
