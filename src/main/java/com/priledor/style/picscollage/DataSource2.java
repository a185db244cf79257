package com.priledor.style.picscollage;

/**
 * A source identified by a key that reports to a DataSourceListener.
 */
public interface DataSource2 {
    String getKey();

    void setListener(DataSourceListener listener);
}
