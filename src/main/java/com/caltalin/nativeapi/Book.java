/*
 * Holds book metadata read from a ksoap2 SoapObject and gives it back to ksoap2 as thirteen
 * indexed properties. The constructor copies each named property only when it is present. Text
 * values are accepted as either a SoapPrimitive or a String, and numbers as SoapPrimitive text or
 * a Number. getProperty and getPropertyInfo share one index order, which differs from the order in
 * which the constructor reads fields. A new property must be added to both switches and to
 * getPropertyCount together.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Book implements KvmSerializable {

	/** internal object representation */

	public String id;

	public String name;

	public String description;

	public String thumbnailUrl;

	public String created;

	public String modified;

	public VersionInfo bookVersion;

	public VectorClientVersionInfo minClientVersion;

	public WS_Enums.BookSharing sharing;

	public String url;

	public String ownerId;

	/**
	 * Both version fields start at 0 and stay 0 when the reply omits them.
	 */
	public int dataVersion = 0;

	public int metadataVersion = 0;

    /** methods */

    public Book() { }

	/**
	 * A null SoapObject returns at once, leaving all strings null and both versions at 0.
	 */
	public Book(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Id")) {
			Object obj = soapObject.getProperty("Id");
			// Only an exact SoapPrimitive or a String is copied; any other value leaves the field
			// null. The same pattern repeats for each text field below.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.id = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.id = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Name")) {
			Object obj = soapObject.getProperty("Name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.name = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.name = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Description")) {
			Object obj = soapObject.getProperty("Description");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.description = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.description = (String) obj;
			}
		} 
		if (soapObject.hasProperty("ThumbnailUrl")) {
			Object obj = soapObject.getProperty("ThumbnailUrl");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.thumbnailUrl = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.thumbnailUrl = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Url")) {
			Object obj = soapObject.getProperty("Url");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.url = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.url = (String) obj;
			}
		} 
		if (soapObject.hasProperty("OwnerId")) {
			Object obj = soapObject.getProperty("OwnerId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.ownerId = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.ownerId = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Created")) {
			Object obj = soapObject.getProperty("Created");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.created = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.created = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Modified")) {
			Object obj = soapObject.getProperty("Modified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.modified = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.modified = (String) obj;
			}
		} 
		if (soapObject.hasProperty("BookVersion")) {
			// The casts here assume nested objects; a primitive value would throw
			// ClassCastException.
			SoapObject j =  (SoapObject) soapObject.getProperty("BookVersion");
			this.bookVersion = new VersionInfo(j);
		} 
		if (soapObject.hasProperty("MinClientVersion")) {
			SoapObject j =  (SoapObject) soapObject.getProperty("MinClientVersion");
			this.minClientVersion = new VectorClientVersionInfo(j);
		}
		if (soapObject.hasProperty("Sharing")) {
			Object obj = soapObject.getProperty("Sharing");
			// Unlike the text fields, Sharing is read only from a SoapPrimitive, so a plain String
			// value leaves sharing null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.sharing = WS_Enums.BookSharing.fromString(j.toString());
			}
		}
		if (soapObject.hasProperty("DataVersion")) {
			Object obj = soapObject.getProperty("DataVersion");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseInt throws NumberFormatException on text such as "3.0" or an empty string,
				// and the exception escapes the constructor. A Number is truncated instead, so 3.7
				// becomes 3.
				this.dataVersion = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				this.dataVersion = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("MetadataVersion")) {
			Object obj = soapObject.getProperty("MetadataVersion");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.metadataVersion = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				this.metadataVersion = ((Number) obj).intValue();
			}
		}
	}
	
	@Override
	public Object getProperty(int arg0) {
		// url and ownerId sit at 9 and 10 here, although the constructor reads them earlier. Only
		// this order and the order in getPropertyInfo must match.
		switch(arg0){
		case 0: return this.id;
		case 1: return this.name;
		case 2: return this.description;
		case 3: return this.thumbnailUrl;
		case 4: return this.created;
		case 5: return this.modified;
		case 6: return this.bookVersion;
		case 7: return this.minClientVersion;
		// The enum goes out as its toString text, matching the STRING_CLASS type given for index
		// 8, or as null when unset.
		case 8: return this.sharing != null ? this.sharing.toString() : null;
		case 9: return this.url;
        case 10: return this.ownerId;
        // The int versions are autoboxed to Integer, matching INTEGER_CLASS below.
        case 11: return this.dataVersion;
        case 12: return this.metadataVersion;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in both switches, 0 to 12.
		return 13;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// ksoap2 calls this for each index below getPropertyCount to learn the property's name and
		// type. Other indexes leave info untouched.
		switch(index){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Id";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			break;
		case 2: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Description";
			break;
		case 3: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ThumbnailUrl";
			break;
		case 4: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Created";
			break;
		case 5: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Modified";
			break;
		// BookVersion is a single nested VersionInfo, while MinClientVersion at index 7 is
		// declared as a vector.
		case 6:
			info.type = VersionInfo.class;
			info.name = "BookVersion";
			break;
		case 7: 
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "MinClientVersion";
			break;
		case 8: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Sharing";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Url";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OwnerId";
			break;
        case 11:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "DataVersion";
            break;
        case 12:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "MetadataVersion";
            break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object arg1) {
	}
}
