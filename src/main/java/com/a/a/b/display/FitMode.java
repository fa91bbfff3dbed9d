/*
 * Maps an ImageView's scale type to one of two fitting strategies, FIT_INSIDE or CROP.
 * fromScaleType reads the view's ScaleType, turns its ordinal into a small int through a lazily
 * built table, and switches on that int.
 */
package com.a.a.b.display;

import android.widget.ImageView;

public enum FitMode {
    FIT_INSIDE, CROP;

    /**
     * Shared cache of the ordinal-to-case table; null until the first getScaleTypeMap call, then
     * reused by every later lookup.
     */
    private static int[] scaleTypeMap = null;

    public static FitMode fromScaleType(ImageView imageView) {
        FitMode resultFitMode = null;
        // The ordinal indexes the table. Example: CENTER_INSIDE maps to 3, giving FIT_INSIDE;
        // CENTER_CROP maps to 2, giving CROP.
        switch (getScaleTypeMap()[imageView.getScaleType().ordinal()]) {
        // Cases 3 to 7 cover CENTER_INSIDE, FIT_CENTER, FIT_END, FIT_START and FIT_XY.
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            resultFitMode = FIT_INSIDE;
            break;
        // CENTER (1), CENTER_CROP (2), MATRIX (8), and any slot left at 0, all give CROP.
        default:
            resultFitMode = CROP;
        }
        return resultFitMode;
    }
    
    // Lazily builds the lookup from ScaleType ordinals to the switch cases above.
    private static int[] getScaleTypeMap() {
        int[] switchMap = scaleTypeMap;
        if (switchMap == null) {
            // Sized from the runtime enum so every ordinal is in range; slots that are never set
            // stay 0 and reach the default branch.
            switchMap = new int[ImageView.ScaleType.values().length];
            
            // Each constant is set in its own try, so a NoSuchFieldError for a ScaleType absent at
            // run time skips only that entry.
            try {
                switchMap[ImageView.ScaleType.CENTER.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                
            }

            try {
                switchMap[ImageView.ScaleType.CENTER_CROP.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                
            }

            try {
                switchMap[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                    
            }

            try {
                switchMap[ImageView.ScaleType.FIT_CENTER.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                    
            }

            try {
                switchMap[ImageView.ScaleType.FIT_END.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
                    
            }

            try {
                switchMap[ImageView.ScaleType.FIT_START.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
                    
            }

            try {
                switchMap[ImageView.ScaleType.FIT_XY.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
                    
            }

            try {
                switchMap[ImageView.ScaleType.MATRIX.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
                    
            }

            // Stored only after all slots are filled, so a reader never sees a partly built table.
            scaleTypeMap = switchMap;
        }
        return switchMap;
    }

}
