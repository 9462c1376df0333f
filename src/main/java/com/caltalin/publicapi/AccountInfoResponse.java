/*
 * Maps an account-info SOAP reply into public fields and hands them back to ksoap2 by index
 * through the KvmSerializable interface. The SoapObject constructor copies each named property it
 * finds. It passes nested complex values to the AccountInfo, vector and QuotaInfo constructors,
 * and reads text or boolean values from either a SoapPrimitive or an already typed object.
 * getProperty and getPropertyInfo share one index order, 0 through 6, and getPropertyCount returns
 * 7 to bound it, so adding a field means updating all three together.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AccountInfoResponse implements KvmSerializable {
	public AccountInfo superuser;
	public VectorAccountInfo subusers;
	public VectorPreference preferences;
	public String readerDisplayName;
	public boolean success;
	public VectorErrorInfo errors;
	public QuotaInfo quotaInfo;
	
	public AccountInfoResponse() {
		
	}
	
	/**
	 * A null argument returns before any field is set, and an absent property leaves its field at
	 * the Java default: null for objects and false for success.
	 */
	public AccountInfoResponse(SoapObject pObject) {
		if (pObject == null) {
			return;
		}
		if (pObject.hasProperty("Superuser")) {
			Object obj = pObject.getProperty("Superuser");
			// Complex values are cast straight to SoapObject, so a property that is present with
			// any other non-null type raises ClassCastException.
			SoapObject complexResult = (SoapObject) obj;
			this.superuser = new AccountInfo(complexResult);
		}
		if (pObject.hasProperty("Subusers")) {
			Object obj = pObject.getProperty("Subusers");
			SoapObject complexResult = (SoapObject) obj;
			this.subusers = new VectorAccountInfo(complexResult);
		}
		if (pObject.hasProperty("Preferences")) {
			Object obj = pObject.getProperty("Preferences");
			SoapObject complexResult = (SoapObject) obj;
			this.preferences = new VectorPreference(complexResult);
		}
		if (pObject.hasProperty("ReaderDisplayName")) {
			Object obj = pObject.getProperty("ReaderDisplayName");
			// The getClass equality test matches SoapPrimitive exactly, not its subclasses; a
			// value that is neither that nor a String leaves the field unchanged.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.readerDisplayName = j.toString();
			} else if (obj != null && obj instanceof String){
				this.readerDisplayName = (String) obj;
			}
		}
		if (pObject.hasProperty("Success")) {
			Object obj = pObject.getProperty("Success");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Boolean.parseBoolean yields true only for the text true in any letter case, so a
				// wire value of 1 sets success to false.
				this.success = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean){
				this.success = (Boolean) obj;
			}
		}
		if (pObject.hasProperty("Errors")) {
			Object obj = pObject.getProperty("Errors");
			SoapObject complexResult = (SoapObject) obj;
			this.errors = new VectorErrorInfo(complexResult);
		}
		if (pObject.hasProperty("QuotaInfo")) {
			Object obj = pObject.getProperty("QuotaInfo");
			SoapObject complexResult = (SoapObject) obj;
			this.quotaInfo = new QuotaInfo(complexResult);
		}
		return;
	}

	public Object getProperty(int arg0) {
		switch(arg0){
			case 0:
				return this.superuser;
			case 1:
				return this.subusers;
			case 2:
				return this.preferences;
			case 3:
				return this.readerDisplayName;
			case 4:
				return this.success;
			case 5:
				return this.errors;
			case 6:
				return this.quotaInfo;
		}
		return null;
	}

	public int getPropertyCount() {
		return 7;
	}

	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info){
		switch(index){
			case 0:
				info.type = AccountInfo.class;
				
				info.name = "Superuser";
				break;
			case 1:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Subusers";
				break;
			case 2:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Preferences";
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ReaderDisplayName";
				break;
			case 4:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "Success";
				break;
			case 5:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Errors";
				break;
			case 6:
				info.type = QuotaInfo.class;
				info.name = "QuotaInfo";
				break;
			default:
			break;
		}
	}

	public void setProperty(int index, Object arg1) {
		
	}

}
