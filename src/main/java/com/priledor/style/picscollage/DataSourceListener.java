package com.priledor.style.picscollage;

/** Hears that the data of a DataSource2 changed. */
public interface DataSourceListener {
    void onDataChanged(DataSource2 source);
}
