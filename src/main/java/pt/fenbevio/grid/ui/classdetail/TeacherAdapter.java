/*
 * RecyclerView adapter on BaseListAdapter that shows each Professor with a name and a photo.
 * bindView sets the name text and loads the photo URL with Picasso. It shows the accent color
 * while loading and a placeholder drawable if the load fails.
 */
package pt.fenbevio.grid.ui.classdetail;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;

import pt.fenbevio.grid.data.model.Professor;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class TeacherAdapter extends BaseListAdapter<Professor> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_teacher, parent, false);
        return new TeacherViewHolder(v);
    }

    private class TeacherViewHolder extends BaseViewHolder<Professor> {

        private TextView nameView;
        private ImageView pictureView;

        protected TeacherViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.teacher_name);
            this.pictureView = view.findViewById(R.id.teacher_picture);
        }

        @Override
        protected void bindView(Professor item, View view) {
            // The name is set right away, so it appears before the photo finishes loading.
            nameView.setText(item.getNome());
            // load teacher image with picasso
            Uri uri = UrlUtils.parseUri(item.getFoto());
            RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(uri);
            requestCreator.placeholder(R.color.colorAccent);
            // The placeholder drawable replaces the accent color when the photo cannot be loaded.
            requestCreator.error(R.drawable.placeholder);
            requestCreator.into(pictureView);
        }
    }
}
