/*
 * Holds three public float fields, factor, x and y, with no methods or checks.
 */
package com.caltalin.core.tools;

public class Embed {

	public float factor;
	public float x;
	public float y;
}
