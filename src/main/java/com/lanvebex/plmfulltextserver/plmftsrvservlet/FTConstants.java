/*
 * Shared string constants: request parameter name, charset name and default catalog name.
 */
package com.lanvebex.plmfulltextserver.plmftsrvservlet;

public class FTConstants {

	// Constants
	public static final String ping     = "ping";
	public static final String txtplain = "text//plain";
	public static final String U8       = "UTF-8"; 
	
	/**
	 * Catalog used when a request has no c parameter.
	 */
	public static final String catalogEV5 = "ev5vault"; 
	
}
