/*
 * Holds an account-info reply read from a ksoap2 SoapObject and gives the same data back to ksoap2
 * through KvmSerializable. The constructor fills a field only when the matching named property
 * exists, so absent ones stay null or false. getProperty, getPropertyCount and getPropertyInfo
 * describe seven properties by index 0 to 6. All three must agree on order, count and names.
 */
package com.caltalin.nativeapi;

import com.caltalin.publicapi.AccountInfo;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AccountInfoResponse implements KvmSerializable {
	
	/** internal representation */

	public AccountInfo superuser;

	public VectorAccountInfo subusers;

	public VectorPreference preferences;

	public String readerDisplayName;

	public boolean success;

	public VectorErrorInfo errors;

	public QuotaInfo quotaInfo;

	/** methods */
	
	public AccountInfoResponse () { }
	
	/**
	 * A null SoapObject leaves every field at its default. The checks below are independent, so
	 * one missing property does not stop the others.
	 */
	public AccountInfoResponse(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Superuser")) {
			// The cast assumes a nested object here; a primitive value would throw
			// ClassCastException.
			SoapObject j =  (SoapObject) soapObject.getProperty("Superuser");
			this.superuser = new AccountInfo(j);
		} 
		if (soapObject.hasProperty("Subusers")) {
			SoapObject j =  (SoapObject) soapObject.getProperty("Subusers");
			this.subusers = new VectorAccountInfo(j);
		} 
		if (soapObject.hasProperty("Preferences")) {
			SoapObject j =  (SoapObject) soapObject.getProperty("Preferences");
			this.preferences = new VectorPreference(j);
		} 
		if (soapObject.hasProperty("ReaderDisplayName")) {
			Object obj = soapObject.getProperty("ReaderDisplayName");
			// getClass().equals matches SoapPrimitive exactly, so a subclass of SoapPrimitive
			// matches neither branch and leaves the field null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.readerDisplayName = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				this.readerDisplayName = (String) obj;
			}
		} 
		if (soapObject.hasProperty("Success")) {
			Object obj = soapObject.getProperty("Success");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
				// yields false.
				this.success = Boolean.parseBoolean(j.toString());
			}
			else if (obj!= null && obj instanceof Boolean){
				this.success = (Boolean) obj;
			}
		} 
		if (soapObject.hasProperty("Errors")) {
			SoapObject j =  (SoapObject) soapObject.getProperty("Errors");
			this.errors = new VectorErrorInfo(j);
		} 
		if (soapObject.hasProperty("QuotaInfo")) {
			SoapObject j =  (SoapObject) soapObject.getProperty("QuotaInfo");
			this.quotaInfo = new QuotaInfo(j);
		} 
	}
	
	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
		case 0: return this.superuser;
		case 1: return this.subusers;
		case 2: return this.preferences;
		case 3: return this.readerDisplayName;
		case 4: return this.success;
		case 5: return this.errors;
		case 6: return this.quotaInfo;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 7;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		// AccountInfo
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
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int arg0, Object arg1) {
	}
}
