/*
 * Builds a selection-feedback ColorStateList from an input list. On Lollipop and later there are
 * two entries: selected gets the input's selected-pressed color, everything else its pressed
 * color, and both have their alpha doubled. Below Lollipop, ten state sets are mapped to the
 * input's color for each. Plain selected and the fallback are set to 0.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.StateSet;

public class StateListColors {
    public final static boolean IS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private static final int[] statePressed = new int[] {android.R.attr.state_pressed};
    private static final int[] hoveredFocused = new int[] { android.R.attr.state_hovered, android.R.attr.state_focused};
    private static final int[] focused = new int[] {android.R.attr.state_focused};
    private static final int[] hovered = new int[] {android.R.attr.state_hovered};
    private static final int[] selectedPressed = new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};
    private static final int[] selectedHoveredFocused = new int[] {android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused};
    private static final int[] selectedFocused = new int[] {android.R.attr.state_selected, android.R.attr.state_focused};
    private static final int[] selectedHovered = new int[] {android.R.attr.state_selected, android.R.attr.state_hovered};
    private static final int[] selected = new int[] {android.R.attr.state_selected};

    public static ColorStateList createStateColorList(ColorStateList stateList) {
        ColorStateList result;
        if(IS_LOLLIPOP) {
            // ColorStateList uses the first spec that matches, so each specific set must come
            // before the empty fallback.
            int[][] tints2 = new int[][]{selected, StateSet.NOTHING};
            int[] colors2 = new int[]{getStateColor(stateList, selectedPressed), getStateColor(stateList, statePressed)};
            result = new ColorStateList(tints2, colors2);
        } else {
            // Combined states precede their single-state parts so that a more specific set wins.
            // Colors line up with specs by index.
            int[][] states1 = new int[][]{selectedPressed, selectedHoveredFocused, selectedFocused, selectedHovered, selected, statePressed, hoveredFocused, focused, hovered, StateSet.NOTHING};
            int[] colors1 = new int[]{getStateColor(stateList, selectedPressed), getStateColor(stateList, selectedHoveredFocused), getStateColor(stateList, selectedFocused), getStateColor(stateList, selectedHovered), 0, getStateColor(stateList, statePressed), getStateColor(stateList, hoveredFocused), getStateColor(stateList, focused), getStateColor(stateList, hovered), 0};
            result = new ColorStateList(states1, colors1);
        }

        return result;
    }

    private static int getStateColor(ColorStateList stateList, int[] states) {
        // A null input yields 0 for every state.
        int color = stateList != null?stateList.getColorForState(states, stateList.getDefaultColor()):0;
        return IS_LOLLIPOP?withDoubledAlpha(color):color;
    }

    @TargetApi(21)
    private static int withDoubledAlpha(int color) {
        // Example: alpha 96 becomes 192, while alpha 144 would be 288 and is capped at 255.
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }
}
