/*
 * Kinds of book resource that ResourceDefinition maps to local paths and URLs.
 */
package com.caltalin.core.resources;

public enum ResourceClass {
	IMAGE, /* pages */
	PROPERTIES,
	PREVIEWDATA,
	BOOKTHUMB,
	BOOKMARKS,
	HASH,
	STAMP,
	LIBRARYMETA,
	SEARCHBASE,
	SEARCHHIGHLIGHT,
	PDF,
	FULLPDF
}
