// Stands in for MPAndroidChart (com.github.mikephil.charting): the chart view base: data, description, legend (drawn at the bottom) and the Y animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean highlightPerTapEnabled = true;
    private boolean touchEnabled = true;
    private Object[] highlighted;
    /** 0..1 while animateY runs: the share of each value drawn. */
    protected float phaseY = 1f;
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    /** Recomputes the legend from the data. */
    public void notifyDataSetChanged() {
        if (data != null) legend.setEntries(computeLegendEntries());
    }

    protected abstract List<LegendEntry> computeLegendEntries();

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }

    /**
     * Stored as given and never read in this stub; the library clamps the value below 1 and uses
     * it to slow flings.
     */
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }

    /**
     * Stored only, since this stub handles no chart gestures, while the library uses it to turn
     * all touch handling on or off.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** Sets the highlighted values; null clears them. */
    public void highlightValues(Object[] highs) {
        // Kept but never drawn in this stub, unlike the library, which marks the highlighted
        // values on the chart.
        highlighted = highs;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyDataSetChanged();
    }

    /** The height the legend takes at the bottom (0 when drawn inside the chart). */
    protected float legendHeight() {
        if (legend.isDrawInsideEnabled() || legend.getEntries().isEmpty()) return 0f;
        return (legend.getFormSize() + legend.getYOffset() + 4f) * density;
    }

    protected void drawLegend(Canvas canvas) {
        List<LegendEntry> entries = legend.getEntries();
        float size = legend.getFormSize() * density;
        paint.setTextSize(size * 1.4f);
        float gap = legend.getXEntrySpace() * density;
        float total = 0f;
        for (LegendEntry e : entries) total += size + gap / 2 + paint.measureText(e.label == null ? "" : e.label) + gap;
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? 0f
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - total
                : (getWidth() - total) / 2f;
        // The legend always sits on one row at the bottom; the library also honours its vertical
        // alignment, orientation and draw-inside settings here.
        float y = getHeight() - legend.getYOffset() * density - size;
        for (LegendEntry e : entries) {
            if (legend.getForm() != Legend.LegendForm.NONE && legend.getForm() != Legend.LegendForm.EMPTY) {
                paint.setColor(e.formColor);
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
            x += size + gap / 2;
            if (e.label != null) {
                paint.setColor(legend.getTextColor());
                canvas.drawText(e.label, x, y + size, paint);
                x += paint.measureText(e.label);
            }
            x += gap;
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setColor(legend.getTextColor());
            canvas.drawText(description.getText(), getWidth() - paint.measureText(description.getText()), getHeight() - size, paint);
        }
    }
}
