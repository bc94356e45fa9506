/*
 * Shows a day's exercises as rows with an image, a name, a text, an optional collapsible note, an
 * optional video button and a check box. Each bind hands the adapter's listener to the row's
 * holder. The holder's click handlers then call it: the video button reports onPlayVideo, and the
 * check box writes the new state into the item and reports onCheckChanged. setExerciseChecked is
 * the way back in: it sets the item's flag and redraws that row, and bind takes the box's state
 * from item.isCheck().
 */
package pt.fenbevio.grid.ui.training2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.lordelix.lib.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.HtmlUtil;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class ExerciseAdapter extends BaseListAdapter<Exercicio> {

    /**
     * Passed to each holder in bind. A holder keeps the value from its last bind, so a change here
     * reaches a row only when that row is rebound.
     */
    private ExerciseListener listener;
    private List<Exercicio> exercises = new ArrayList<>();

    /**
     * Changes the model flag and redraws the item's row, because bind reads item.isCheck().
     */
    public void setExerciseChecked(Exercicio item, boolean checked) {
        item.setCheck(checked);
        // The row is found with items.indexOf, so the item's equals must match an element of the
        // adapter's list.
        notifyItemChanged(items.indexOf(item));
    }

    public void setListener(ExerciseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExerciseViewHolder exerciseHolder = (ExerciseViewHolder) holder;
        Exercicio item = items.get(position);
        // The second argument is true only when the item is in exercises. The check box itself is
        // set from item.isCheck() at the end of bind.
        exerciseHolder.bind(item, exercises.contains(item), listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_day_exercise, parent, false);
        return new ExerciseViewHolder(view);
    }

    /**
     * ViewHolder
     */
    private class ExerciseViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameText, contentText;
        private ExpandableTextView obsText;
        private ImageView playVideoButton;
        private CheckedTextView checkBox;
        private ExerciseListener listener;
        private ObservableBoolean checkState = new ObservableBoolean();


        public ExerciseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.training_exercise_image);
            nameText = itemView.findViewById(R.id.training_exercise_designacao);
            contentText = itemView.findViewById(R.id.training_exercise_content);
            obsText = itemView.findViewById(R.id.training_exercise_obs);
            playVideoButton = itemView.findViewById(R.id.training_exercise_play_video);
            checkBox = itemView.findViewById(R.id.training_exercise_check);
        }

        public void bind(final Exercicio item, boolean checked, final ExerciseListener listener) {
            checkState.set(checked);
            this.listener = listener;
            final String imageUrl = UrlUtils.buildUrl(item.getImagem());
            Picasso.get().load(imageUrl).into(imageView);
            nameText.setText(item.getDesignacao());
            contentText.setText(item.getTexto());
            // The note view is hidden when getObs() is null or empty, because TextUtils.isEmpty
            // treats both alike.
            obsText.setVisibility(TextUtils.isEmpty(item.getObs()) ? View.GONE : View.VISIBLE);
            final CharSequence obs = HtmlUtil.fromHtmlOrEmpty(item.getObs());
            obsText.setTextWithTrimLabel(item.getObs(), App.getInstance().getString(R.string.expand_textview));
            final boolean showPlay = !TextUtils.isEmpty(item.getLink());
            playVideoButton.setVisibility(showPlay ? View.VISIBLE : View.GONE);
            obsText.setText(obs);
            // With no link the button is gone, so a click listener kept from a recycled row cannot
            // be tapped even though it is not replaced here.
            if (showPlay) {
                playVideoButton.setOnClickListener(v -> {
                    // this.listener is read at click time, so a row bound while no listener was
                    // set does nothing on tap.
                    if (this.listener != null) {
                        this.listener.onPlayVideo(item);
                    }
                });
            }
            checkBox.setOnClickListener(v -> {
                // The box is toggled by hand before its state is read. With no listener the box
                // flips on screen but the item keeps its old flag, and the next bind resets the
                // box from item.isCheck().
                checkBox.toggle();
                final boolean isChecked = checkBox.isChecked();
                if (this.listener != null) {
                    item.setCheck(isChecked);
                    this.listener.onCheckChanged(item, isChecked);
                }
            });
            // Set last and from the model, so a recycled view shows this item's state and not the
            // previous item's.
            checkBox.setChecked(item.isCheck());
        }
    }

    /**
     * Extends ItemClickListener, so one implementer receives row clicks as well as video and check
     * events.
     */
    public interface ExerciseListener extends ItemClickListener<Exercicio> {

        void onPlayVideo(Exercicio item);

        void onCheckChanged(Exercicio item, boolean isChecked);
    }

}
