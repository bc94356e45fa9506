/*
 * Lists the days of a week plan, one of them selected. The selected day is drawn expanded with its
 * description, duration and image, and the others are collapsed. The adapter owns the selected
 * index. Each bind copies that index and the row position into the holder, together with a
 * callback. Tapping a collapsed row calls the callback, which moves the selection and redraws the
 * old and new rows so their holders get the new index. Tapping the selected row passes its day to
 * the item click listener instead.
 */
package pt.fenbevio.grid.ui.training2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.grid.util.HtmlUtil;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

/**
 * Plan adapter
 */
public class PlanDayAdapter extends BaseListAdapter<PlanDay> {

    /**
     * Starts at 0, so the first day is expanded on first display. Only the value -1 makes
     * findSelectedIndex look for today's day.
     */
    private int selectedIndex = 0; /* first selected */

    public PlanDayAdapter(ArrayList<PlanDay> items, int mode) {
        this.items = items;
    }

    /**
     * Returns the stored index unchanged unless it is -1. In that case it scans every day and
     * keeps the index found for the last day DateUtils.isToday accepts. With no match it stays -1,
     * which equals no position, so no row is expanded.
     */
    private int findSelectedIndex() {
        if (selectedIndex == -1) {
            for (PlanDay item : items) {
                if (DateUtils.isToday(item.getDia())) {
                    selectedIndex = items.indexOf(item);
                }
            }
        }
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PlanDayViewHolder viewHolder = (PlanDayViewHolder) holder;
        // The previous index is saved before it is overwritten, so both the old and the new
        // selected rows are passed to notifyItemChanged.
        viewHolder.bindPosition(position, findSelectedIndex(), (currentIndex) -> {
            final int previous = selectedIndex;
            selectedIndex = currentIndex;
            notifyItemChanged(previous);
            notifyItemChanged(selectedIndex);
        });
        // A row is expanded exactly when its position equals the selected index. today is passed
        // as false here, so this call never picks the today colours.
        viewHolder.setExpanded(findSelectedIndex() == position, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_day, parent, false);
        return new PlanDayViewHolder(view);
    }

    /**
     * Plan item holder
     */
    private class PlanDayViewHolder extends BaseViewHolder<PlanDay> {

        private ImageView weekdayImage;
        private TextView weekdayText, numberText;
        private TextView dateText, titleText, descriptionText, durationText;
        private View overlayView;
        /**
         * Copies taken at bind time. This selectedIndex shadows the adapter's field and is
         * refreshed only when the row is rebound, which the selection callback triggers through
         * notifyItemChanged.
         */
        private int position, selectedIndex;
        private DaySelectListener selectListener;


        protected PlanDayViewHolder(View itemView) {
            super(itemView);
            weekdayImage = itemView.findViewById(R.id.training_weekday_image);
            overlayView = itemView.findViewById(R.id.training_weekday_overlay);
            weekdayText = itemView.findViewById(R.id.training_weekday);
            numberText = itemView.findViewById(R.id.training_number);
            dateText = itemView.findViewById(R.id.training_date);
            titleText = itemView.findViewById(R.id.training_plan_title);
            descriptionText = itemView.findViewById(R.id.training_description);
            durationText = itemView.findViewById(R.id.training_duration);
        }

        /**
         * A selected row gets the image overlay colour. Any other row gets the highlight colour
         * when today is true and the plain background colour otherwise.
         */
        private int overlayColor(boolean isSelected, boolean today) {
            if (isSelected) {
                return ContextCompat.getColor(view.getContext(), R.color.image_overlay);
            }
            return ContextCompat.getColor(view.getContext(), today ? R.color.plan_day_highlight : R.color.training_plan_item_background);
        }

        @Override
        protected void bindView(final PlanDay item, View view) {
            weekdayText.setText(DateUtils.formatWeekdayShort(item.getTimestamp()));
            dateText.setText(DateUtils.formatShortDate(item.getTimestamp()));
            titleText.setText(item.getDesignacao());
            numberText.setText(String.valueOf(item.getValor()));
            descriptionText.setText(item.getDescr());
            HtmlUtil.setFormattedHtml(durationText, item.getDuracao(), R.string.training_plan_duracao);

            // Load image
            final String url = UrlUtils.buildUrl(item.getImagem());
            final RequestCreator request = Picasso.get().load(url);
            request.placeholder(R.color.colorAccent);
            request.error(R.drawable.placeholder);
            request.into(weekdayImage);

            // The handler reads position and selectedIndex when tapped, not when it is set, so the
            // values from the latest bindPosition apply.
            this.view.setOnClickListener(v -> {
                // Example: with day 2 selected, tapping row 2 sends its day to the item listener.
                // Tapping row 4 asks the adapter to select 4, which redraws rows 2 and 4 so that 4
                // expands and 2 collapses.
                if (selectedIndex == position) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                } else if (selectListener != null) {
                    selectListener.onDaySelected(position);
                }
            });
        }

        public void bindPosition(int position, int selectedIndex, DaySelectListener daySelectListener) {
            this.position = position;
            this.selectedIndex = selectedIndex;
            this.selectListener = daySelectListener;
        }

        public void setExpanded(boolean isSelected, boolean today) {
            // Change views visibility
            descriptionText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            durationText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            weekdayImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            // The overlay is visible on every row. Only its colour, set below, differs between
            // states.
            overlayView.setVisibility(View.VISIBLE);

            // update text colors
            final int color = isSelected || today ?
                    ContextCompat.getColor(view.getContext(), R.color.training_plan_item_highlight):
                    ContextCompat.getColor(view.getContext(), R.color.training_plan_item);
            titleText.setTextColor(color);
            weekdayText.setTextColor(color);
            dateText.setTextColor(color);

            // overlay colors
            overlayView.setBackgroundColor(overlayColor(isSelected, today));

            // resize row
            final int height = view.getContext().getResources().getDimensionPixelOffset(
                    isSelected ? R.dimen.training_plan_day_expanded : R.dimen.training_plan_day_collapsed);
            // The params are RecyclerView.LayoutParams because onCreateViewHolder inflates the row
            // against the RecyclerView parent. Setting them back applies the new height.
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Implemented in onBindViewHolder by a lambda that moves the selection to the tapped position.
     */
    public interface DaySelectListener {
        void onDaySelected(int position);
    }
}
