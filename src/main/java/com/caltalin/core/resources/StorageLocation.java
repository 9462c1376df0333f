package com.caltalin.core.resources;

/**
 * Chooses where resource files are kept on the device.
 */
public enum StorageLocation {
	INTERNAL, /* Use applications internal storage */
	SDCARD,   /* Use shared external storage (sdcard) */
	EXTSD,	/* Use custom storage */
	ASSETS
}
