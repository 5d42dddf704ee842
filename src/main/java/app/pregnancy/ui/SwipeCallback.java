/*
 * Lets rows of the weights list be swiped but not dragged, moving only each row's
 * foregroundLayout. Each finished swipe goes to a SwipeListener with the row's adapter position.
 * During an active swipe, the foreground is raised above the other children and its old elevation
 * is kept in a view tag. clearView restores that elevation and resets the translation.
 */
package app.pregnancy.ui;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WeightsAdapter;

import com.dradanex.mrkt.pregnancytracker.R;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public SwipeListener swipeListener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener swipeListener) {

        super(dragDirs, swipeDirs);
        this.swipeListener = swipeListener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // 0x303030: the START and END bits of every action state
        int masked = flags & 0x303030;
        if (masked == 0) {
            return flags;
        }
        // The relative bits are cleared before the absolute ones are added: 0x30 (START and END)
        // becomes 0x0C (LEFT and RIGHT) under either layout.
        flags &= ~masked;
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            // START becomes LEFT, END becomes RIGHT
            flags |= masked >> 2;
        } else {
            // START becomes RIGHT, END becomes LEFT
            flags |= (masked >> 1) & ~0x303030;
            flags |= ((masked >> 1) & 0x303030) >> 2;
        }
        return flags;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only foregroundLayout moves, so viewHolder must be a WeightViewHolder. This undoes what
        // onChildDraw set.
        final View foregroundView = ((WeightsAdapter.WeightViewHolder) viewHolder).foregroundLayout;

        final Object tag = foregroundView.getTag(R.id.item_touch_helper_previous_elevation);
        // The instanceof test also skips a missing tag, so a view that was never raised keeps its
        // elevation.
        if (tag instanceof Float) {
            foregroundView.setElevation((Float) tag);
        }
        // Clearing the tag lets the next swipe save a fresh original elevation.
        foregroundView.setTag(R.id.item_touch_helper_previous_elevation, null);
        foregroundView.setTranslationY(0f);
        foregroundView.setTranslationX(0f);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        final View foregroundView = ((WeightsAdapter.WeightViewHolder) viewHolder).foregroundLayout;
        if (isCurrentlyActive) {

            // Set the element to the top
            Object originalElevation = foregroundView.getTag(R.id.item_touch_helper_previous_elevation);
            // The elevation is saved only on the first active frame. Later frames would otherwise
            // store the raised value as the original.
            if (originalElevation == null) {

                originalElevation = foregroundView.getElevation();
                // One above the highest sibling: siblings at 2 and 4 give 5.
                float newElevation = 1f + findMaxElevation(recyclerView, foregroundView);
                foregroundView.setElevation(newElevation);
                foregroundView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }
        foregroundView.setTranslationX(dX);
        foregroundView.setTranslationY(dY);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are only swiped, never dragged.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        swipeListener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    /**
     * Skips itemView so its own raised elevation is not counted. With no other children, the
     * result is 0.
     */
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {

        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {

            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {

                continue;
            }
            final float elevation = child.getElevation();
            if (elevation > max) {

                max = elevation;
            }
        }
        return max;
    }
}
