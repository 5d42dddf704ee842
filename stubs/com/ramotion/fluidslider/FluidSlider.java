// Stand-in for Ramotion's FluidSlider: a plain slider view (bar, knob with a bubble text, start and end texts).
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class FluidSlider extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String startText = "";
    private String endText = "";
    private String bubbleText = "";
    private float position = 0.5f;
    private Function1<? super Float, Unit> positionListener;
    private Function0<Unit> endTrackingListener;

    public FluidSlider(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to View: none of the slider's own XML attributes, such as its colours
     * or texts, are read, though the real FluidSlider reads them.
     */
    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(0xFF6168E7);
        knobPaint.setColor(0xFF3F45B5);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setStartText(String text) {
        startText = text == null ? "" : text;
        invalidate();
    }

    public void setEndText(String text) {
        endText = text == null ? "" : text;
        invalidate();
    }

    public void setBubbleText(String text) {
        bubbleText = text == null ? "" : text;
        invalidate();
    }

    public String getBubbleText() {
        return bubbleText;
    }

    /** Sets the position, clamped to 0..1; does not call the position listener. */
    public void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
    }

    public float getPosition() {
        return position;
    }

    public void setPositionListener(Function1<? super Float, Unit> listener) {
        positionListener = listener;
    }

    public void setEndTrackingListener(Function0<Unit> listener) {
        endTrackingListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.round(56 * density), heightMeasureSpec));
    }

    /** DOWN begins tracking; MOVE sets the position to x / width and tells the listener; UP or CANCEL ends. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Any touch down is taken wherever it lands, while the real slider tracks only touches
            // that start on the knob; it also has a start-tracking listener that this view lacks.
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getWidth() > 0) {
                    setPosition(event.getX() / getWidth());
                    if (positionListener != null) {
                        positionListener.invoke(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (endTrackingListener != null) {
                    endTrackingListener.invoke();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float cy = getHeight() / 2f;
        float radius = Math.min(getHeight() / 2f, 20 * density);
        float barHalf = radius * 0.6f;
        canvas.drawRoundRect(0, cy - barHalf, w, cy + barHalf, barHalf, barHalf, barPaint);
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(startText, radius, textY, textPaint);
        canvas.drawText(endText, w - radius, textY, textPaint);
        float cx = radius + position * Math.max(0f, w - 2 * radius);
        canvas.drawCircle(cx, cy, radius, knobPaint);
        canvas.drawText(bubbleText, cx, textY, textPaint);
    }
}
