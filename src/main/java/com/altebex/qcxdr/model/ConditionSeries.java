/*
 * Series data with a level name and guide price added.
 */
package com.altebex.qcxdr.model;

public class ConditionSeries extends Series {
	public String levelName;
	public String guidePrice;
}
