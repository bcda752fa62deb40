/*
 * Three orientation choices, each shown by toString as a display word.
 */
package com.selvinex.cocoonjslauncher.model;

public enum Orientation {
    ORIENTATION_LANDSCAPE, ORIENTATION_PORTRAIT, ORIENTATION_BOTH;

    @Override
    public String toString() {
        // Each of the three constants has its own case, so this starting value is only returned
        // for ORIENTATION_LANDSCAPE.
        String result = "Landscape";

        switch (this) {
            case ORIENTATION_LANDSCAPE:
                result = "Landscape";
                break;
            case ORIENTATION_PORTRAIT:
                result = "Portrait";
                break;
            case ORIENTATION_BOTH:
                result = "Both";
                break;
            default:
                break;
        }

        return result;
    }
}
