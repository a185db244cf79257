/*
 * Holds one color option: its index, a display label and a string value.
 */
package com.priledor.style.picscollage;

public class ColorChoice{
    public int index;
    public  String label;
    public String value;
    public ColorChoice(int index, String label, String value) {
        this.index = index;
        this.label = label;
        this.value = value;
    }
}
