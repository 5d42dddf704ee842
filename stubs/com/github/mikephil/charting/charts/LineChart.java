// Stand-in for MPAndroidChart's LineChart: a View that draws its LineData through a LineChartRenderer, with simple
// axes (evenly spaced labels over the data's range), description and legend. No touch gestures.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * This stub lays out and draws its axes, legend and description itself and handles no touch.
 * MPAndroidChart's LineChart also pans, zooms and highlights entries on touch.
 */
public class LineChart extends View implements LineDataProvider {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final ChartAnimator mAnimator;
    private LineChartRenderer mRenderer;

    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private float mExtraBottomOffset = 0f;

    private final float mDensity;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final DecimalFormat mFormat = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidateOnAnimation();
            }
        });
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mTextPaint.setTextSize(10f * mDensity);
        mTextPaint.setColor(Color.BLACK);
        mLinePaint.setStrokeWidth(mDensity);
    }

    /** Sets the data (its ranges are recomputed) and redraws. */
    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public Transformer getTransformer() {
        return mTransformer;
    }

    /** Recomputes the data's ranges after entries changed, and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public void setRenderer(LineChartRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * This flag and the drag, scale and pinch flags are only stored, so setting them changes
     * nothing here. In MPAndroidChart they turn those gestures on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Extra space under the chart in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = mDensity;
        float textSize = mTextPaint.getTextSize();
        if (mData == null || mData.getDataSetCount() == 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }

        // value ranges: x over the data, y over the data with 10% room above and below
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (xMax <= xMin) {
            xMin -= 1f;
            xMax += 1f;
        }
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        float space = (yMax - yMin) * 0.1f;
        if (space == 0f) {
            space = Math.max(1f, Math.abs(yMax) * 0.1f);
        }
        yMin -= space;
        yMax += space;

        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // The stub spaces labels evenly over the padded range, so values like 8.8 can appear.
        // MPAndroidChart rounds its axis labels to even intervals.
        float yLabelWidth = Math.max(mTextPaint.measureText(mFormat.format(yMin)),
                mTextPaint.measureText(mFormat.format(yMax))) + 6f * d;
        float xLabelHeight = mXAxis.isEnabled() ? textSize + 6f * d : 0f;
        float legendHeight = mLegend.isEnabled() ? textSize + 6f * d : 0f;
        float left = 8f * d + (mAxisLeft.isEnabled() ? yLabelWidth : 0f);
        float right = 8f * d + (mAxisRight.isEnabled() ? yLabelWidth : 0f);
        float top = 8f * d + (xBottom ? 0f : xLabelHeight);
        float bottom = 8f * d + (xBottom ? xLabelHeight : 0f) + legendHeight + mExtraBottomOffset * d;
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        RectF content = mViewPortHandler.getContentRect();
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        mTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);

        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mLinePaint);
        }
        drawAxes(canvas, content, xMin, xMax, yMin, yMax);
        mRenderer.drawData(canvas);
        if (mDrawBorders) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(Color.BLACK);
            canvas.drawRect(content, mLinePaint);
        }
        drawLegend(canvas, content, (xBottom ? content.bottom + xLabelHeight : content.bottom) + textSize + 4f * d);
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - 8f * d,
                    getHeight() - mDescription.getYOffset() * d, mTextPaint);
        }
    }

    private void drawAxes(Canvas canvas, RectF content, float xMin, float xMax, float yMin, float yMax) {
        float d = mDensity;
        mTextPaint.setColor(Color.DKGRAY);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled()) {
            boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float axisY = xBottom ? content.bottom : content.top;
            float labelY = xBottom ? content.bottom + mTextPaint.getTextSize() + 2f * d : content.top - 4f * d;
            canvas.drawLine(content.left, axisY, content.right, axisY, mLinePaint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            int n = mXAxis.getLabelCount();
            for (int i = 0; i < n; i++) {
                // Puts label i of n at fraction i/(n-1) of the width. For example, with 5 labels
                // over 0..40 they fall at 0, 10, 20, 30 and 40.
                float px = content.left + content.width() * i / (n - 1);
                canvas.drawText(mFormat.format(xMin + (xMax - xMin) * i / (n - 1)), px, labelY, mTextPaint);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(px, content.top, px, content.bottom, mLinePaint);
                }
            }
        }
        drawYAxis(canvas, content, mAxisLeft, content.left, content.left - 3f * d, Paint.Align.RIGHT, yMin, yMax);
        drawYAxis(canvas, content, mAxisRight, content.right, content.right + 3f * d, Paint.Align.LEFT, yMin, yMax);
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, float axisX, float labelX, Paint.Align align,
                           float yMin, float yMax) {
        if (!axis.isEnabled()) {
            return;
        }
        canvas.drawLine(axisX, content.top, axisX, content.bottom, mLinePaint);
        mTextPaint.setTextAlign(align);
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float py = content.bottom - content.height() * i / (n - 1);
            canvas.drawText(mFormat.format(yMin + (yMax - yMin) * i / (n - 1)), labelX,
                    py + mTextPaint.getTextSize() / 3f, mTextPaint);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, py, content.right, py, mLinePaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF content, float baseline) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float d = mDensity;
        float box = mTextPaint.getTextSize() * 0.8f;
        float x = content.left;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mLinePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            mLinePaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, mLinePaint);
            x += box + 4f * d;
            mTextPaint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + mLegend.getXEntrySpace() * d;
        }
    }
}
