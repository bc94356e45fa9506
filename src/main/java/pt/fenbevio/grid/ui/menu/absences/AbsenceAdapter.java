/*
 * Binds absence records into cards showing the day, the time range, and the justification's state
 * and text, with the card colored by that state. It inflates row_absence for every holder. It
 * relies on BaseListAdapter for the item list and clicks, and AbsenceListFragment feeds it through
 * setItems.
 */
package pt.fenbevio.grid.ui.menu.absences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.studo.R;

public class AbsenceAdapter extends BaseListAdapter<Absence> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_absence, parent, false);
        return new AbsenceViewHolder(view);
    }

    private class AbsenceViewHolder extends BaseListAdapter.BaseViewHolder<Absence> {

        private TextView dayText;

        private TextView timeText;
        private TextView bodyText;
        private TextView stateText;
        private CardView card;

        public AbsenceViewHolder(View row) {
            super(row);

            card = row.findViewById(R.id.absence_card);
            dayText = row.findViewById(R.id.absence_day);
            timeText = row.findViewById(R.id.absence_time);
            stateText = row.findViewById(R.id.absence_state);

            bodyText = row.findViewById(R.id.absence_text);
        }

        /**
         * Lowercases the state and compares it with three known values, so "Aprovado" and
         * "APROVADO" both give absence_approved; any other text falls to secondary_text.
         * toLowerCase uses the default locale.
         */
        private int getStateColor(View row, String state) {
            int color;
            switch (state.toLowerCase()) {
                case "aprovado":
                    color = ContextCompat.getColor(row.getContext(), R.color.absence_approved);
                    break;
                case "rejeitado":
                    color = ContextCompat.getColor(row.getContext(), R.color.absence_rejected);
                    break;
                case "pendente":
                    color = ContextCompat.getColor(row.getContext(), R.color.absence_pending);
                    break;
                default:
                    color = ContextCompat.getColor(row.getContext(), R.color.secondary_text);
                    break;
            }

            return color;
        }

        @Override
        protected void bindView(Absence absence, View row) {
            dayText.setText(absence.getDia());
            // time_range is formatted with the start and end as its two arguments, through the
            // application context.
            timeText.setText(App.getInstance().getString(R.string.time_range, absence.getInicio(), absence.getFim()));
            stateText.setText(absence.getJustificacao().getEstado());

            bodyText.setText(absence.getJustificacao().getTexto());

            // The same state text drives both the label and the card color.
            int color = getStateColor(row, absence.getJustificacao().getEstado());
            card.setCardBackgroundColor(color);
        }
    }
}
