/*
 * Mutable record for one map point; strings default to empty, coordinates to zero.
 */
package com.readystatesoftware.mapviewballoons;

public class MapUnit {
	public float longitude = 0;
	public float latitude = 0;
	public String title="";
	public String subTitle="";
	public String description="";
	public String targetUrl="";
}
