/*
 * Maps a thumbnail reference, made of a book id, width, height and image format, between a ksoap2
 * SoapObject and public fields, in the same way as BookInfo. The SoapObject constructor parses
 * each property it finds and leaves missing ones at 0 or null. getProperty, getPropertyInfo and
 * getPropertyCount expose four indexed properties, from Book at 0 to Format at 3, and all three
 * must stay aligned.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BookThumbnailReference implements KvmSerializable {
    public int book;
    public WS_Enums.ImageFormat format;
    public int height;
    public int width;

    @Override
    public void setProperty(int index, Object value) {
    }

    /**
     * A null argument returns at once and leaves the all-default object.
     */
    public BookThumbnailReference(SoapObject soapObject) {
        if (soapObject == null) {
            return;
        }
        Object value;
        if (soapObject.hasProperty("Book") && (value = soapObject.getProperty("Book")) != null) {
            // Integer text such as "120" parses to 120; text that is not a valid int throws
            // NumberFormatException out of the constructor. A Number is narrowed with intValue().
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.book = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.book = ((Number) value).intValue();
            }
        }
        if (soapObject.hasProperty("Width") && (value = soapObject.getProperty("Width")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.width = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.width = ((Number) value).intValue();
            }
        }
        if (soapObject.hasProperty("Height") && (value = soapObject.getProperty("Height")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.height = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.height = ((Number) value).intValue();
            }
        }
        if (soapObject.hasProperty("Format") && (value = soapObject.getProperty("Format")) != null) {
            // Format is read only from SoapPrimitive text through fromString; any other value type
            // leaves it null.
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.format = WS_Enums.ImageFormat.fromString(((SoapPrimitive) value).toString());
            }
        }
    }

    public BookThumbnailReference() {
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return Integer.valueOf(this.book);
            case 1:
                return Integer.valueOf(this.width);
            case 2:
                return Integer.valueOf(this.height);
            case 3:
                // Sent as the enum's string form, matching STRING_CLASS at index 3; it is null
                // when unset.
                return this.format == null ? null : this.format.toString();
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Equals the four cases, 0 to 3, in both getProperty and getPropertyInfo.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Names and types match the keys the constructor reads. An unknown index leaves info
        // unchanged.
        switch (index) {
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Book";
                return;
            case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Width";
                return;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Height";
                return;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Format";
                return;
            default:
                return;
        }
    }
}
