// Stands in for MPAndroidChart (com.github.mikephil.charting): a pie (or donut) chart view drawing its slices, values, hole and legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues = false;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public boolean getUsePercentValues() { return usePercentValues; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public int getHoleColor() { return holeColor; }

    public void setHoleColor(int color) { holeColor = color; }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public float getTransparentCircleRadius() { return transparentCircleRadius; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public boolean isRotationEnabled() { return rotationEnabled; }

    /**
     * Stored only; this stub has no touch handling, so the pie never turns by drag, unlike the
     * library.
     */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    @Override
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> list = new ArrayList<>();
        PieDataSet set = getData().getDataSet();
        for (int i = 0; i < set.getEntries().size(); i++) {
            list.add(new LegendEntry(set.getEntries().get(i).getLabel(), set.getColor(i)));
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float legendHeight = legendHeight();
        float radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - 4f * density;
        if (radius <= 0f) return;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0f;
        for (PieEntry e : set.getEntries()) total += e.getY();
        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        float holeR = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = 270f;
        float[] mids = new float[set.getEntries().size()];
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = total > 0f ? set.getEntries().get(i).getY() / total * 360f * phaseY : 0f;
            paint.setColor(set.getColor(i));
            // Slices are drawn without the data set's selection shift, so a highlighted slice
            // never moves outward as it does in the library.
            if (sweep > gap) canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            mids[i] = angle + sweep / 2f;
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeR, paint);
        }
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        float textR = (radius + holeR) / 2f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            float value = usePercentValues && total > 0f ? e.getY() / total * 100f : e.getY();
            double rad = Math.toRadians(mids[i]);
            float x = cx + (float) (textR * Math.cos(rad));
            float y = cy + (float) (textR * Math.sin(rad));
            paint.setColor(set.getValueTextColor());
            canvas.drawText(data.getValueFormatter().getFormattedValue(value), x, y, paint);
            if (drawEntryLabels && e.getLabel() != null) canvas.drawText(e.getLabel(), x, y + paint.getTextSize(), paint);
        }
        paint.setTextAlign(android.graphics.Paint.Align.LEFT);
        drawLegend(canvas);
    }
}
