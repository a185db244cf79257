/*
 * Holds one export target's name and enabled flag, with quality defaulting to 95.
 */
package com.priledor.style.picscollage;

public class ExportOption {
    public String name;
    public boolean enabled;
    public int quality = 95;

    public ExportOption(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
