// Stand-in for DiscreteScrollView's ScaleTransformer: shrinks pages away from the centre.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Full size in the centre, down to the minimum scale one page or more away.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private final float minScale;

    private ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformItem(View item, float position) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    /**
     * Builds a transformer; the minimum scale is 0.8 unless set.
     */
    public static class Builder {

        private float minScale = 0.8f;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale);
        }
    }
}
