/*
 * Maps one file record from a SOAP reply into public fields and returns them to ksoap2 by index
 * through KvmSerializable. The SoapObject constructor copies each named property it finds. It
 * takes text from a SoapPrimitive or a String, and takes numbers from a SoapPrimitive's text or
 * from any Number. getProperty and getPropertyInfo share the index order 0 through 6 (Name, Path,
 * Size, Hash, Crc, ETag, LastModified), bounded by getPropertyCount returning 7, so the three must
 * change together.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BookFile implements KvmSerializable {
	public String name;
	public String path;
	public long size;
	public String hash;
	public int crc;
	public String eTag;
	public String lastModified;
	
	public BookFile() {
		
	}
	
	/**
	 * A null argument or a missing property leaves fields at their defaults: null for the strings
	 * and zero for size and crc.
	 */
	public BookFile(SoapObject pObject) {
		if (pObject == null) {
			return;
		}
		if (pObject.hasProperty("Name")) {
			Object obj = pObject.getProperty("Name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.name = j.toString();
			} else if (obj != null && obj instanceof String){
				this.name = (String) obj;
			}
		}
		if (pObject.hasProperty("Path")) {
			Object obj = pObject.getProperty("Path");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.path = j.toString();
			} else if (obj != null && obj instanceof String){
				this.path = (String) obj;
			}
		}
		if (pObject.hasProperty("Size")) {
			Object obj = pObject.getProperty("Size");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Long.parseLong throws NumberFormatException on text that is not a plain decimal
				// long, such as an empty value or 1.5, and that exception propagates out of the
				// constructor.
				this.size = Long.parseLong(j.toString());
			} else if (obj != null && obj instanceof Number){
				// Any Number is accepted here, so a Double such as 2.9 truncates to 2.
				this.size = ((Number) obj).longValue();
			}
		}
		if (pObject.hasProperty("Hash")) {
			Object obj = pObject.getProperty("Hash");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.hash = j.toString();
			} else if (obj != null && obj instanceof String){
				this.hash = (String) obj;
			}
		}
		if (pObject.hasProperty("Crc")) {
			Object obj = pObject.getProperty("Crc");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Integer.parseInt accepts only the signed 32-bit range, so a text value of
				// 4294967295 throws rather than wrapping.
				this.crc = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number){
				// intValue keeps only the low 32 bits, so a Long of 4294967295 becomes -1 here,
				// unlike the text path above.
				this.crc = ((Number) obj).intValue();
			}
		}
		if (pObject.hasProperty("ETag")) {
			Object obj = pObject.getProperty("ETag");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.eTag = j.toString();
			} else if (obj != null && obj instanceof String){
				this.eTag = (String) obj;
			}
		}
		if (pObject.hasProperty("LastModified")) {
			Object obj = pObject.getProperty("LastModified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.lastModified = j.toString();
			} else if (obj != null && obj instanceof String){
				this.lastModified = (String) obj;
			}
		}
		return;
	}

	public Object getProperty(int arg0) {
		switch(arg0){
			case 0:
				return this.name;
			case 1:
				return this.path;
			case 2:
				// The primitive size and crc are boxed to Long and Integer on return, matching the
				// types given in getPropertyInfo.
				return this.size;
			case 3:
				return this.hash;
			case 4:
				return this.crc;
			case 5:
				return this.eTag;
			case 6:
				return this.lastModified;
		}
		return null;
	}

	public int getPropertyCount() {
		return 7;
	}

	/**
	 * Indices outside 0 to 6 hit the default case and leave info as passed in; the Hashtable
	 * argument is not read.
	 */
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info){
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
			default:
			break;
		}
	}

	public void setProperty(int index, Object arg1) {
		
	}

}
