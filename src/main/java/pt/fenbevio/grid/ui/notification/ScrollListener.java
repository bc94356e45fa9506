/*
 * Turns RecyclerView scroll events into per-position visible and hidden callbacks by tracking the
 * first and last visible positions of a LinearLayoutManager. onScrolled reads both positions and
 * calls notifyRange only when one of them has moved. notifyRange reports the whole range once,
 * then only the rows entering or leaving at each edge. After clearListener, scrolling still
 * updates the tracked range but reports nothing.
 */
package pt.fenbevio.grid.ui.notification;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollListener extends RecyclerView.OnScrollListener
{

    private LinearLayoutManager layoutManager;
    private VisibilityListener  visibilityListener;
    /**
     * When both fields are -1, no range has been reported yet, and notifyRange treats the next
     * call as startup.
     */
    private int                 firstVisible;
    private int                 lastVisible;

    public interface VisibilityListener
    {

        void onItemVisible(int position);
        void onItemHidden(int position);
    }

    public ScrollListener(LinearLayoutManager layoutManager, VisibilityListener visibilityListener)
    {
        this.layoutManager = layoutManager;
        this.visibilityListener = visibilityListener;

        firstVisible = - 1;
        lastVisible = - 1;
    }

    private void notifyRange(int first, int last)
    {
        boolean startup = this.firstVisible == - 1 && this.lastVisible == - 1;

        if( startup )
        {
            this.firstVisible = first;
            this.lastVisible = last;

            // Every position in the first range is reported visible; for example, a range of 0 to
            // 4 gives five onItemVisible calls.
            for (int i = first; i <= this.lastVisible; i++)
            {
                if( visibilityListener != null )
                {
                    visibilityListener.onItemVisible( i );
                }
            }

            return;
        }

        // A negative position, such as the -1 LinearLayoutManager returns when nothing is visible,
        // leaves the tracked edge unchanged.
        if( first >= 0 && first != this.firstVisible )
        {
            // Only one position is reported per edge move: if first jumps from 2 to 5 in one
            // scroll, only 2 is reported hidden, and 3 and 4 get no callback.
            if( first > this.firstVisible ) // new first is ahead of the current first, remove the previous
            {
                if( visibilityListener != null )
                {
                    visibilityListener.onItemHidden( this.firstVisible );
                }

                this.firstVisible = first;
            }
            else
            {
                this.firstVisible = first;
                if( visibilityListener != null )
                {
                    visibilityListener.onItemVisible( first );
                }
            }
        }

        if( last >= 0 && last != this.lastVisible )
        {
            // In the same way, a last edge moving from 6 to 9 reports only 9 visible, and moving
            // back from 9 to 7 reports only 9 hidden.
            if( last > this.lastVisible ) // new last is ahead of the current last, add the current new
            {
               this.lastVisible = last;
                if( visibilityListener != null )
                {
                    visibilityListener.onItemVisible( this.lastVisible );
                }
            }
            else
            {
                if( visibilityListener != null )
                {
                    visibilityListener.onItemHidden( this.lastVisible );
                }

                this.lastVisible = last;
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged( recyclerView, newState );
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled( recyclerView, dx, dy );

        int first = layoutManager.findFirstVisibleItemPosition();
        boolean changedFirst = first != this.firstVisible;
        int last = layoutManager.findLastVisibleItemPosition();
        boolean changedLast = last != this.lastVisible;

        if( changedFirst || changedLast )
        {
            notifyRange( first, last );
        }
    }

    public void clearListener()
    {
        visibilityListener = null;
    }
}
