package com.priledor.style.picscollage;

/** One contact's call-flash choice, as FlashRecordStore keeps it: the theme type. */
public class FlashRecord {
    private final int type;

    FlashRecord(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
