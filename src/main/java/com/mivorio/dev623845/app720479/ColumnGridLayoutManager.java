/*
 * Grid layout manager that, once attached to a RecyclerView, replaces its column count with one
 * fitted to the view's real width. computeSpanCount reads the view through a weak reference that
 * is set on attach and cleared on detach. setSpanCount keeps a copy of the count in a field, and
 * that copy is the base for each recomputation. If the view has no width yet, a one-shot
 * global-layout listener reruns the computation after layout and applies the result through the
 * view's layout manager.
 */
package com.mivorio.dev623845.app720479;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly so the manager does not keep the view alive. While it is empty, before attach or
     * after detach, computeSpanCount returns its input unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;

    /**
     * Copy of the count last passed to setSpanCount, read back whenever the count is recomputed.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        recyclerViewRef = new WeakReference<>(null);
    }

    protected final int computeSpanCount(int spanCount) {
        int result = spanCount;

        RecyclerView recyclerView = recyclerViewRef.get();
        if(recyclerView != null) {
            if(recyclerView.getWidth() == 0) {
                // Not laid out yet; recompute once the view has a width
                SpanCountUpdater spanCountUpdater = new SpanCountUpdater(recyclerView);

                // Each zero-width computation registers a new updater, which removes itself on the
                // first layout pass that follows.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(spanCountUpdater);
            }
            else {
                Context context = recyclerView.getContext();
                // With fitting off, the input count is kept.
                if(DisplayUtils.shouldFitColumns(context)) {
                    int viewWidth = recyclerView.getWidth();
                    int screenWidth = DisplayUtils.getScreenWidth(context);
                    // The target column width comes from the whole screen, not from the view.
                    int spanWidth = screenWidth / spanCount;
                    int smallestDifference = Integer.MAX_VALUE;
                    final int maxIterations = 9;
                    int previousDifference = Integer.MAX_VALUE;
                    // Pick the span count whose column width is closest to the screen-based column width
                    for(int i = 0; i < maxIterations; i++) {
                        // Candidates run from spanCount to spanCount+8. For example, with screen
                        // 1080, spanCount 2 and view 1600, the target is 540. Then 2 gives 800
                        // (off by 260), 3 gives 533 (off by 7) and 4 gives 400 (off by 140, which
                        // is larger), so the loop stops with 3.
                        int currentSpanCount = spanCount + i;
                        int currentSpanWidth = viewWidth / currentSpanCount;
                        int currentDifference = Math.abs(currentSpanWidth - spanWidth);
                        if(currentDifference < smallestDifference) {
                            smallestDifference = currentDifference;
                            result = currentSpanCount;
                        }
                        else if(currentDifference > previousDifference) {
                            break;
                        }

                        previousDifference = currentDifference;
                    }
                }
            }

        }

        return result;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerViewRef = new WeakReference<>(view);
        // The view is now known, so the count is derived again. If its width is still 0, the
        // stored count is returned and the fitting is deferred to SpanCountUpdater.
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // Assigned after super so the field always mirrors the count the grid uses.
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Before API 16 only the older removal method exists. The listener is removed first so
            // it fires once per registration.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }
}
