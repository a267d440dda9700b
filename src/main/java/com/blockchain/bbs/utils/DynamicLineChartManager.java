/*
 * Builds one labelled, coloured data set from the given entries and shows it on the chart while
 * constructing; setData replaces whatever the chart showed and invalidate makes it redraw.
 */
package com.blockchain.bbs.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Fills a line chart with one line of points.
 */
public class DynamicLineChartManager {

    public DynamicLineChartManager(Context context, List<Entry> entries, LineChart lineChart, String label, int color) {
        LineDataSet lineDataSet = new LineDataSet(entries, label);
        lineDataSet.setColor(color);
        lineChart.setData(new LineData(lineDataSet));
        lineChart.invalidate();
    }
}
