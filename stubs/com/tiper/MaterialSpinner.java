// Stand-in for com.tiper.MaterialSpinner (not on Maven Central): a spinner that shows the selected row and picks from a dialog list.
package com.tiper;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;

/**
 * Starts with nothing selected. A click opens a dialog with the adapter's drop-down rows; picking
 * one selects it, shows its row and tells the listener. While disabled (android:enabled="false" or
 * setEnabled(false)) a click opens nothing.
 */
public class MaterialSpinner extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner parent, View view, int position, long id);

        void onNothingSelected(MaterialSpinner parent);
    }

    private SpinnerAdapter adapter;
    private OnItemSelectedListener listener;
    private int selection = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (selection >= adapter.getCount()) {
                selection = -1;
                if (listener != null) {
                    listener.onNothingSelected(MaterialSpinner.this);
                }
            }
            showSelection();
        }
    };

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout does not read android:enabled itself.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.enabled});
        setEnabled(a.getBoolean(0, true));
        a.recycle();
        setClickable(true);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (adapter == null || !isEnabled()) {
                return;
            }
            new AlertDialog.Builder(getContext())
                    .setAdapter(new android.widget.BaseAdapter() {
                        @Override
                        public int getCount() {
                            return adapter.getCount();
                        }

                        @Override
                        public Object getItem(int position) {
                            return adapter.getItem(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            return adapter.getItemId(position);
                        }

                        @Override
                        public View getView(int position, View convertView, android.view.ViewGroup parent) {
                            return adapter.getDropDownView(position, convertView, parent);
                        }
                    }, (dialog, which) -> setSelection(which))
                    .show();
        });
    }

    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        selection = -1;
        adapter.registerDataSetObserver(observer);
        showSelection();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        selection = position;
        showSelection();
        if (listener != null) {
            listener.onItemSelected(this, getChildAt(0), position, adapter.getItemId(position));
        }
    }

    public Object getSelectedItem() {
        return selection >= 0 ? adapter.getItem(selection) : null;
    }

    private void showSelection() {
        removeAllViews();
        if (selection >= 0) {
            addView(adapter.getView(selection, null, this));
        }
    }
}
