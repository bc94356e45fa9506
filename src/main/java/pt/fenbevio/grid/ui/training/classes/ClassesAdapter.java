/*
 * Shows classes as colored cards with an icon, modality, and start and end times. The display mode
 * passed to the constructor goes to every holder. Mode 1 colors each card from the class status
 * and allows updateClassStatus to change a row. Any other mode uses the accent color for every
 * card, and mode 2 also refuses status updates. ClassesFragment uses mode 1 and DayClassesFragment
 * uses mode 2.
 */
package pt.fenbevio.grid.ui.training.classes;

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

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class ClassesAdapter extends BaseListAdapter<Classes> {

    private int displayMode;

    public ClassesAdapter(ArrayList<Classes> classes, int mode) {
        items = classes;
        displayMode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_class, parent, false);
        return new ClassViewHolder(view, displayMode);
    }

    /**
     * Finds the first item with a matching id, sets its status and redraws only that row; when no
     * id matches, nothing changes and no notification is sent. Example: updateClassStatus(7, 1) on
     * a list whose third item has id 7 sets that item's status to 1 and notifies index 2.
     */
    public void updateClassStatus(int classId, int status) {
        if (displayMode == 2) {
            Timber.tag("ClassesAdapter").e("updateItem not supported for display mode: %s", displayMode);
            return;
        }

        for (Classes classItem : items) {
            if (classItem.getId() == classId) {
                classItem.setStatus(status);
                notifyItemChanged(items.indexOf(classItem));
                break;
            }
        }
    }

    static class ClassViewHolder extends BaseViewHolder<Classes> {

        private int mode;

        private CardView card;

        private ImageView image;

        private TextView modality;

        private TextView startTime;

        private TextView endTime;

        protected ClassViewHolder(View itemView, int mode) {
            super(itemView);

            this.mode = mode;

            card = itemView.findViewById(R.id.class_card);
            image = itemView.findViewById(R.id.class_image);
            modality = itemView.findViewById(R.id.class_modalidade);
            startTime = itemView.findViewById(R.id.class_inicio);
            endTime = itemView.findViewById(R.id.class_fim);
        }

        @Override
        protected void bindView(Classes item, View view) {
            String url = UrlUtils.getIconUrl(item.getImage());
            // The icon URL is built from the item's image name; the text fields are then filled
            // straight from the item.
            Picasso.get().load(url).into(image);

            modality.setText(item.getModalidade());
            startTime.setText(item.getInicio());
            endTime.setText(item.getFim());

            int color;
            // In mode 1, status 1 uses the booked color, status 2 the not-available color, and any
            // other value, 0 included, the available color.
            if (mode == 1) {
                switch (item.getStatus()) {
                    case 1:
                        color = ContextCompat.getColor(App.getInstance(), R.color.class_booked);
                        break;
                    case 2:
                        color = ContextCompat.getColor(App.getInstance(), R.color.class_not_available);
                        break;
                    default:
                        color = ContextCompat.getColor(App.getInstance(), R.color.class_available);
                        break;
                }
            } else {
                color = ContextCompat.getColor(App.getInstance(), R.color.colorAccent);
            }
            card.setCardBackgroundColor(color);
        }
    }
}
