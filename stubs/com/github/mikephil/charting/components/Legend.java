// Stand-in for MPAndroidChart's Legend: a colour box and label per data set, under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private float mXEntrySpace = 6f;

    /** Space between legend entries in dp. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }
}
