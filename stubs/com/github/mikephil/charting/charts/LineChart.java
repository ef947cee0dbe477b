// Stand-in for MPAndroidChart's LineChart (MPAndroidChart is not served): keeps its data, axes and listeners, draws the lines plainly and reports a tap's nearest entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Unlike MPAndroidChart's LineChart, this stub never draws the right axis, legend, description or
 * a highlight on the selected entry, and touches only report taps and gestures, with no drag or
 * zoom.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    private final GestureDetector mDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                if (mSelectionListener != null) {
                    if (h == null) mSelectionListener.onNothingSelected();
                    else mSelectionListener.onValueSelected(entryAt(h.getX()), h);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastGesture = ChartTouchListener.ChartGesture.FLING;
                if (mGestureListener != null) mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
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

    /** The stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartTouchListener.ChartGesture.NONE;
            if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
        }
        mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    /** The entry of the first line nearest to the touched x, with its place on the chart; null without entries. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // This stub looks only at the first data set and the touch's x, whereas MPAndroidChart
        // searches every data set for the closest entry.
        if (!hasEntries()) return null;
        LineDataSet set = mData.getDataSetByIndex(0);
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (Entry e : set.getEntries()) {
            float distance = Math.abs(xPx(e.getX()) - x);
            if (distance < best) {
                best = distance;
                nearest = e;
            }
        }
        if (nearest == null) return null;
        return new Highlight(nearest.getX(), nearest.getY(), xPx(nearest.getX()), yPx(nearest.getY()));
    }

    private Entry entryAt(float x) {
        for (Entry e : mData.getDataSetByIndex(0).getEntries()) {
            if (e.getX() == x) return e;
        }
        return null;
    }

    // ---- the plot area and the values' places in it ----

    private float left() {
        return getPaddingLeft() + (mAxisLeft.isEnabled() ? dp(36f) : dp(10f));
    }

    private float right() {
        return getWidth() - getPaddingRight() - dp(12f);
    }

    private float top() {
        return getPaddingTop() + dp(10f);
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - (mXAxis.isEnabled() ? dp(20f) : dp(6f));
    }

    private float xMin() {
        if (mXAxis.isAxisMinCustom()) return mXAxis.getAxisMinimum();
        float min = Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) for (Entry e : set.getEntries()) min = Math.min(min, e.getX());
        return min;
    }

    private float xMax() {
        float max = xMin();
        for (LineDataSet set : mData.getDataSets()) for (Entry e : set.getEntries()) max = Math.max(max, e.getX());
        return max;
    }

    private float yMin() {
        // The axis minimum is used even when none was set, so it is 0 by default and lower values
        // fall below the plot; MPAndroidChart's axis takes its minimum from the data unless one is
        // set.
        return mAxisLeft.getAxisMinimum();
    }

    private float yMax() {
        float max = Math.max(mAxisLeft.mAxisMaximum, yMin());
        for (LineDataSet set : mData.getDataSets()) for (Entry e : set.getEntries()) max = Math.max(max, e.getY());
        return max > yMin() ? max : yMin() + 1f;
    }

    private float xPx(float x) {
        float range = xMax() - xMin();
        if (range <= 0f) return (left() + right()) / 2f;
        return left() + (x - xMin()) / range * (right() - left());
    }

    private float yPx(float y) {
        return bottom() - (y - yMin()) / (yMax() - yMin()) * (bottom() - top());
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            drawNoData(canvas);
            return;
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        for (LineDataSet set : mData.getDataSets()) drawLine(canvas, set);
    }

    private void drawYAxis(Canvas canvas) {
        if (!mAxisLeft.isEnabled()) return;
        // This stub always draws five labels, whatever the axis's label count, which
        // MPAndroidChart's axis renderer follows.
        int steps = 4;
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= steps; i++) {
            float value = yMin() + (yMax() - yMin()) * i / steps;
            float y = yPx(value);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(1f);
                mPaint.setColor(0xFFE5E5E5);
                canvas.drawLine(left(), y, right(), y, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mAxisLeft.getTextColor());
            canvas.drawText(mAxisLeft.getFormattedLabel(Math.round(value * 100f) / 100f), left() - dp(4f), y + dp(4f), mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        LineDataSet set = mData.getDataSetByIndex(0);
        int count = set.getEntryCount();
        int labels = Math.min(mXAxis.getLabelCount(), Math.max(count, 1));
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom() + dp(14f) : top() - dp(2f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isForceLabelsEnabled()) {
            // labels evenly over the axis
            for (int i = 0; i < labels; i++) {
                float value = labels == 1 ? xMin() : xMin() + (xMax() - xMin()) * i / (labels - 1);
                canvas.drawText(mXAxis.getFormattedLabel(value), xPx(value), y, mPaint);
            }
        } else {
            // every n-th entry, so that at most the label count is drawn
            int step = (int) Math.ceil(count / (double) labels);
            for (int i = 0; i < count; i += step) {
                float value = set.getEntryForIndex(i).getX();
                canvas.drawText(mXAxis.getFormattedLabel(value), xPx(value), y, mPaint);
            }
        }
        if (mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFE5E5E5);
            for (Entry e : set.getEntries()) canvas.drawLine(xPx(e.getX()), top(), xPx(e.getX()), bottom(), mPaint);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        if (set.getEntryCount() == 0) return;
        Path line = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) line.moveTo(xPx(e.getX()), yPx(e.getY()));
            else line.lineTo(xPx(e.getX()), yPx(e.getY()));
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(xPx(set.getEntryForIndex(set.getEntryCount() - 1).getX()), bottom());
            fill.lineTo(xPx(set.getEntryForIndex(0).getX()), bottom());
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) left(), (int) top(), (int) right(), (int) bottom());
                drawable.draw(canvas);
                canvas.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor((set.getColor() & 0x00FFFFFF) | 0x40000000);
                canvas.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(line, mPaint);
        mPaint.setStrokeWidth(1f);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColors().isEmpty() ? set.getColor()
                        : set.getCircleColors().get(i % set.getCircleColors().size()));
                canvas.drawCircle(xPx(e.getX()), yPx(e.getY()), dp(3f), mPaint);
            }
            if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0f) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(dp(set.getValueTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(e.getY()), xPx(e.getX()), yPx(e.getY()) - dp(6f), mPaint);
            }
        }
    }
}
