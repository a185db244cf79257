package com.priledor.style.picscollage;

/** A package that a condition depends on; its value is the package name. */
public class Dependency {
    private final String value;

    public Dependency(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
