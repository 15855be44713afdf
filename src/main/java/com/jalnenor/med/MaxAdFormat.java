/*
 * Banner ad formats with their sizes in dp. The adaptive size spans the given width at the
 * format's height.
 */
package com.jalnenor.med;

import android.content.Context;

public enum MaxAdFormat {
    BANNER("BANNER", 320, 50),
    LEADER("LEADER", 728, 90);

    private final String label;
    private final Size size;

    MaxAdFormat(String label, int widthDp, int heightDp) {
        this.label = label;
        // Each format keeps one Size, and getSize hands back that same object.
        this.size = new Size(widthDp, heightDp);
    }

    public String getLabel() {
        return label;
    }

    public Size getSize() {
        return size;
    }

    /**
     * The context is not used. The width is taken as given and the height is the format's, so
     * BANNER at 360 gives 360×50.
     */
    public Size getAdaptiveSize(int widthDp, Context context) {
        return new Size(widthDp, size.getHeight());
    }

    /**
     * Holds plain width and height with no unit conversion; MaxAdFormat fills it in dp.
     */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
