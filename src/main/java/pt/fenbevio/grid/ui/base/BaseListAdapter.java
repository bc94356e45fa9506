package pt.fenbevio.grid.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list and copies items into it. Every view holder this adapter binds must extend
 * BaseViewHolder.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {


    /**
     * Defines the interface for the callback of item selection.
     * @param <T>
     */
    public interface ItemClickListener<T> {

        void onItemClick(T item);
    }
    
    /**
     * The callback of item selection.
     */
    protected ItemClickListener itemClickListener;

    /**
     * A {@link List} of items, any implementation can be chosen.
     */
    protected List<T> items = new ArrayList<>();


    /**
     * Obtain an item from the list.
     * @param position -    a position on the list.
     * @return a modeled {@link T} item.
     */
    public T getItem(int position) {

        // An out-of-range position throws IndexOutOfBoundsException.
        return items.get(position);
    }


    /**
     * Clear an item click listener if any.
     */
    public void clearItemClickListener() {

        this.itemClickListener = null;
    }

    /**
     * Releases the item click listener, allowing it to be null.
     */
    public void releaseItemClickListener() {

        this.itemClickListener = null;
    }

    /**
     * Removes an item from the list and notifies the update.
     * @param item -    an item to be removed from the list.
     */
    public void removeItem(T item) {

        if (item == null) {
            return;
        }

        // The index is read before removal because indexOf can no longer find the item afterwards.
        // Only the first equal element is removed, which is the one at this index.
        final int index = items.indexOf(item);
        if (index < 0) {
            return;
        }

        items.remove(item);
        notifyItemRemoved(index);
    }

    /**
     * Set the {@link ItemClickListener} for the given activity or fragment
     * defining the item selection callback.
     * It can be used dynamically to obtain differently configured item selection callbacks.
     *
     * @param listener - an {@link ItemClickListener}
     */
    public void setItemClickListener(ItemClickListener listener) {

        this.itemClickListener = listener;
    }

    /**
     * Applies the given items on the list.
     * @param items - a {@link List} of modeled items.
     */
    public void setItems(List<T> items) {

        // A null list empties the adapter. Items are copied, so later changes to the caller's list
        // don't reach the adapter.
        items = items == null ? new ArrayList<>() : items;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any holder that isn't a BaseViewHolder fails here with ClassCastException.
        final BaseViewHolder vh = (BaseViewHolder) holder;
        vh.bind(items.get(position), itemClickListener);
    }

    /**
     * Defines an abstract ViewHolder for Adapter reuse of methods and references.
     *
     * @param <I> the modeled item T handled by this ViewHolder.
     */
    public static abstract class BaseViewHolder<I> extends RecyclerView.ViewHolder {

        protected View view;
        protected ItemClickListener<I> listener;


        protected BaseViewHolder(View itemView) {

            super(itemView);

            this.view = itemView;
        }


        /**
         * Bind the given modeled item and bind it to a view, e.g. a TextView.
         *
         * @param item the modeled data item to bind.
         * @param listener an the callback to call with the bound item.
         */
        public void bind(final I item, final ItemClickListener<I> listener) {

            // The click handler reads the listener field at click time, so a null listener makes
            // clicks do nothing. The item is captured on each bind, so a recycled holder reports
            // the item it was bound to last.
            this.listener = listener;
            this.view.setOnClickListener(v -> {

                if(this.listener != null) {
                    this.listener.onItemClick(item);
                }
            });
            bindView(item, view);
        }


        protected abstract void bindView(I item, View view);
    }
}
