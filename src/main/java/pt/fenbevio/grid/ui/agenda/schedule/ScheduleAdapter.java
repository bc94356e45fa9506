/*
 * Binds a day's Schedule entries to rows of a RecyclerView. It builds on BaseListAdapter: the
 * constructor sets the click listener and an empty list, onCreateViewHolder inflates a
 * row_schedule_item layout, and the nested holder's bindView fills the date, weekday, card color,
 * title, time range and description from one Schedule.
 */
package pt.fenbevio.grid.ui.agenda.schedule;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class ScheduleAdapter extends BaseListAdapter<Schedule> {

    /**
     * The empty list lets the adapter be attached before setItems supplies data.
     */
    public ScheduleAdapter(ItemClickListener<Schedule> itemClickListener) {
        this.itemClickListener = itemClickListener;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_item, parent, false);
        return new ScheduleAdapter.ScheduleViewHolder(view);
    }

    /**
     * Static, so it holds no reference to the adapter; views are looked up once here and reused on
     * every bind.
     */
    static class ScheduleViewHolder extends BaseListAdapter.BaseViewHolder<Schedule> {

        private TextView weekdayText;
        private TextView dayText;
        private CardView cardView;
        private TextView titleText;
        private TextView timeRangeText;
        private TextView descriptionText;

        protected ScheduleViewHolder(View itemView) {
            super(itemView);

            weekdayText = itemView.findViewById(R.id.row_schedule_weekday);
            dayText = itemView.findViewById(R.id.row_schedule_day);
            cardView = itemView.findViewById(R.id.row_schedule_card);
            titleText = itemView.findViewById(R.id.row_schedule_title);
            timeRangeText = itemView.findViewById(R.id.row_schedule_time_range);
            descriptionText = itemView.findViewById(R.id.row_schedule_description);
        }

        @Override
        protected void bindView(Schedule item, View itemView) {
            // Date and weekday are both formatted from the same timestamp.
            String date = DateUtils.formatShortDate(item.getTimestamp());
            dayText.setText(date);
            String weekday = DateUtils.formatWeekdayShort(item.getTimestamp());
            weekdayText.setText(weekday);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // getCor must hold a form it accepts, such as "#RRGGBB".
            cardView.setBackgroundColor(Color.parseColor(item.getCor()));

            titleText.setText(item.getTexto1());

            // Start and end are passed as the format arguments of the time_range string, start
            // first; the string is resolved through the App instance, not the row's context.
            String timeRange = App.getInstance().getString(R.string.time_range, item.getInicio(), item.getFim());
            timeRangeText.setText(timeRange);
            descriptionText.setText(item.getTexto2());
        }
    }
}
