/* Stand-in for MPAndroidChart (not served here): a small pie chart that draws its slices and reports a tapped slice. Not the maker's code. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private OnChartValueSelectedListener listener;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the setting, unlike MPAndroidChart, which then shows values as
     * percentages.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float sizeSp) {
        centerTextSize = sizeSp;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /**
     * No translucent ring is drawn here, while MPAndroidChart draws one around the hole at this
     * radius.
     */
    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Touches never rotate this stub, unlike MPAndroidChart, which lets the user spin the chart
     * when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setAnimationCacheEnabled(boolean enabled) {
    }

    public void setExtraBottomOffset(float offset) {
    }

    public void setExtraLeftOffset(float offset) {
    }

    public void setExtraRightOffset(float offset) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    /**
     * The description is never drawn here, while MPAndroidChart draws its text on the chart.
     */
    public void setDescription(Description description) {
    }

    /**
     * Slice labels are never drawn here, whatever the flag says, unlike MPAndroidChart.
     */
    public void setDrawSliceText(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Drawn at once: the stand-in does not animate. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
    }

    /**
     * This stub ignores highlights, unlike MPAndroidChart, which marks the given slices, and a
     * null array clears them.
     */
    public void highlightValues(Highlight[] highlights) {
    }

    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    private RectF pieBounds() {
        float legendHeight = legend.isEnabled() ? sp(legend.getTextSize()) * 2 : 0;
        float size = Math.min(getWidth(), getHeight() - legendHeight) - 8;
        float left = (getWidth() - size) / 2;
        return new RectF(left, 4, left + size, 4 + size);
    }

    private float total(List<PieEntry> entries) {
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        RectF bounds = pieBounds();
        float total = total(entries);
        float start = rotationAngle;
        float legendX = 8;
        paint.setTextSize(sp(legend.getTextSize()));
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getValue() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
            if (legend.isEnabled()) {
                float y = getHeight() - paint.getTextSize() / 2;
                canvas.drawRect(legendX, y - paint.getTextSize(), legendX + paint.getTextSize(), y, paint);
                legendX += paint.getTextSize() * 1.5f;
                paint.setColor(Color.BLACK);
                String label = entries.get(i).getLabel();
                canvas.drawText(label, legendX, y, paint);
                legendX += paint.measureText(label) + paint.getTextSize();
            }
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2 * holeRadiusPercent / 100f, paint);
        }
        if (drawCenterText) {
            paint.setColor(centerTextColor);
            paint.setTextSize(sp(centerTextSize));
            paint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float y = bounds.centerY() - (lines.length - 2) * paint.getTextSize() / 2;
            for (String line : lines) {
                canvas.drawText(line, bounds.centerX(), y, paint);
                y += paint.getTextSize();
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /** A tap on a slice reports that slice's entry to the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || listener == null) {
            return false;
        }
        RectF bounds = pieBounds();
        float dx = event.getX() - bounds.centerX();
        float dy = event.getY() - bounds.centerY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = bounds.width() / 2;
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            listener.onNothingSelected();
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - rotationAngle) % 360 + 720) % 360;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = total(entries);
        float end = 0;
        for (int i = 0; i < entries.size(); i++) {
            end += 360f * entries.get(i).getValue() / total;
            if (angle <= end) {
                // The listener gets an empty Highlight, while MPAndroidChart passes one that names
                // the tapped slice.
                listener.onValueSelected(entries.get(i), new Highlight());
                return performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
