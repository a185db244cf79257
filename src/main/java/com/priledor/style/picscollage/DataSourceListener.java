package com.priledor.style.picscollage;

/** Hears that the data of a KeyedDataSource changed. */
public interface DataSourceListener {
    void onDataChanged(KeyedDataSource source);
}
