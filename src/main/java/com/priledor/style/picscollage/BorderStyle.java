/*
 * Holds the eight parts of a border: four edges and four corners. Each part starts as one shared
 * static default instance, and only the top-left corner can be replaced after construction.
 */
package com.priledor.style.picscollage;

/** 样式 -边框样式 */
public class BorderStyle {
	/**
	 * These two defaults are shared by every BorderStyle, so until a part is replaced its getter
	 * returns the same object for all sides or corners of every instance.
	 */
	private static final  EdgeStyle defaultSide=new EdgeStyle();
	private static final CornerStyle defaultCorner= new CornerStyle();
		
	private EdgeStyle topSide=defaultSide;
	
	private EdgeStyle bottomSide=defaultSide;
	
	private EdgeStyle leftSide=defaultSide;
	private EdgeStyle rightSide=defaultSide;
	private CornerStyle topLeftCorner=defaultCorner;
	private CornerStyle topRightCorner=defaultCorner;	
	private CornerStyle bottomLeftCorner=defaultCorner;
	private CornerStyle bottomRightCorner=defaultCorner;		

	public EdgeStyle getTopSide() {
		return topSide;
	}
	public EdgeStyle getBottomSide() {
		return bottomSide;
	}
	public EdgeStyle getLeftSide() {
		return leftSide;
	}
	public EdgeStyle getRightSide() {
		return rightSide;
	}
	public CornerStyle getTopLeftCorner() {
		return topLeftCorner;
	}
	public void setTopLeftCorner(CornerStyle topLeftCorner) {
		this.topLeftCorner = topLeftCorner;
	}
	public CornerStyle getTopRightCorner() {
		return topRightCorner;
	}
	public CornerStyle getBottomLeftCorner() {
		return bottomLeftCorner;
	}
	public CornerStyle getBottomRightCorner() {
		return bottomRightCorner;
	}

	
	
}
