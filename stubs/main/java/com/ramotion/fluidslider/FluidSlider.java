/*
 * Stand-in for com.ramotion.fluidslider.FluidSlider (no registry serves the library): a horizontal bar
 * in colorBar with startText and endText at its ends, and a round bubble in colorBubble showing
 * bubbleText at the position (0..1). Dragging moves the position and calls positionListener; letting go
 * calls endTrackingListener. Members are the ones the AC control screens use.
 */
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class FluidSlider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float position = 0.5f;
    private Function1<Float, Unit> positionListener;
    private Function0<Unit> endTrackingListener;
    private String bubbleText;
    private String startText;
    private String endText;
    private int colorBar = Color.DKGRAY;
    private int colorBubble = Color.WHITE;

    public FluidSlider(Context context, AttributeSet attrs) {
        // attrs only go to View; the library's slider also reads its colors, texts and size from
        // XML attributes, so here they come only from the setters.
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    public float getPosition() {
        return position;
    }

    /** Moves the bubble (kept within 0..1) and tells positionListener. */
    public void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
        if (positionListener != null) positionListener.invoke(this.position);
    }

    public Function1<Float, Unit> getPositionListener() {
        return positionListener;
    }

    public void setPositionListener(Function1<Float, Unit> positionListener) {
        this.positionListener = positionListener;
    }

    public Function0<Unit> getEndTrackingListener() {
        return endTrackingListener;
    }

    public void setEndTrackingListener(Function0<Unit> endTrackingListener) {
        this.endTrackingListener = endTrackingListener;
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
        invalidate();
    }

    public String getStartText() {
        return startText;
    }

    public void setStartText(String startText) {
        this.startText = startText;
        invalidate();
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
        invalidate();
    }

    public int getColorBar() {
        return colorBar;
    }

    public void setColorBar(int colorBar) {
        this.colorBar = colorBar;
        invalidate();
    }

    public int getColorBubble() {
        return colorBubble;
    }

    public void setColorBubble(int colorBubble) {
        this.colorBubble = colorBubble;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    private float radius() {
        return getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float textY = r - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(colorBar);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(Color.WHITE);
        if (startText != null) canvas.drawText(startText, r, textY, paint);
        if (endText != null) canvas.drawText(endText, getWidth() - r, textY, paint);
        float x = r + position * (getWidth() - 2 * r);
        paint.setColor(colorBubble);
        canvas.drawCircle(x, r, r - 4 * density, paint);
        paint.setColor(colorBar);
        if (bubbleText != null) canvas.drawText(bubbleText, x, textY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * radius()) {
            return false;
        }
        setPosition((event.getX() - radius()) / (getWidth() - 2 * radius()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (endTrackingListener != null) endTrackingListener.invoke();
                break;
        }
        return true;
    }
}
