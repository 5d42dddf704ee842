/*
 * Fill formatter whose fill line is always at y 0; its dataSet is what ChunkedLineChartRenderer
 * closes each fill back along.
 */
package app.pregnancy.ui;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineFillFormatter implements IFillFormatter {
    /**
     * Left null by the no-argument constructor.
     */
    public ILineDataSet dataSet = null;

    public LineFillFormatter(ILineDataSet dataSet){
        this.dataSet = dataSet;
    }

    public LineFillFormatter(){}
    @Override
    public float getFillLinePosition(ILineDataSet iLineDataSet, LineDataProvider lineDataProvider) {
        return 0;
    }
}
