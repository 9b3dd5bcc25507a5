// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (MPAndroidChart is not on Maven
// Central, and the app calls it partly under ProGuard names). A renderer, not a rebuild of the library:
// - it keeps the data, the axes (with their settings and formatter), the description, the listeners and the
//   marker it is given;
// - onDraw draws the entries of its data set as one plain polyline in the data set's colour and line width,
//   x and y scaled to the view (y from 0, or from the lowest value when that is below 0);
// - it draws no axes, labels, grid, circles, values, fill, description or marker, has no touch handling (so it
//   never calls its listeners) and no animation.
// Each pair of real and ProGuard names is one type, or is taken by an overload.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.c.k;
import com.github.mikephil.charting.c.l;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private k data;
    private com.github.mikephil.charting.g.c gestureListener;
    private OnChartGestureListener chartGestureListener;
    private com.github.mikephil.charting.g.d valueSelectedListener;
    private OnChartValueSelectedListener chartValueSelectedListener;
    private MarkerView marker;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /** Inflated from layouts. */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Kept (g.c, the ProGuard name); never called, as there is no touch handling. */
    public void setOnChartGestureListener(com.github.mikephil.charting.g.c listener) {
        gestureListener = listener;
    }

    /** Kept; never called, as there is no touch handling. */
    public void setOnChartGestureListener(OnChartGestureListener listener) {
        chartGestureListener = listener;
    }

    /** Kept (g.d, the ProGuard name); never called, as nothing can be selected. */
    public void setOnChartValueSelectedListener(com.github.mikephil.charting.g.d listener) {
        valueSelectedListener = listener;
    }

    /** Kept; never called, as nothing can be selected. */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        chartValueSelectedListener = listener;
    }

    /** No grid background is drawn either way. */
    public void setDrawGridBackground(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    /** No touch handling: ignored. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** No touch handling: ignored. */
    public void setDragEnabled(boolean enabled) {
    }

    /** No touch handling: ignored. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** No touch handling: ignored. */
    public void setPinchZoom(boolean enabled) {
    }

    /** A components.XAxis, and so a b.i too. */
    public XAxis getXAxis() {
        return xAxis;
    }

    /** A components.YAxis, and so a b.j too. */
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** A components.YAxis, and so a b.j too. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Kept; never shown, as nothing can be selected. */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** animateXY under its ProGuard name. */
    public void a(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY);
    }

    /** No animation: the chart is simply redrawn whole. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Takes a c.k or a data.LineData (which is a c.k). */
    public void setData(k data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        l dataSet = data == null ? null : data.getDataSetByIndex(0);
        int count = dataSet == null ? 0 : dataSet.getEntryCount();
        if (count == 0) {
            return;
        }

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        for (int index = 0; index < count; index++) {
            j entry = dataSet.getEntryForIndex(index);
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            minY = Math.min(minY, entry.getY());
            maxY = Math.max(maxY, entry.getY());
        }

        float strokeWidth = Math.max(1f, dataSet.getLineWidth() * getResources().getDisplayMetrics().density);
        linePaint.setColor(dataSet.getColor());
        linePaint.setStrokeWidth(strokeWidth);

        // The drawing area: inside the padding, less half the stroke so the line is not clipped.
        float left = getPaddingLeft() + strokeWidth / 2f;
        float top = getPaddingTop() + strokeWidth / 2f;
        float width = getWidth() - getPaddingRight() - strokeWidth / 2f - left;
        float height = getHeight() - getPaddingBottom() - strokeWidth / 2f - top;
        if (width <= 0f || height <= 0f) {
            return;
        }
        float rangeX = maxX - minX;
        float rangeY = maxY - minY;

        // One x value alone sits in the middle; a flat line at 0 lies on the bottom edge.
        path.reset();
        float x = 0f;
        float y = 0f;
        for (int index = 0; index < count; index++) {
            j entry = dataSet.getEntryForIndex(index);
            x = rangeX > 0f ? left + (entry.getX() - minX) / rangeX * width : left + width / 2f;
            y = rangeY > 0f ? top + height - (entry.getY() - minY) / rangeY * height : top + height;
            if (index == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (count == 1) {
            // A single entry: a dot as wide as the line.
            canvas.drawPoint(x, y, linePaint);
            return;
        }
        canvas.drawPath(path, linePaint);
    }
}
