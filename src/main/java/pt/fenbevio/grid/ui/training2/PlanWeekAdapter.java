/*
 * Lists the weeks of a training plan, each with its name and a short start-to-end date range. The
 * week that DateUtils.isCurrentWeek accepts for its start is highlighted with a coloured
 * background and highlight text.
 */
package pt.fenbevio.grid.ui.training2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

/**
 * Plan adapter
 */
class PlanWeekAdapter extends BaseListAdapter<PlanWeek> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_week, parent, false);
        return new PlanWeekViewHolder(view);
    }

    private class PlanWeekViewHolder extends BaseViewHolder<PlanWeek> {

        private TextView titleText, rangeText;


        public PlanWeekViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.training_plan_week_title);
            rangeText = itemView.findViewById(R.id.training_plan_week_range);
        }

        /**
         * Formats the start and end timestamps separately as short dates and joins them with a
         * spaced dash.
         */
        private String formatRange(PlanWeek item) {
            return DateUtils.formatShortDate(item.getStartTimestamp()) + " - " + DateUtils.formatShortDate(item.getEndTimestamp());
        }

        @Override
        protected void bindView(PlanWeek item, View view) {
            titleText.setText(item.getDesignacao());
            rangeText.setText(formatRange(item));
            // The current-week test uses getInicio, while the range text uses the start and end
            // timestamps. Both branches set the same three properties (background, title colour
            // and range colour), so no colour from an earlier item survives.
            if (DateUtils.isCurrentWeek(item.getInicio())) {
                this.view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.plan_day_highlight));
                final int color = ContextCompat.getColor(this.view.getContext(), R.color.training_plan_item_highlight);
                titleText.setTextColor(color);
                rangeText.setTextColor(color);
            } else {
                // A recycled row may have been highlighted: give it the plain colours back.
                this.view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.training_plan_item_background));
                titleText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.training_plan_item));
                rangeText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.training_plan_item));
            }
        }
    }
}
