/*
 * Mutable holder of five junk byte counts (cache, residual, temp, log, thumbnail) whose total is
 * their sum. The setters overwrite values rather than add to them, and reset sets all five to
 * zero.
 */
package com.priledor.style.picscollage;

public class JunkSizes {

	/**
	 * This field has a setter but no getter, so it is visible only through getTotalSize.
	 */
	private long cacheSize;

	private long residualSize;
	private long tempSize;
	private long logSize;
	private long thumbSize;

	public long getTotalSize() {
		// For example, cache 10, temp 5 and the rest 0 give 15.
		return cacheSize + tempSize + thumbSize + logSize + residualSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public long getResidualSize() {
		return residualSize;
	}

	public void setResidualSize(long residualSize) {
		this.residualSize = residualSize;
	}

	public long getTempSize() {
		return tempSize;
	}

	public void setTempSize(long tempSize) {
		this.tempSize = tempSize;
	}

	public long getLogSize() {
		return logSize;
	}

	public void setLogSize(long logSize) {
		this.logSize = logSize;
	}

	public long getThumbSize() {
		return thumbSize;
	}

	public void setThumbSize(long thumbSize) {
		this.thumbSize = thumbSize;
	}

	public void reset() {
		cacheSize = 0;
		residualSize = 0;
		tempSize = 0;
		logSize = 0;
		thumbSize = 0;
	}

}
