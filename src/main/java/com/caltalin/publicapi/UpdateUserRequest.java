/*
 * Builds a SOAP request that updates a user profile: display name, URL name, password and
 * confirmation, company name and description, web site, two string lists for the public profile, a
 * quick-start choice and a session token. Most values travel with a boolean flag sent as its own
 * property. The SoapObject constructor reads properties by name in the same order as indices 0 to
 * 20, which getProperty and getPropertyInfo use. getPropertyCount must stay at 21 so the
 * serializer visits each index.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateUserRequest implements KvmSerializable
{
	
	/** PROPERTIES */
	public String displayName;

	/**
	 * A primitive, so it is always serialized as true or false at index 1, even when the source
	 * lacked it.
	 */
	public boolean setDisplayName;

	public String urlName;

	public boolean setUrlName;

	/**
	 * Sent unchanged at index 4, and passwordConfirmation follows at index 5. No code here
	 * compares the two.
	 */
	public String password;

	public String passwordConfirmation;

	public boolean setPassword;

	public String companyName;

	public boolean setCompanyName;

	public String companyDescription;

	public boolean setCompanyDescription;

	public String webSite;

	public boolean setWebSite;

	/**
	 * Built from a nested SoapObject by VectorString and handed to the serializer as is at index
	 * 13.
	 */
	public VectorString publicProfileBooks;

	public boolean setPublicProfileBooks;

	public VectorString publicProfileSeries;

	public boolean setPublicProfileSeries;

	/**
	 * Holds a value of its own, not a flag; setSkipQuickStart is the flag paired with it.
	 */
	public boolean skipQuickStart;

	public boolean setSkipQuickStart;

	/**
	 * Unlike the other set flags, it has no value field beside it; it is sent at index 19, just
	 * before the token.
	 */
	public boolean setUrlNameChanged;

	public String sessionToken;

	/** CONSTRUCTORS */
	///<summary>Default constructor</summary>
	public UpdateUserRequest()
	{
	}

	///<summary>Constructor with initialization</summary>
	public UpdateUserRequest(SoapObject obj)
	{
		// A null source leaves strings and lists null and every flag false.
		if(obj == null)
		{
			return;
		}		
		if(obj.hasProperty("DisplayName"))
		{
			Object j = obj.getProperty("DisplayName");
		// Exact class match: a SoapPrimitive subclass fails both tests here, leaving the field
		// null.
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			displayName = j2.toString();
		}else if (j!=null && j instanceof String){
			displayName = (String)j;
		}
		}				
		if(obj.hasProperty("SetDisplayName"))
		{
			Object j = obj.getProperty("SetDisplayName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			// Boolean.parseBoolean is true only for "true" in any letter case, so "True" sets the
			// flag but "1" leaves it false.
			setDisplayName = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setDisplayName = (Boolean)j;
		}
		}				
		if(obj.hasProperty("UrlName"))
		{
			Object j = obj.getProperty("UrlName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			urlName = j2.toString();
		}else if (j!=null && j instanceof String){
			urlName = (String)j;
		}
		}				
		if(obj.hasProperty("SetUrlName"))
		{
			Object j = obj.getProperty("SetUrlName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setUrlName = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setUrlName = (Boolean)j;
		}
		}				
		if(obj.hasProperty("Password"))
		{
			// Read like any other string, with no length or content check.
			Object j = obj.getProperty("Password");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			password = j2.toString();
		}else if (j!=null && j instanceof String){
			password = (String)j;
		}
		}				
		if(obj.hasProperty("PasswordConfirmation"))
		{
			Object j = obj.getProperty("PasswordConfirmation");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			passwordConfirmation = j2.toString();
		}else if (j!=null && j instanceof String){
			passwordConfirmation = (String)j;
		}
		}				
		if(obj.hasProperty("SetPassword"))
		{
			Object j = obj.getProperty("SetPassword");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setPassword = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setPassword = (Boolean)j;
		}
		}				
		if(obj.hasProperty("CompanyName"))
		{
			Object j = obj.getProperty("CompanyName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			companyName = j2.toString();
		}else if (j!=null && j instanceof String){
			companyName = (String)j;
		}
		}				
		if(obj.hasProperty("SetCompanyName"))
		{
			Object j = obj.getProperty("SetCompanyName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setCompanyName = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setCompanyName = (Boolean)j;
		}
		}				
		if(obj.hasProperty("CompanyDescription"))
		{
			Object j = obj.getProperty("CompanyDescription");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			companyDescription = j2.toString();
		}else if (j!=null && j instanceof String){
			companyDescription = (String)j;
		}
		}				
		if(obj.hasProperty("SetCompanyDescription"))
		{
			Object j = obj.getProperty("SetCompanyDescription");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setCompanyDescription = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setCompanyDescription = (Boolean)j;
		}
		}				
		if(obj.hasProperty("WebSite"))
		{
			Object j = obj.getProperty("WebSite");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			webSite = j2.toString();
		}else if (j!=null && j instanceof String){
			webSite = (String)j;
		}
		}				
		if(obj.hasProperty("SetWebSite"))
		{
			Object j = obj.getProperty("SetWebSite");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setWebSite = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setWebSite = (Boolean)j;
		}
		}				
		if(obj.hasProperty("PublicProfileBooks"))
		{
			// Cast straight to SoapObject, so a primitive value under this name throws
			// ClassCastException out of the constructor.
			SoapObject j =(SoapObject)obj.getProperty("PublicProfileBooks");
			publicProfileBooks = new VectorString(j);
		}				
		if(obj.hasProperty("SetPublicProfileBooks"))
		{
			Object j = obj.getProperty("SetPublicProfileBooks");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setPublicProfileBooks = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setPublicProfileBooks = (Boolean)j;
		}
		}				
		if(obj.hasProperty("PublicProfileSeries"))
		{
			// Same conversion as the books list; the cast fails in the same way on a
			// non-SoapObject value.
			SoapObject j =(SoapObject)obj.getProperty("PublicProfileSeries");
			publicProfileSeries = new VectorString(j);
		}				
		if(obj.hasProperty("SetPublicProfileSeries"))
		{
			Object j = obj.getProperty("SetPublicProfileSeries");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setPublicProfileSeries = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setPublicProfileSeries = (Boolean)j;
		}
		}				
		if(obj.hasProperty("SkipQuickStart"))
		{
			Object j = obj.getProperty("SkipQuickStart");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			skipQuickStart = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			skipQuickStart = (Boolean)j;
		}
		}				
		if(obj.hasProperty("SetSkipQuickStart"))
		{
			Object j = obj.getProperty("SetSkipQuickStart");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setSkipQuickStart = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setSkipQuickStart = (Boolean)j;
		}
		}				
		if(obj.hasProperty("SetUrlNameChanged"))
		{
			Object j = obj.getProperty("SetUrlNameChanged");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setUrlNameChanged = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setUrlNameChanged = (Boolean)j;
		}
		}				
		// Read last, matching its place at index 20; only a SoapPrimitive or a String sets it.
		if(obj.hasProperty("SessionToken"))
		{
			Object j = obj.getProperty("SessionToken");
			if(j!=null && j.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j2 =(SoapPrimitive) j;
				sessionToken = j2.toString();
			}else if (j!=null && j instanceof String){
				sessionToken = (String)j;
			}
		}				
	}

	/** OVERRIDES */
	@Override
	public Object getProperty(int arg0)
	{
		// Primitive fields are boxed here, so flags go out as Boolean objects. Indices outside 0
		// to 20 return null.
		Object retObj = null;
		switch(arg0) {
			case 0:	retObj = displayName;
					break;
			case 1: retObj = setDisplayName;
					break;
			case 2:	retObj = urlName;
					break;
			case 3:	retObj = setUrlName;
					break;
			case 4:	retObj = password;
					break;
			case 5:	retObj = passwordConfirmation;
					break;
			case 6:	retObj = setPassword;
					break;
			case 7:	retObj = companyName;
					break;
			case 8:	retObj = setCompanyName;
					break;
			case 9:	retObj = companyDescription;
					break;
			case 10: retObj = setCompanyDescription;
					break;
			case 11: retObj = webSite;
					break;
			case 12: retObj = setWebSite;
					break;
			// The list object itself is returned, and index 13 in getPropertyInfo marks it
			// VECTOR_CLASS so the serializer writes it as a vector.
			case 13: retObj = publicProfileBooks;
					break;
			case 14: retObj = setPublicProfileBooks;
					break;
			case 15: retObj = publicProfileSeries;
					break;
			case 16: retObj = setPublicProfileSeries;
					break;
			case 17: retObj = skipQuickStart;
					break;
			case 18: retObj = setSkipQuickStart;
					break;
			case 19: retObj = setUrlNameChanged;
					break;
			case 20: retObj = sessionToken;
					break;
		}
		return retObj;
	}

	/**
	 * Must match the 21 cases in both switches; a new field needs a case in each, the same index
	 * and a higher count.
	 */
	@Override
	public int getPropertyCount()
		{ return 21;}

	@Override
	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info)
	{
		// An index outside 0 to 20 leaves info unchanged.
		switch(propertyIndex) {
			case 0:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "DisplayName";
				break;
			case 1:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetDisplayName";
				break;
			case 2:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UrlName";
				break;
			case 3:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetUrlName";
				break;
			case 4:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Password";
				break;
			case 5:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "PasswordConfirmation";
				break;
			case 6:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetPassword";
				break;
			case 7:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CompanyName";
				break;
			case 8:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetCompanyName";
				break;
			case 9:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CompanyDescription";
				break;
			case 10:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetCompanyDescription";
				break;
			case 11:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "WebSite";
				break;
			case 12:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetWebSite";
				break;
			case 13:	
				// The two list properties are the only vectors; each other index is STRING_CLASS
				// or BOOLEAN_CLASS, matching the field type.
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "PublicProfileBooks";
				break;
			case 14:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetPublicProfileBooks";
				break;
			case 15:	
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "PublicProfileSeries";
				break;
			case 16:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetPublicProfileSeries";
				break;
			case 17:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SkipQuickStart";
				break;
			case 18:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetSkipQuickStart";
				break;
			case 19:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetUrlNameChanged";
				break;
			case 20:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "SessionToken";
				break;
		}
	}
	
	/**
	 * Empty, so values passed in through this callback are dropped; fill the fields directly or
	 * through the SoapObject constructor.
	 */
	@Override
	public void setProperty(int arg0, Object arg1)
	{
	}
}
