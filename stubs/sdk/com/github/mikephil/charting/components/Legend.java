/* Stand-in for MPAndroidChart (not served here): a small pie chart that draws its slices and reports a tapped slice. Not the maker's code. */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;
    private float textSize = 10f;

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float sizeSp) {
        textSize = sizeSp;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setFormSize(float sizeDp) {
    }

    public void setFormToTextSpace(float spaceDp) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }
}
