/*
 * Holds one file entry's name, path, size, hash, CRC, ETag and modification time, read from a
 * ksoap2 SoapObject and given back as seven indexed properties. The constructor reads each
 * property only when it is present. Text arrives as a SoapPrimitive or a String, and numbers as
 * SoapPrimitive text or a Number. The index order 0 to 6 is shared by getProperty and
 * getPropertyInfo and counted by getPropertyCount.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BookFile implements KvmSerializable {
	
	/** internal representation */

	public String name;

	public String path;

	public long size;

	public String hash;

	public int crc;

	public String eTag;

	public String lastModified;

	/** methods */
	
	public BookFile () { }
	
	/**
	 * A null SoapObject leaves the strings null and size and crc at 0, and any absent property
	 * does the same for its field.
	 */
	public BookFile(SoapObject soapObject) {
		if (soapObject == null)
			return;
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
		if (soapObject.hasProperty("Path")) {
			Object obj = soapObject.getProperty("Path");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.path = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.path = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Size")) {
			Object obj = soapObject.getProperty("Size");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Long.parseLong throws NumberFormatException on non-integer text such as "12.5".
				// A Number is converted with longValue, which drops any fraction.
				this.size = Long.parseLong(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				this.size = ((Number) obj).longValue();
			}
		}
		if (soapObject.hasProperty("Hash")) {
			Object obj = soapObject.getProperty("Hash");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.hash = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.hash = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Crc")) {
			Object obj = soapObject.getProperty("Crc");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Integer.parseInt rejects text above 2147483647, so "4294967295" throws. A Long
				// Number of 4294967295 passed through intValue wraps to -1.
				this.crc = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				this.crc = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("ETag")) {
			Object obj = soapObject.getProperty("ETag");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.eTag = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.eTag = (String) obj;
			}
		} 
		if (soapObject.hasProperty("LastModified")) {
			Object obj = soapObject.getProperty("LastModified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.lastModified = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.lastModified = (String) obj;
			}
		} 
	}
	
	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
		case 0: return this.name;
		case 1: return this.path;
		// size and crc are autoboxed to Long and Integer, matching the types declared in
		// getPropertyInfo.
		case 2: return this.size;
		case 3: return this.hash;
		case 4: return this.crc;
		case 5: return this.eTag;
		case 6: return this.lastModified;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo.
		return 7;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// Any index outside 0 to 6 leaves info unchanged.
		switch(index){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Path";
			break;
		case 2: 
			// Size is declared as Long.class to match the boxed long that getProperty returns.
			info.type = Long.class;
			info.name = "Size";
			break;
		case 3: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Hash";
			break;
		case 4: 
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Crc";
			break;
		case 5: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ETag";
			break;
		case 6: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LastModified";
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int arg0, Object arg1) {
	}
}
