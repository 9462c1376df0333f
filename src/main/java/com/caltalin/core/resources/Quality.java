package com.caltalin.core.resources;

/**
 * Order and names matter to switches that pick the path suffix for each value.
 */
public enum Quality {
	THUMBNAIL, /* _s */
	LOW, /* _i1 */
	HIGH /* _i2 */
}
