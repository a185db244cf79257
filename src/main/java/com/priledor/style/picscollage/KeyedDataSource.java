/*
 * Contract for a data source identified by a string key that reports to a DataSourceListener.
 */
package com.priledor.style.picscollage;

public interface KeyedDataSource {
    String getKey();

    void setListener(DataSourceListener listener);
}
