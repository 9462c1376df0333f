/*
 * Holds the fields of a book update as a ksoap2 KvmSerializable request, and can also be filled
 * from a received SoapObject. The SoapObject constructor reads each named property into its
 * matching field. getProperty, getPropertyInfo and getPropertyCount expose the same 33 fields by
 * index, so the serializer writes them in index order under the names given by getPropertyInfo.
 * Most value fields are paired with a boolean set flag, and the two are exposed as separate
 * properties; visibility and sharing have no flag. Whenever a field is added or moved, the three
 * indexed methods must be changed together so index, name, type and value stay aligned.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateBookRequest implements KvmSerializable {
	
	/**
	 * Primitive int, so it is exposed as 0 when never assigned rather than as null;
	 * backgroundColor and newCreator behave the same way.
	 */
	public int book = 0;
	public String uploadName;
	public String name;
	/**
	 * Set flags default to false. Each is exposed beside its value as its own boolean property, so
	 * assigning a value without also setting its flag leaves the flag false.
	 */
	public boolean setName = false;
	public String flashVersion;
	public boolean setFlashVersion = false;
	public String urlName;
	public boolean setUrlName = false;
	public String publisherProjectId;
	public boolean setPublisherProjectId = false;
	public String description;
	public boolean setDescription = false;
	/**
	 * Held as enums but exposed as strings through toString; unlike most fields, visibility and
	 * sharing have no set flag.
	 */
	public WS_Enums.BookVisibility visibility;
	public WS_Enums.BookSharing sharing;
	public String type;
	public String password;
	public String gaCode;
	public String gaDomain;
	public boolean setType = false;
	public boolean setPassword = false;
	public boolean setGaCode = false;
	public boolean setGaDomain = false;
	public int backgroundColor = 0;
	public boolean setBackgroundColor = false;
	/**
	 * Exposed with the VECTOR_CLASS type; it is read back only from a CustomTags property that
	 * holds a SoapObject.
	 */
	public VectorString customTags;
	public boolean setCustomTags = false;
	/**
	 * Unlike the earlier pairs, this flag comes ahead of its value, both here and at index 26,
	 * before newCreator at 27; setIssueDate and setIssue follow the same flag-first order.
	 */
	public boolean setNewCreator = false;
	public int newCreator = 0;
	public boolean setIssueDate = false;
	public String issueDate;
	public boolean setIssue = false;
	public String issue;
	public String sessionToken;

	/**
	 * Leaves every field at its default: null strings, enums and tag list, 0 ints and false flags.
	 * Callers assign the public fields before sending.
	 */
	public UpdateBookRequest(){
	}
	
	/**
	 * Copies each property present in soapObject into its field. Absent properties, and present
	 * ones in an unexpected form, leave the field at its default. A value arrives either as
	 * SoapPrimitive text, which is parsed, or as an already typed Java object, which is cast.
	 */
	public UpdateBookRequest(SoapObject soapObject) {
		// A null source yields the same defaults as the no-argument constructor.
		if (soapObject==null)
			return;
		if (soapObject.hasProperty("Book")) {
			Object obj = soapObject.getProperty("Book");
			// The class must be exactly SoapPrimitive; a subclass fails this test, is not a Number
			// either, and so leaves book at 0.
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Integer.parseInt throws NumberFormatException for text such as 12a, or for a
				// value beyond int range such as 3000000000, so a malformed Book ends the whole
				// constructor.
				book=Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof Number){
				// A typed number is narrowed with intValue, so a Long of 3000000000 wraps to
				// -1294967296 instead of failing.
				book = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("UploadName")) {
			Object obj = soapObject.getProperty("UploadName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				uploadName=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				// A plain String is taken as it is; any other non-primitive type is skipped and
				// the field stays null.
				uploadName = (String) obj;
			}
		}
		if (soapObject.hasProperty("Name")) {
			Object obj = soapObject.getProperty("Name");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				name=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				name = (String) obj;
			}
		}
		if (soapObject.hasProperty("SetName")) {
			Object obj = soapObject.getProperty("SetName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseBoolean yields true only for the text true in any letter case. Text such as
				// 1 or yes gives false and never throws, so a flag cannot stop construction.
				setName=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setName = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("FlashVersion")) {
			Object obj = soapObject.getProperty("FlashVersion");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				flashVersion=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				flashVersion = (String) obj;
			}
		}
		if (soapObject.hasProperty("SetFlashVersion")) {
			Object obj = soapObject.getProperty("SetFlashVersion");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setFlashVersion=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setFlashVersion = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("UrlName")) {
			Object obj = soapObject.getProperty("UrlName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				urlName=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				urlName = (String) obj;
			}
		}
		if (soapObject.hasProperty("SetUrlName")) {
			Object obj = soapObject.getProperty("SetUrlName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setUrlName=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setUrlName = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("PublisherProjectId")) {
			Object obj = soapObject.getProperty("PublisherProjectId");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				publisherProjectId=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				publisherProjectId = (String) obj;
			}
		}
		if (soapObject.hasProperty("SetPublisherProjectId")) {
			Object obj = soapObject.getProperty("SetPublisherProjectId");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setPublisherProjectId=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setPublisherProjectId = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("Description")) {
			Object obj = soapObject.getProperty("Description");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				description=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				description = (String) obj;
			}
		}
		if (soapObject.hasProperty("SetDescription")) {
			Object obj = soapObject.getProperty("SetDescription");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setDescription=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setDescription = (Boolean) obj;
			}
		}
		// Only SoapPrimitive values are read for the enum fields. Any other form leaves visibility
		// null, and getProperty(12) then sends null.
		if (soapObject.hasProperty("Visibility")) {
			Object obj = soapObject.getProperty("Visibility");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				visibility=WS_Enums.BookVisibility.fromString(j.toString());
			}
		}
		if (soapObject.hasProperty("Sharing")) {
			Object obj = soapObject.getProperty("Sharing");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Same rule as visibility: sharing stays null unless a SoapPrimitive arrives.
				sharing=WS_Enums.BookSharing.fromString(j.toString());
			}
		}
		if (soapObject.hasProperty("Type")) {
			Object obj = soapObject.getProperty("Type");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				type=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				type = (String) obj;
			}
		}
		if (soapObject.hasProperty("Password")) {
			Object obj = soapObject.getProperty("Password");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				password=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				password = (String) obj;
			}
		}
		if (soapObject.hasProperty("GaCode")) {
			Object obj = soapObject.getProperty("GaCode");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				gaCode=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				gaCode = (String) obj;
			}
		}
		if (soapObject.hasProperty("GaDomain")) {
			Object obj = soapObject.getProperty("GaDomain");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				gaDomain=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				gaDomain = (String) obj;
			}
		}
		if (soapObject.hasProperty("SetType")) {
			Object obj = soapObject.getProperty("SetType");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setType=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setType = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("SetPassword")) {
			Object obj = soapObject.getProperty("SetPassword");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setPassword=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setPassword = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("SetGaCode")) {
			Object obj = soapObject.getProperty("SetGaCode");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setGaCode=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setGaCode = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("SetGaDomain")) {
			Object obj = soapObject.getProperty("SetGaDomain");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setGaDomain=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setGaDomain = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("BackgroundColor")) {
			Object obj = soapObject.getProperty("BackgroundColor");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Parsed the same way as Book, so non-numeric text here throws and stops
				// construction.
				backgroundColor=Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof Number){
				backgroundColor = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("SetBackgroundColor")) {
			Object obj = soapObject.getProperty("SetBackgroundColor");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setBackgroundColor=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setBackgroundColor = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("CustomTags")) {
			// Requires CustomTags to be a SoapObject or null, which is handed to VectorString to
			// build the tag list.
			SoapObject j = (SoapObject) soapObject.getProperty("CustomTags");
			customTags = new VectorString(j);
		}
		if (soapObject.hasProperty("SetCustomTags")) {
			Object obj = soapObject.getProperty("SetCustomTags");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setCustomTags=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setCustomTags = (Boolean) obj;
			}
		}
		// The order of these reads has no effect, because each property is looked up by name.
		if (soapObject.hasProperty("SetNewCreator")) {
			Object obj = soapObject.getProperty("SetNewCreator");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setNewCreator=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setNewCreator = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("NewCreator")) {
			Object obj = soapObject.getProperty("NewCreator");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Parsed the same way as Book: malformed text throws, and a typed number is
				// narrowed with intValue.
				newCreator=Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof Number){
				newCreator = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("SetIssueDate")) {
			Object obj = soapObject.getProperty("SetIssueDate");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setIssueDate=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setIssueDate = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("IssueDate")) {
			Object obj = soapObject.getProperty("IssueDate");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				issueDate=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				issueDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("SetIssue")) {
			Object obj = soapObject.getProperty("SetIssue");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				setIssue=Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				setIssue = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("Issue")) {
			Object obj = soapObject.getProperty("Issue");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				issue=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				issue = (String) obj;
			}
		}
		if (soapObject.hasProperty("SessionToken")) {
			Object obj = soapObject.getProperty("SessionToken");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				sessionToken=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				sessionToken = (String) obj;
			}
		}
	}

	/**
	 * Returns the field for each index from 0 to 32, boxing ints and booleans and turning enums
	 * into their toString text. Any other index returns null. For example, index 22 returns
	 * backgroundColor as an Integer, and case 22 of getPropertyInfo supplies its name and
	 * INTEGER_CLASS type.
	 */
	@Override
	public Object getProperty(int index) {
		switch(index){
			case 0:
				return book;
			case 1:
				return uploadName;
			case 2:
				return name;
			case 3:
				return setName;
			case 4:
				return flashVersion;
			case 5:
				return setFlashVersion;
			case 6:
				return urlName;
			case 7:
				return setUrlName;
			case 8:
				return publisherProjectId;
			case 9:
				return setPublisherProjectId;
			case 10:
				return description;
			case 11:
				return setDescription;
			case 12:
				// A null enum yields null here rather than throwing on toString.
				return visibility == null ? null : visibility.toString();
			case 13:
				return sharing == null ? null : sharing.toString();
			case 14:
				return type;
			case 15:
				return password;
			case 16:
				return gaCode;
			case 17:
				return gaDomain;
			case 18:
				return setType;
			case 19:
				return setPassword;
			case 20:
				return setGaCode;
			case 21:
				return setGaDomain;
			case 22:
				return backgroundColor;
			case 23:
				return setBackgroundColor;
			case 24:
				return customTags;
			case 25:
				return setCustomTags;
			// From here on, each flag comes before its value (26 then 27, 28 then 29, 30 then 31),
			// the reverse of the earlier pairs; output order follows these indices.
			case 26:
				return setNewCreator;
			case 27:
				return newCreator;
			case 28:
				return setIssueDate;
			case 29:
				return issueDate;
			case 30:
				return setIssue;
			case 31:
				return issue;
			case 32:
				return sessionToken;
		}
		return null;
	}

	/**
	 * Must equal the number of cases in getProperty and getPropertyInfo: indices 0 to 32 give 33.
	 * If the count shrinks, trailing fields such as SessionToken are no longer exposed.
	 */
	@Override
	public int getPropertyCount() {
		return 33;
	}

	/**
	 * Fills info with the element name and ksoap2 type for each index. The names match the keys
	 * the SoapObject constructor reads. An index outside 0 to 32 leaves info unchanged.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index){
			case 0:
				// Book, BackgroundColor and NewCreator are the only INTEGER_CLASS entries,
				// matching the three int fields.
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Book";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UploadName";
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Name";
				break;
			case 3:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetName";
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "FlashVersion";
				break;
			case 5:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetFlashVersion";
				break;
			case 6:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UrlName";
				break;
			case 7:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetUrlName";
				break;
			case 8:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "PublisherProjectId";
				break;
			case 9:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetPublisherProjectId";
				break;
			case 10:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Description";
				break;
			case 11:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetDescription";
				break;
			case 12:
				// Declared STRING_CLASS because getProperty supplies the enum's toString text, not
				// the enum itself; Sharing below follows the same rule.
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Visibility";
				break;
			case 13:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Sharing";
				break;
			case 14:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Type";
				break;
			case 15:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Password";
				break;
			case 16:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "GaCode";
				break;
			case 17:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "GaDomain";
				break;
			case 18:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetType";
				break;
			case 19:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetPassword";
				break;
			case 20:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetGaCode";
				break;
			case 21:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetGaDomain";
				break;
			case 22:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "BackgroundColor";
				break;
			case 23:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetBackgroundColor";
				break;
			case 24:
				// VECTOR_CLASS matches the VectorString object returned at index 24.
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "CustomTags";
				break;
			case 25:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetCustomTags";
				break;
			case 26:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetNewCreator";
				break;
			case 27:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "NewCreator";
				break;
			case 28:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetIssueDate";
				break;
			case 29:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "IssueDate";
				break;
			case 30:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetIssue";
				break;
			case 31:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Issue";
				break;
			case 32:
				info.type = PropertyInfo.STRING_CLASS;
				// SessionToken is last, at 32. A field added after it needs a new case here, a new
				// case in getProperty and a higher count.
				info.name = "SessionToken";
				break;
		}
	}
	
	/**
	 * Ignores both the index and the value; fields are filled only through the SoapObject
	 * constructor or by direct assignment.
	 */
	@Override
	public void setProperty(int index, Object value) {
	}
}
