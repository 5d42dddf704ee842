/*
 * Line chart renderer whose linear fill covers the area between a data set and a second data set
 * held by the set's LineFillFormatter, instead of the area down to a fill line. The visible index
 * range is split into chunks of 128 entries. For each chunk one closed path is built: up from the
 * second set's point at the chunk's first index, along this set to the chunk's last index, then
 * back along the second set. The path is converted to pixels and drawn with the set's fill
 * drawable, or else its fill color and alpha.
 */
package app.pregnancy.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class ChunkedLineChartRenderer extends LineChartRenderer {
    public ChunkedLineChartRenderer(LineDataProvider line, ChartAnimator animator, ViewPortHandler handler) {
        super(line, animator, handler);
    }

    @Override
    public void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, BarLineScatterCandleBubbleRenderer.XBounds bounds) {
        final Path filled = mGenerateFilledPathBuffer;
        final int startingIndex = bounds.min;
        // Inclusive last visible index: with min 0 and range 300, entries 0 through 300 are drawn.
        final int endingIndex = bounds.range + bounds.min;

        // Trace for indexes 0 to 300: chunks cover 0-128, 128-256 and 256-300, sharing their
        // boundary indexes, and a fourth pass starts at 384 and ends the loop.
        final int indexInterval = 128;
        int currentStartIndex;
        int currentEndIndex;
        int iterations = 0;

        // The fill is built in chunks of indexInterval entries and closed back along the formatter's data set.
        do {
            currentStartIndex = startingIndex + (iterations * indexInterval);
            currentEndIndex = currentStartIndex + indexInterval;
            // The last chunk is clamped so no index past the visible range is read.
            currentEndIndex = currentEndIndex > endingIndex ? endingIndex : currentEndIndex;
            iterations++;
            List<Entry> lineEntries= null;
            // The set's fill formatter must be a LineFillFormatter whose dataSet is a LineDataSet
            // with an entry at every index drawn here; otherwise the cast or the later lookup
            // fails.
            ILineDataSet d = ((LineFillFormatter)dataSet.getFillFormatter()).dataSet;
            if (d != null) {
                lineEntries = ((LineDataSet) d).getValues();
            }

            // A start beyond the clamped end means every visible entry has been covered, so
            // nothing is drawn and the loop exits.
            if (currentStartIndex <= currentEndIndex) {
                // Scales each y during the chart's vertical animation.
                float phaseY = mAnimator.getPhaseY();

                // The path buffer is a renderer field reused for every chunk, so it is cleared
                // before each one.
                filled.reset();

                final Entry entry = dataSet.getEntryForIndex(currentStartIndex);

                // The fill opens on the second set's value at the chunk's first index.
                filled.moveTo(entry.getX(), lineEntries.get(currentStartIndex).getY());
                filled.lineTo(entry.getX(), entry.getY() * phaseY);

                // create a new path
                for (int x = currentStartIndex + 1; x <= currentEndIndex; x++) {

                    final Entry e = dataSet.getEntryForIndex(x);

                    filled.lineTo(e.getX(), e.getY() * phaseY);
                }

                // close up
                for (int x = currentEndIndex; x > currentStartIndex ; x--){
                    Entry e = lineEntries.get(x);
                    filled.lineTo(e.getX(), e.getY() * phaseY);
                }

                filled.close();

                // The path is built in chart values and must be mapped to screen pixels before
                // drawing.
                trans.pathValueToPixel(filled);

                final Drawable drawable = dataSet.getFillDrawable();
                // A fill drawable takes precedence over the color and alpha.
                if (drawable != null) {

                    drawFilledPath(c, filled, drawable);
                } else {

                    drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
                }
            }
        } while (currentStartIndex <= currentEndIndex);
    }
}
