/*
 * Plain mutable holder pairing a View with an integer id and a string tag.
 */
package com.cyvoza.common;

import android.view.View;

public class TaggedView {
    public int id;
    public String tag;
    public View view;
}
