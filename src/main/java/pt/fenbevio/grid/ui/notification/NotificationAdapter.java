/*
 * Displays notifications as RecyclerView rows and lets the fragment edit the list one position at
 * a time. getIdAt and getIdOrEmpty map a row position to a notification id, with an empty string
 * for positions past the end. removeAt and insertAt change the inherited items list and notify
 * that exact position, so only that row animates. Each holder exposes its foreground layer for the
 * swipe code, and bindView fills in the title, message, relative time, read styling and a type
 * icon.
 */
package pt.fenbevio.grid.ui.notification;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class NotificationAdapter extends BaseListAdapter<Notification>
{

    public String getIdAt(int position)
    {
        if( position < items.size() )
        {
            return items.get( position ).getId();
        }

        return "";
    }

    /**
     * Like getIdAt, but also returns an empty string when the stored item is null; the fragment's
     * empty-id checks then ignore it.
     */
    public String getIdOrEmpty(int position)
    {
        if( position < items.size() )
        {
            Notification notification = items.get( position );
            return notification != null ? notification.getId() : "";
        }

        return "";
    }

    public void removeAt(int position)
    {
        items.remove( position );
        notifyItemRemoved( position );
    }

    public void insertAt(Notification notification, int position)
    {
        // A null notification is dropped without touching the list or notifying, so a restore with
        // nothing to put back does nothing.
        if( notification == null )
        {
            return;
        }

        items.add( position, notification );
        notifyItemInserted( position );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from( parent.getContext() )
                                      .inflate( R.layout.row_notification, parent, false );
        return new NotificationViewHolder( rootView );
    }

    public class NotificationViewHolder extends BaseListAdapter.BaseViewHolder<Notification>
    {

        /**
         * Public so SwipeCallback can hand this layer to ItemTouchHelper's default UI util. It is
         * the part that slides and whose colour shows read state.
         */
        public RelativeLayout foreground;

        private TextView          titleView;
        private TextView          messageView;
        private ImageView         typeIcon;
        private TextView          timeView;

        public NotificationViewHolder(View rootView)
        {
            super( rootView );

            RelativeLayout background = rootView.findViewById( R.id.view_background );
            foreground = rootView.findViewById( R.id.view_foreground );

            titleView    = rootView.findViewById( R.id.notification_title );
            messageView  = rootView.findViewById( R.id.notification_message );
            timeView     = rootView.findViewById( R.id.notification_time );
            typeIcon     = rootView.findViewById( R.id.notification_type_icon );
        }

        private int iconFor(String type)
        {
            // Null or empty types get the alert icon. Otherwise matching ignores case, so "Info"
            // and "INFO" both give the info icon, while "alerta" and any unknown type fall through
            // to alert.
            if( TextUtils.isEmpty( type ) )
            {
                return R.drawable.alert;
            }

            String lower = type.toLowerCase();
            switch (lower)
            {
                case "info":
                    return R.drawable.info;
                case "promo":
                    return R.drawable.promo;
                case "alerta":
                default:
                    return R.drawable.alert;
            }
        }

        @Override
        protected void bindView(Notification notification, View rootView)
        {
            view.setOnClickListener( null );
            // preview and overview
            titleView.setText( notification.getTitle() );
            messageView.setText( notification.getMessage() );
            // The stored date string is parsed and shown relative to now, such as "5 minutes ago".
            CharSequence time = android.text.format.DateUtils.getRelativeTimeSpanString( DateUtils.parseDateTime( notification.getData() ) );
            timeView.setText( time );
            // styling
            int style = notification.isRead() ? Typeface.NORMAL : Typeface.BOLD;
            // Unread rows get a bold title and message plus the unread background; read rows go
            // back to normal weight and white. Both branches are needed because a recycled row
            // keeps its previous typeface and colour.
            titleView.setTypeface(Typeface.create( titleView.getTypeface(), style), style );
            messageView.setTypeface(Typeface.create( messageView.getTypeface(), style), style );
            int colorResId =  notification.isRead() ? R.color.white : R.color.notification_unread;
            foreground.setBackgroundColor( ContextCompat.getColor(rootView.getContext(), colorResId) );
            // icon
            int icon   = iconFor( notification.getTipo() );

            Picasso
                    .get()
                     .load( icon )
                     .placeholder( R.drawable.alert )
                     .into( typeIcon );
        }
    }
}
