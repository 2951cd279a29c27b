/*
 * News list item that adds a subhead, a cover picture and a page count to InformationForCCF.
 */
package com.altebex.qcxdr.model;

public class Information extends InformationForCCF {
	public String subhead;
	public String coverpic;
	public int pagecount;
}
