// Stand-in for MPAndroidChart's LineChartRenderer: draws each data set of a LineDataProvider as straight lines, with
// optional fill (drawLinearFill, overridable), circles and value texts.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set's fill, straight line, circles and value texts in one drawData pass, whereas
 * MPAndroidChart draws circles and values in separate drawExtras and drawValues calls and skips
 * hidden sets.
 */
public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected LineDataProvider mChart;
    protected Path mGenerateFilledPathBuffer = new Path();
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /** Draws every data set in list order: fill first, then line, circles and values. */
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        Transformer trans = mChart.getTransformer();
        if (data == null || trans == null) {
            return;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet dataSet = data.getDataSetByIndex(i);
            if (dataSet.getEntryCount() == 0) {
                continue;
            }
            mXBounds.set(dataSet, mAnimator.getPhaseX());
            if (dataSet.isDrawFilledEnabled()) {
                drawLinearFill(c, dataSet, trans, mXBounds);
            }
            drawLine(c, dataSet, trans, mXBounds);
        }
    }

    /** Fills between the line and the fill formatter's level (the data's lowest y without a formatter). */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        IFillFormatter formatter = dataSet.getFillFormatter();
        // Without a formatter the fill reaches the data's lowest y, whereas in MPAndroidChart a
        // line data set always has a formatter, the default one unless replaced.
        float fillMin = formatter != null
                ? formatter.getFillLinePosition(dataSet, mChart) : mChart.getLineData().getYMin();
        float phaseY = mAnimator.getPhaseY();
        int end = bounds.min + bounds.range;

        Path filled = mGenerateFilledPathBuffer;
        filled.reset();
        filled.moveTo(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        for (int x = bounds.min; x <= end; x++) {
            Entry e = dataSet.getEntryForIndex(x);
            filled.lineTo(e.getX(), e.getY() * phaseY);
        }
        filled.lineTo(dataSet.getEntryForIndex(end).getX(), fillMin);
        filled.close();
        trans.pathValueToPixel(filled);

        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            drawFilledPath(c, filled, drawable);
        } else {
            drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    /** Draws the drawable over the content rectangle, clipped to the path (in pixels). */
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        RectF content = mViewPortHandler.getContentRect();
        int save = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
        drawable.draw(c);
        c.restoreToCount(save);
    }

    /** Fills the path (in pixels) with the colour at the given alpha (0..255). */
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.drawPath(filledPath, mRenderPaint);
    }

    private void drawLine(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        float phaseY = mAnimator.getPhaseY();
        int count = bounds.range + 1;
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(bounds.min + i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * phaseY;
        }
        trans.pointValuesToPixel(pts);

        float density = Resources.getSystem().getDisplayMetrics().density;
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is fixed at 2 dp, not taken from the set's line width as in MPAndroidChart.
        mRenderPaint.setStrokeWidth(Math.max(1f, 2f * density));
        for (int i = 1; i < count; i++) {
            c.drawLine(pts[i * 2 - 2], pts[i * 2 - 1], pts[i * 2], pts[i * 2 + 1], mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        if (dataSet.isDrawCirclesEnabled()) {
            for (int i = 0; i < count; i++) {
                // These are plain filled circles in the line colour, without the hole and separate
                // circle colour that MPAndroidChart draws by default.
                c.drawCircle(pts[i * 2], pts[i * 2 + 1], 4f * density, mRenderPaint);
            }
        }
        if (dataSet.isDrawValuesEnabled()) {
            mRenderPaint.setColor(dataSet.getValueTextColor());
            mRenderPaint.setTextAlign(Paint.Align.CENTER);
            mRenderPaint.setTextSize(9f * density);
            for (int i = 0; i < count; i++) {
                // The label is String.valueOf, so 12 shows as 12.0, not the output of the
                // library's value formatter.
                String text = String.valueOf(dataSet.getEntryForIndex(bounds.min + i).getY());
                c.drawText(text, pts[i * 2], pts[i * 2 + 1] - 6f * density, mRenderPaint);
            }
        }
    }
}
