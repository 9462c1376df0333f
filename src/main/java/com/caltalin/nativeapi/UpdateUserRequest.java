/*
 * Carries a user-profile update as a ksoap2 KvmSerializable request. It holds a display name, URL
 * name, password and confirmation, company name and description, web site, public profile book and
 * series lists, a quick-start choice and a session token. Boolean set* flags travel beside these
 * values as separate properties, and nothing in this class ties a flag to its value or checks
 * either. The SoapObject constructor reads each of the 21 properties by wire name and keeps the
 * Java default when a name is missing or the value has an unexpected type. getProperty and
 * getPropertyInfo map the same 21 names to indices 0 to 20, in one order that both switches and
 * getPropertyCount must share.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateUserRequest implements KvmSerializable
{

	public String displayName;
	public boolean setDisplayName;
	public String urlName;
	public boolean setUrlName;
	/**
	 * Serialized as an ordinary string property at index 4; the class never compares it with
	 * passwordConfirmation.
	 */
	public String password;
	public String passwordConfirmation;
	/**
	 * One flag follows both password and passwordConfirmation, the only set* flag placed after two
	 * values.
	 */
	public boolean setPassword;
	public String companyName;
	public boolean setCompanyName;
	public String companyDescription;
	public boolean setCompanyDescription;
	public String webSite;
	public boolean setWebSite;
	/**
	 * Decoded by the VectorString constructor from a nested SoapObject and declared as
	 * VECTOR_CLASS at index 13; publicProfileSeries works the same way at index 15.
	 */
	public VectorString publicProfileBooks;
	public boolean setPublicProfileBooks;
	public VectorString publicProfileSeries;
	public boolean setPublicProfileSeries;
	public boolean skipQuickStart;
	public boolean setSkipQuickStart;
	/**
	 * Unlike the other set* flags, this one has no value field just before it. It sits at index
	 * 19, between setSkipQuickStart and the session token.
	 */
	public boolean setUrlNameChanged;
	public String sessionToken;

        public UpdateUserRequest()
        {}

        public UpdateUserRequest(SoapObject soapObject)
	{
		// A null SoapObject leaves all 21 fields at their defaults: null strings and vectors,
		// false booleans.
		if (soapObject != null)
		{
			if (soapObject.hasProperty("DisplayName"))
			{
				Object obj = soapObject.getProperty("DisplayName");
				// Every scalar property below uses the same pattern. An exact SoapPrimitive class
				// match is read from its text, and otherwise a value of the plain Java type is
				// taken as is. Anything else, including null, leaves the field untouched.
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					displayName = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					displayName = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetDisplayName"))
			{
				Object obj = soapObject.getProperty("SetDisplayName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					// Boolean.parseBoolean gives true only for "true" in any letter case, so
					// "TRUE" gives true while "1" gives false.
					setDisplayName = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setDisplayName = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("UrlName"))
			{
				Object obj = soapObject.getProperty("UrlName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					urlName = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					urlName = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetUrlName"))
			{
				Object obj = soapObject.getProperty("SetUrlName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setUrlName = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setUrlName = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("Password"))
			{
				Object obj = soapObject.getProperty("Password");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					// The text is kept as received, with no trimming and no check against the
					// confirmation.
					password = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					password = (String) obj;
				}
			}
			if (soapObject.hasProperty("PasswordConfirmation"))
			{
				Object obj = soapObject.getProperty("PasswordConfirmation");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					passwordConfirmation = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					passwordConfirmation = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetPassword"))
			{
				Object obj = soapObject.getProperty("SetPassword");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setPassword = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setPassword = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("CompanyName"))
			{
				Object obj = soapObject.getProperty("CompanyName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					companyName = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					companyName = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetCompanyName"))
			{
				Object obj = soapObject.getProperty("SetCompanyName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setCompanyName = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setCompanyName = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("CompanyDescription"))
			{
				Object obj = soapObject.getProperty("CompanyDescription");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					companyDescription = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					companyDescription = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetCompanyDescription"))
			{
				Object obj = soapObject.getProperty("SetCompanyDescription");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setCompanyDescription = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setCompanyDescription = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("WebSite"))
			{
				Object obj = soapObject.getProperty("WebSite");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					webSite = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					webSite = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetWebSite"))
			{
				Object obj = soapObject.getProperty("SetWebSite");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setWebSite = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setWebSite = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("PublicProfileBooks"))
			{
				// Cast without a type check, so a primitive value under this name throws
				// ClassCastException. A null property is passed on to the VectorString constructor
				// as null.
				SoapObject j = (SoapObject)soapObject.getProperty("PublicProfileBooks");
				publicProfileBooks = new VectorString(j);
			}
			if (soapObject.hasProperty("SetPublicProfileBooks"))
			{
				Object obj = soapObject.getProperty("SetPublicProfileBooks");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setPublicProfileBooks = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setPublicProfileBooks = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("PublicProfileSeries"))
			{
				// Decoded the same way as PublicProfileBooks, with the same ClassCastException on
				// a primitive value.
				SoapObject j = (SoapObject)soapObject.getProperty("PublicProfileSeries");
				publicProfileSeries = new VectorString(j);
			}
			if (soapObject.hasProperty("SetPublicProfileSeries"))
			{
				Object obj = soapObject.getProperty("SetPublicProfileSeries");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setPublicProfileSeries = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setPublicProfileSeries = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("SkipQuickStart"))
			{
				Object obj = soapObject.getProperty("SkipQuickStart");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					// SkipQuickStart is a value in its own right, with SetSkipQuickStart read next
					// as its flag.
					skipQuickStart = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					skipQuickStart = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("SetSkipQuickStart"))
			{
				Object obj = soapObject.getProperty("SetSkipQuickStart");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setSkipQuickStart = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setSkipQuickStart = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("SetUrlNameChanged"))
			{
				Object obj = soapObject.getProperty("SetUrlNameChanged");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setUrlNameChanged = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setUrlNameChanged = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("SessionToken"))
			{
				Object obj = soapObject.getProperty("SessionToken");
				if ((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					sessionToken = j.toString();
				}
				else if ((obj != null) && (obj instanceof String))
				{
					sessionToken = (String) obj;
				}
			}
		}
	}

        @Override
	public Object getProperty(int arg0)
	{
		// Indices follow the field declaration order. Each must match the name given to the same
		// index in getPropertyInfo, or a value would go out under the wrong element name.
		switch(arg0)
		{
		case 0:
			return displayName;
		case 1:
			// Boolean fields are autoboxed, so a flag never assigned still yields false here,
			// never null.
			return setDisplayName;
		case 2:
			return urlName;
		case 3:
			return setUrlName;
		case 4:
			return password;
		case 5:
			return passwordConfirmation;
		case 6:
			return setPassword;
		case 7:
			return companyName;
		case 8:
			return setCompanyName;
		case 9:
			return companyDescription;
		case 10:
			return setCompanyDescription;
		case 11:
			return webSite;
		case 12:
			return setWebSite;
		case 13:
			// The VectorString object is returned as is, so it is null if neither the constructor
			// nor a caller assigned it.
			return publicProfileBooks;
		case 14:
			return setPublicProfileBooks;
		case 15:
			return publicProfileSeries;
		case 16:
			return setPublicProfileSeries;
		case 17:
			return skipQuickStart;
		case 18:
			return setSkipQuickStart;
		case 19:
			return setUrlNameChanged;
		case 20:
			return sessionToken;
		}
		// Indices outside 0 to 20 yield null.
		return null;
	}

        @Override
	public int getPropertyCount()
	{
		// Must stay equal to the 21 cases in each switch, since the serializer queries only
		// indices below this count.
		return 21;
	}

        /**
         * Empty body: the fields change only through the SoapObject constructor or direct
         * assignment to the public fields.
         */
        @Override
	public void setProperty(int arg0, Object arg1)
	{
	}

        /**
         * Supplies the element name and ksoap2 type for each index. The Hashtable argument is
         * ignored, and an unknown index leaves info as the caller passed it.
         */
        @Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info)
	{
		switch(index)
		{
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
			// Marked VECTOR_CLASS to agree with the VectorString field getProperty returns at this
			// index; index 15 does the same.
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
			// Typed BOOLEAN_CLASS like the flags around it, though it is the value whose flag
			// follows at index 18.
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
			// SessionToken is last at index 20, matching its place in getProperty and the
			// constructor.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		default:
			break;
		}
	}

}
