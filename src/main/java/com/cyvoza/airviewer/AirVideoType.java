/*
 * Lists the two video kinds an AirLink records in its vtype field.
 */
package com.cyvoza.airviewer;

public enum AirVideoType {
    YOUTUBE, VIMEO;
}
