// Stand-in for the chart library com.github.mikephil.charting (3.x): a view drawing line charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each data set as a polyline in its color. The smallest and largest x and y over all sets
 * span the view inside its padding (larger y higher up); a set with one point is drawn as a dot.
 * Without data nothing is drawn.
 */
public class LineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    /**
     * Shows `data` (replacing any earlier data) and redraws.
     */
    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set == null || set.getValues() == null) {
                continue;
            }
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        // Half the stroke stays inside the drawing area.
        float inset = paint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float width = getWidth() - getPaddingRight() - inset - left;
        float height = getHeight() - getPaddingBottom() - inset - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        float rangeX = maxX - minX;
        float rangeY = maxY - minY;
        for (LineDataSet set : data.getDataSets()) {
            if (set == null || set.getValues() == null || set.getValues().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            List<Entry> values = set.getValues();
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                // A flat range puts the points in the middle.
                float px = left + (rangeX == 0 ? width / 2 : (e.getX() - minX) / rangeX * width);
                float py = top + (rangeY == 0 ? height / 2 : (maxY - e.getY()) / rangeY * height);
                if (values.size() == 1) {
                    canvas.drawPoint(px, py, paint);
                } else if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
