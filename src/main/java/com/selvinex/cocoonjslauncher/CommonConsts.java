package com.selvinex.cocoonjslauncher;

public class CommonConsts {

    /**
     * The ordinal is what the engine activity reads as its "orientation" setting: 0 landscape,
     * 1 portrait, anything else follows the sensor. DEFAULT means "keep the stored setting".
     */
    public enum Orientation {
        /**
         * Don't reorder: MainActivity.toOrientation also maps to these by ordinal.
         */
        LANDSCAPE,
        PORTRAIT,
        BOTH,
        DEFAULT
    }
}
