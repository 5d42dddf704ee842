// Stand-in for MPAndroidChart's BarLineScatterCandleBubbleRenderer: the animator, viewport and the index range (XBounds) a renderer draws.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer {
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    /** Entry indexes to draw: min..max inclusive, range = max - min. */
    public static class XBounds {
        public int min;
        public int max;
        public int range;

        /** All entries, cut to the share phaseX (0..1) of an x animation. */
        public void set(ILineDataSet dataSet, float phaseX) {
            float phase = Math.max(0f, Math.min(1f, phaseX));
            int last = Math.max(0, dataSet.getEntryCount() - 1);
            min = 0;
            max = Math.round(last * phase);
            range = max - min;
        }
    }
}
