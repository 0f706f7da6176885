// Stands in for MPAndroidChart (com.github.mikephil.charting): a bar chart view with horizontal bars (x runs up the left side, values to the right).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.List;

public class HorizontalBarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    private boolean fitBars = false;
    private int borderColor = 0xFF000000;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }

    /**
     * Pinch zoom, double-tap zoom and the grid background are only stored; this stub neither zooms
     * nor fills the grid, unlike the library.
     */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    public void setBorderColor(int color) { borderColor = color; }

    /** Pads the x range by half a bar on each side so the outer bars are whole. */
    public void setFitBars(boolean enabled) { fitBars = enabled; }

    @Override
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> list = new ArrayList<>();
        for (IBarDataSet set : getData().getDataSets()) list.add(new LegendEntry(set.getLabel(), set.getColor(0)));
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        int count = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
                count++;
            }
        }
        if (count == 0) return;
        float pad = fitBars ? data.getBarWidth() / 2f : 0f;
        minX -= pad;
        maxX += pad;
        // Only the left axis minimum shapes the value range here; the right axis settings have no
        // effect on it, unlike the library.
        minY = axisLeft.getAxisMinimum(minY);
        if (maxY <= minY) maxY = minY + 1f;
        paint.setTextSize(data.getValueTextSize() * density);
        float valueRoom = drawValueAboveBar ? paint.measureText("00000") : 0f;
        float left = 2f * density, top = 2f * density;
        float right = getWidth() - valueRoom, bottom = getHeight() - legendHeight();
        float xSpan = Math.max(maxX - minX, 1e-3f);
        boolean drawValues = count < maxVisibleValueCount;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float barTop = bottom - (e.getX() + data.getBarWidth() / 2f - minX) / xSpan * (bottom - top);
                float barBottom = bottom - (e.getX() - data.getBarWidth() / 2f - minX) / xSpan * (bottom - top);
                float end = left + (e.getY() - minY) / (maxY - minY) * (right - left) * phaseY;
                if (drawBarShadow) {
                    paint.setColor(0x20000000);
                    canvas.drawRect(left, barTop, right, barBottom, paint);
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, barTop, end, barBottom, paint);
                if (drawValues) {
                    String text = data.getValueFormatter().getFormattedValue(e.getY());
                    float textX = drawValueAboveBar ? end + 2f * density : end - paint.measureText(text) - 2f * density;
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(text, textX, (barTop + barBottom + paint.getTextSize()) / 2f, paint);
                }
            }
        }
        // Only axis lines and the border are drawn; axis labels, grid lines and the x axis
        // position are ignored in this stub, whereas the library draws and places them.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(left, top, left, bottom, paint);
        if (axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(left, top, right, top, paint);
        if (axisRight.isDrawAxisLineEnabled()) canvas.drawLine(left, bottom, right, bottom, paint);
        if (drawBorders) canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        drawLegend(canvas);
    }
}
