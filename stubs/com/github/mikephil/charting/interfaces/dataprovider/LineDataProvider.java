// Stand-in for MPAndroidChart's LineDataProvider: what a line renderer reads from its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {
    LineData getLineData();

    /** The value-to-pixel mapping prepared for the current draw pass. */
    Transformer getTransformer();
}
