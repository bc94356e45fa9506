/*
 * Binds access log entries to card rows in a RecyclerView list. onCreateViewHolder inflates one
 * row layout per holder, and each holder's bindView colours the card, loads a direction icon and
 * shows the formatted timestamp. The item list lives in the BaseListAdapter parent; this adapter
 * supplies only an empty starting list and the row binding.
 */
package pt.fenbevio.grid.ui.accesslog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class AccessLogAdapter extends BaseListAdapter<AccessLog>
{

    public AccessLogAdapter()
    {
        // Starts with an empty list so the inherited items field is not null before the first data
        // is set.
        this.items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.row_access_log, parent, false);
        return new AccessLogViewHolder(rootView);
    }


    /**
     * Looks up the card, time and icon views once per inflated row, so rebinding a recycled row
     * only changes their contents.
     */
    private class AccessLogViewHolder extends BaseListAdapter.BaseViewHolder<AccessLog>
    {
        private CardView  card;
        private TextView  timeView;
        private ImageView directionIcon;

        public AccessLogViewHolder(View itemView)
        {
            super(itemView);

            card = itemView.findViewById(R.id.access_log_card);
            timeView = itemView.findViewById(R.id.access_log_time);
            directionIcon = itemView.findViewById(R.id.access_log_direction);
        }

        @Override
        protected void bindView(AccessLog accessLog, View rootView)
        {
            // checks if the direction is in or out to choose the correct color and icon
            boolean isEntrada = accessLog.getDirection().equalsIgnoreCase("Entrada");
            // The comparison ignores case, so "ENTRADA" and "entrada" both count as an entry. Any
            // other direction, including an unknown one, gets the exit colour and icon.
            int cardColor = ContextCompat.getColor(rootView.getContext(),
                                         isEntrada
                                         ? R.color.accesslog_in
                                         : R.color.accesslog_out);
            int iconResId = accessLog.getDirection().equalsIgnoreCase("Entrada")
                         ? R.drawable.access_log_enter
                         : R.drawable.access_log_exit;
            // load the correct icon depending on the type
            Picasso.get()
                   .load(iconResId)
                   .placeholder(R.color.colorAccent)
                   .error(R.drawable.icon_error)
                   .into(directionIcon);
            // set the color
            card.setCardBackgroundColor(cardColor);
            // set the correct time
            String time = DateUtils.formatDateTime(accessLog.getTimestamp());
            timeView.setText(time);
        }


    }


}
