/*
 * Drives drag-and-drop in the picked-photo grid, with SelectedBitmaps.selectedPhotos as the
 * backing list and one extra trailing tile shown after it. Long-press drag is off, so a drag
 * starts only through an explicit ItemTouchHelper.startDrag call. Each move reorders the list, and
 * onChildDraw tracks whether the dragged view's bottom edge is inside the bottom strip of the
 * screen. clearView removes the photo if it was released there. The listener hears when a drag
 * begins, when the over-delete state flips and when the drag ends.
 */
package com.milazo.scapp.ui.controller.photosel.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.milazo.scapp.ui.controller.photosel.adapter.PhotoSelectAdapter;
import com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps;

import java.util.Collections;

/**
 * Drag of a picked photo in the post grid: moving it reorders the selection; letting it go over
 * the delete bar at the bottom of the screen removes it. The trailing add tile never moves.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    public interface PhotoDragListener {
        void onDragStart();

        /** True while the dragged photo is over the delete bar. */
        void onSelectionChanged(boolean overDeleteZone);

        /** The delete bar shows while a photo is dragged. */
        void onToolbarVisibilityChanged(boolean showDeleteBar);
    }

    private final PhotoSelectAdapter adapter;
    private final int deleteBarHeight;
    private PhotoDragListener listener;
    /**
     * Kept between onChildDraw calls so the listener hears only changes, and read in clearView to
     * decide on removal.
     */
    private boolean overDeleteZone;

    public DragCallback(PhotoSelectAdapter adapter, Context context) {
        this.adapter = adapter;
        // 50 dp in pixels; at density 3 the delete zone is 150 px tall.
        this.deleteBarHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setPhotoDragListener(PhotoDragListener listener) {
        this.listener = listener;
    }

    private static boolean isAddTile(RecyclerView.ViewHolder holder) {
        // Positions at or past the list size belong to the trailing tile; with 3 photos, position
        // 3 is that tile.
        return holder.getAdapterPosition() >= SelectedBitmaps.selectedPhotos.size();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isAddTile(viewHolder)) {
            return 0;
        }
        // Drag in any direction, with swipe flags 0, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refusing the trailing tile as a target keeps it last.
        if (isAddTile(target)) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < to) {
            // Rotating the span keeps every other photo in order. With [a,b,c,d], moving 1 to 3
            // rotates [b,c,d] by -1 into [c,d,b], giving [a,c,d,b]. Moving 3 to 1 rotates it by 1
            // into [d,b,c], giving [a,d,b,c].
            Collections.rotate(SelectedBitmaps.selectedPhotos.subList(from, to + 1), -1);
        } else {
            Collections.rotate(SelectedBitmaps.selectedPhotos.subList(to, from + 1), 1);
        }
        // The notice matches the list change, so the holders animate to their new places.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && listener != null) {
            listener.onDragStart();
            listener.onToolbarVisibilityChanged(true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // After release the view settles without touch, and skipping those frames keeps the
        // over-delete state as it was at release for clearView.
        if (!isCurrentlyActive) {
            return;
        }
        int[] location = new int[2];
        viewHolder.itemView.getLocationOnScreen(location);
        int screenHeight = recyclerView.getResources().getDisplayMetrics().heightPixels;
        // With a 1920 px screen and a 150 px bar, the limit is 1770. A view at y 1700 that is 120
        // tall ends at 1820, so it counts as over the bar.
        boolean over = location[1] + viewHolder.itemView.getHeight() > screenHeight - deleteBarHeight;
        if (over != overDeleteZone) {
            overDeleteZone = over;
            if (listener != null) {
                listener.onSelectionChanged(over);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int position = viewHolder.getAdapterPosition();
        // The range check skips a holder with no adapter position (-1) and the trailing tile.
        if (overDeleteZone && position >= 0 && position < SelectedBitmaps.selectedPhotos.size()) {
            SelectedBitmaps.selectedPhotos.remove(position);
            // Removal shifts every later photo, so the whole grid is refreshed.
            adapter.notifyDataSetChanged();
        }
        // Reset so the next drag starts outside the zone and the listener hides the bar.
        overDeleteZone = false;
        if (listener != null) {
            listener.onSelectionChanged(false);
            listener.onToolbarVisibilityChanged(false);
        }
    }
}
