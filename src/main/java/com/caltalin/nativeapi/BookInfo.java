/*
 * Maps a book record between ksoap2 SOAP objects and plain Java fields. The SoapObject constructor
 * reads each named property that is present and converts it into an int, long, boolean, string,
 * enum value or collection wrapper object. Properties that are absent stay at their defaults. For
 * outbound serialization, the KvmSerializable methods expose the same fields by a fixed index:
 * getPropertyCount reports 35, getPropertyInfo gives each index its wire name and type, and
 * getProperty returns its value. The index order in getProperty and getPropertyInfo must match,
 * because the serializer pairs name and value by index.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Fields are public and are filled either by the SoapObject constructor or by direct assignment
 * before the object is handed to a ksoap2 serializer, which reads them back through getProperty.
 */
public class BookInfo implements KvmSerializable {
	
	// Tworzenie obiektu z SoapObject
	public BookInfo(SoapObject wsObject) {
		
    	// A null wsObject skips all parsing, so the result is the same as the no-argument
    	// constructor: numbers 0, booleans false, references null.
    	if (wsObject != null) {
    		
    		
    		// Each scalar block follows one pattern. An absent property leaves the field at its
    		// default, a SoapPrimitive is parsed from its text, and an already-typed Java value is
    		// accepted by its type. A null value or a value of any other type is ignored.
    		if (wsObject.hasProperty("Modifier")) {
    			Object obj = wsObject.getProperty("Modifier");
    	        // The class test is exact, so a subclass of SoapPrimitive does not take this
    	        // branch and falls through to the instanceof check below.
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 // Integer.parseInt accepts only decimal integer text within int range; for
    	        	 // example "42" gives 42. Any other text throws NumberFormatException, which
    	        	 // escapes the constructor and stops the whole object from being built.
    	        	 modifier = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        	// intValue truncates, so a Double of 3.9 becomes 3 and a Long beyond int range
    	        	// wraps around.
    	        	modifier= ((Number) obj).intValue();
    	        }
    		}
    		if (wsObject.hasProperty("Id")) {
    			Object obj = wsObject.getProperty("Id");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 id = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        	id= ((Number) obj).intValue();
    	        }
    		}
    		
    		// The cast requires the property to be a SoapObject or null, and any other type throws
    		// ClassCastException here. Parsing of the elements is left to the wrapper's
    		// constructor.
    		if (wsObject.hasProperty("Editors")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("Editors");
    			editors = new VectorInt32(enm);
    		}
    		
    		// Series is built with the same integer-vector wrapper as Editors.
    		if (wsObject.hasProperty("Series")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("Series");
    			series = new VectorInt32(enm);
    		}
    		
    		if (wsObject.hasProperty("Creator")) {
    			Object obj = wsObject.getProperty("Creator");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 creator = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        	creator= ((Number) obj).intValue();
    	        }
    		}
    		
    		// String fields take the SoapPrimitive's text or a String value unchanged, with no
    		// trimming or format check.
    		if (wsObject.hasProperty("Name")) {
    			Object obj = wsObject.getProperty("Name");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 name= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		name= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("Password")) {
    			Object obj = wsObject.getProperty("Password");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 password= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		password= (String) obj;
    	        }
    		}
    		
    		
    		// Dates are kept as the raw text sent by the service. Nothing here parses their
    		// format, so a caller that needs a date type must convert the text itself.
    		if (wsObject.hasProperty("CreationDate")) {
    			Object obj = wsObject.getProperty("CreationDate");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 creationDate= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		creationDate= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("FlashVersion")) {
    			Object obj = wsObject.getProperty("FlashVersion");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 flashVersion= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		flashVersion= (String) obj;
    	        }
    		}
    		
            if (wsObject.hasProperty("HasBackup")) {
    			Object obj = wsObject.getProperty("HasBackup");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 // Boolean.parseBoolean returns true only for "true" in any letter case, so
    	        	 // "True" gives true, while "1" or "yes" give false rather than throwing.
    	        	 hasBackup = Boolean.parseBoolean( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Boolean){
    	        	// Unboxing cannot fail here because the condition has already excluded null.
    	        	hasBackup = (Boolean) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("UrlId")) {
    			Object obj = wsObject.getProperty("UrlId");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 urlId= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		urlId= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("PublisherProjectId")) {
    			Object obj = wsObject.getProperty("PublisherProjectId");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 publisherProjectId= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		publisherProjectId= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("ModificationDate")) {
    			Object obj = wsObject.getProperty("ModificationDate");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 modificationDate= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		modificationDate= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("Size")) {
    			Object obj = wsObject.getProperty("Size");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 // Size is parsed as a long, so a value past the int range, such as
    	        			 // 5000000000, is kept exactly; text that is not a decimal integer
    	        			 // throws NumberFormatException.
    	        			 size= Long.parseLong(j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        	// longValue keeps integral Number values of any width up to long, and
    	        	// truncates a fractional value toward zero.
    	        	size= ((Number) obj).longValue();
    	        }
    		}
    		
    		if (wsObject.hasProperty("Description")) {
    			Object obj = wsObject.getProperty("Description");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 description= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		description= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("IsLocked")) {
    			Object obj = wsObject.getProperty("IsLocked");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 isLocked = Boolean.parseBoolean( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Boolean){
    	        	isLocked= (Boolean) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("LockOwnerName")) {
    			Object obj = wsObject.getProperty("LockOwnerName");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 lockOwnerName= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		lockOwnerName= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("LockOwner")) {
    			Object obj = wsObject.getProperty("LockOwner");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 lockOwner = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        		lockOwner= ((Number) obj).intValue();
    	        }
    		}
    		
    		// Visibility and Sharing are converted only from a SoapPrimitive, and a value of any
    		// other type leaves the field null. The mapping from text to enum is decided entirely
    		// by fromString.
    		if (wsObject.hasProperty("Visibility")) {
    			Object obj = wsObject.getProperty("Visibility");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 visibility = WS_Enums.BookVisibility.fromString(j.toString());
    	        } 
    		}
    		
    		if (wsObject.hasProperty("Sharing")) {
    			Object obj = wsObject.getProperty("Sharing");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	sharing = WS_Enums.BookSharing.fromString(j.toString());
    	        } 
    		}
    		
    		// Files, Readers, Errors, Tasks, CustomTags and ThumbnailInfos each get their own
    		// typed wrapper, built from the nested SoapObject with the same cast rule as Editors.
    		if (wsObject.hasProperty("Files")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("Files");
    			files = new VectorBookFile(enm);
    		}
    		
    		if (wsObject.hasProperty("Readers")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("Readers");
    			readers = new VectorReaderBaseInfo(enm);
    		}
    		
    		// Success stays false when the property is absent, so an object built without it reads
    		// as unsuccessful.
    		if (wsObject.hasProperty("Success")) {
    			Object obj = wsObject.getProperty("Success");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 success = Boolean.parseBoolean( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Boolean){
    	        		success= (Boolean) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("Errors")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("Errors");
    			errors = new VectorErrorInfo(enm);
    		}
    		
    		if (wsObject.hasProperty("Tasks")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("Tasks");
    			tasks = new VectorTaskStatus(enm);
    		}
			
    		if (wsObject.hasProperty("Type")) {
    			Object obj = wsObject.getProperty("Type");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 type= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		type= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("IsTrashed")) {
    			Object obj = wsObject.getProperty("IsTrashed");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 isTrashed = Boolean.parseBoolean( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Boolean){
    	        		isTrashed= (Boolean) obj;
    	        }
    		}
    		if (wsObject.hasProperty("CustomTags")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("CustomTags");
    			customTags = new VectorString(enm);
    		}
    		
    		if (wsObject.hasProperty("DeletionDate")) {
    			Object obj = wsObject.getProperty("DeletionDate");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 deletionDate= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		deletionDate= (String) obj;
    	        }
    		}
    		
    		// DataVersion and MetadataVersion use the same int rules as Id, so non-numeric text
    		// throws and a missing property leaves 0.
    		if (wsObject.hasProperty("DataVersion")) {
    			Object obj = wsObject.getProperty("DataVersion");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 dataVersion = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        		dataVersion= ((Number) obj).intValue();
    	        }
    		}
    		
    		if (wsObject.hasProperty("MetadataVersion")) {
    			Object obj = wsObject.getProperty("MetadataVersion");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 metadataVersion = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        		metadataVersion= ((Number) obj).intValue();
    	        }
    		}
    		
    		if (wsObject.hasProperty("ThumbnailInfos")) {
    			SoapObject enm  = (SoapObject)wsObject.getProperty("ThumbnailInfos");
    			thumbnailInfos = new VectorThumbnailPictureInfo(enm);
    		}
    		
    		// UrlName, IssueDate and Issue occupy the last three indices, 32 to 34, so a property
    		// appended after them would take index 35.
    		if (wsObject.hasProperty("UrlName")) {
    			Object obj = wsObject.getProperty("UrlName");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 urlName= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		urlName= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("IssueDate")) {
    			Object obj = wsObject.getProperty("IssueDate");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 issueDate= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		issueDate= (String) obj;
    	        }
    		}
    		
    		if (wsObject.hasProperty("Issue")) {
    			Object obj = wsObject.getProperty("Issue");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        			 issue= j.toString();
    	        } 
    	        else if (obj!= null && obj instanceof String){
    	        		issue= (String) obj;
    	        }
    		}

    	}
	}
	
	/**
	 * Leaves every field at its Java default so that callers can assign the public fields
	 * directly.
	 */
	public BookInfo(){}
	
    	/**
    	 * Field order here follows the index order used by getProperty and getPropertyInfo, from
    	 * Modifier at 0 through Issue at 34.
    	 */
    	public int modifier;
    	public int id;
		public VectorInt32 editors;
		public VectorInt32 series;
		public int creator;
    	public String name;
    	public String password;
    	public String creationDate;
    	public String flashVersion;
    	public boolean hasBackup;
    	public String urlId;
    	public String publisherProjectId;
    	public String modificationDate;
    	/**
    	 * Declared as long rather than int so that large sizes survive both parsing and
    	 * serialization.
    	 */
    	public long size;
    	public String description;
    	public boolean isLocked;
    	public String lockOwnerName;
    	public int lockOwner;
    	/**
    	 * Held as an enum but sent as its toString text. It is null when the property is absent or
    	 * did not arrive as a SoapPrimitive.
    	 */
    	public WS_Enums.BookVisibility visibility;
    	public WS_Enums.BookSharing sharing;
    	public VectorBookFile files;
    	public VectorReaderBaseInfo readers;
    	public boolean success;
    	public VectorErrorInfo errors;
    	public VectorTaskStatus tasks;
    	public String type;
    	public boolean isTrashed;
    	public VectorString customTags;
    	public String deletionDate;
    	public int dataVersion;
    	public int metadataVersion;
    	public VectorThumbnailPictureInfo thumbnailInfos;
    	public String urlName;
    	public String issueDate;
    	public String issue;
    	
    	/**
    	 * Returns the field for an index and boxes primitives: int to Integer, boolean to Boolean,
    	 * long to Long. Indices outside 0 to 34 return null. The serializer writes the value from
    	 * here under the name that getPropertyInfo gives for the same index, so the two switches
    	 * must stay aligned.
    	 */
    	@Override 
    	 public Object getProperty(int arg0) { 
    	  switch(arg0){ 
    	   case 0: return modifier; 
    	   case 1: return id; 
    	   case 2: return editors; 
    	   case 3: return series; 
    	   case 4: return creator; 
    	   case 5: return name; 
    	   case 6: return password; 
    	   case 7: return creationDate; 
    	   case 8: return flashVersion; 
    	   case 9: return hasBackup; 
    	   case 10: return urlId; 
    	   case 11: return publisherProjectId; 
    	   case 12: return modificationDate; 
    	   case 13: return size; 
    	   case 14: return description; 
    	   case 15: return isLocked; 
    	   case 16: return lockOwnerName; 
    	   case 17: return lockOwner; 
    	   // The enum is sent as its toString text to match the STRING_CLASS type declared for
    	   // index 18, and a null field stays null instead of throwing.
    	   case 18: return visibility == null ? null : visibility.toString(); 
    	   case 19: return sharing == null ? null : sharing.toString(); 
    	   case 20: return files; 
    	   case 21: return readers; 
    	   case 22: return success; 
    	   case 23: return errors; 
    	   case 24: return tasks; 
    	   case 25: return type; 
    	   case 26: return isTrashed; 
    	   case 27: return customTags; 
    	   case 28: return deletionDate; 
    	   case 29: return dataVersion; 
    	   case 30: return metadataVersion; 
    	   case 31: return thumbnailInfos; 
    	   case 32: return urlName; 
    	   case 33: return issueDate; 
    	   case 34: return issue; 
    	   default: return null; 
    	  } 
    	 } 
    	 /**
    	  * Fills the caller's PropertyInfo with the wire name and type for an index, and the
    	  * Hashtable argument is not used. For an unknown index the info object is left as it was
    	  * passed in.
    	  */
    	 @SuppressWarnings("rawtypes") 
    	 @Override 
    	 public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) { 
    	  switch(index){ 
    	   case 0:  // Modifier 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "Modifier"; 
    	    break; 
    	   case 1:  // Id 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "Id"; 
    	    break; 
    	   case 2:  // Editors 
    	    // The collection indices 2, 3, 20, 21, 23, 24, 27 and 31 are all declared VECTOR_CLASS
    	    // and are paired with the wrapper objects that getProperty returns at those indices.
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "Editors"; 
    	    break; 
    	   case 3:  // Series 
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "Series"; 
    	    break; 
    	   case 4:  // Creator 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "Creator"; 
    	    break; 
    	   case 5:  // Name 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Name"; 
    	    break; 
    	   case 6:  // Password 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Password"; 
    	    break; 
    	   case 7:  //CreationDate 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "CreationDate"; 
    	    break; 
    	   case 8:  //FlashVersion 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "FlashVersion"; 
    	    break; 
    	   case 9:  //HasBackup 
    	    info.type = PropertyInfo.BOOLEAN_CLASS; 
    	    info.name = "HasBackup"; 
    	    break; 
    	   case 10:  //UrlId 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "UrlId"; 
    	    break; 
    	   case 11:  //PublisherProjectId 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "PublisherProjectId"; 
    	    break; 
    	   case 12:  //ModificationDate 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "ModificationDate"; 
    	    break; 
    	   case 13:  // Size 
    	    // Size is declared as Long.class to match the boxed Long that getProperty returns for
    	    // index 13, while the other whole numbers use INTEGER_CLASS.
    	    info.type = Long.class; 
    	    info.name = "Size"; 
    	    break; 
    	   case 14:  //Description 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Description"; 
    	    break; 
    	   case 15:  //IsLocked 
    	    info.type = PropertyInfo.BOOLEAN_CLASS; 
    	    info.name = "IsLocked"; 
    	    break; 
    	   case 16:  //LockOwnerName 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "LockOwnerName"; 
    	    break; 
    	   case 17:  //LockOwner 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "LockOwner"; 
    	    break; 
    	   case 18:  //Visibility 
    	    // Declared as a string because getProperty turns the enum into text. Index 19,
    	    // Sharing, follows the same rule.
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Visibility"; 
    	    break; 
    	   case 19:  //Sharing 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Sharing"; 
    	    break; 
    	   case 20:  //Files 
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "Files"; 
    	    break; 
    	   case 21:  //Readers 
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "Readers"; 
    	    break; 
    	   case 22:  //Success 
    	    info.type = PropertyInfo.BOOLEAN_CLASS; 
    	    info.name = "Success"; 
    	    break; 
    	   case 23:  //Errors 
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "Errors"; 
    	    break; 
    	   case 24:  //Tasks 
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "Tasks"; 
    	    break; 
    	   case 25:  //Type 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Type"; 
    	    break; 
    	   case 26:  //IsTrashed 
    	    info.type = PropertyInfo.BOOLEAN_CLASS; 
    	    info.name = "IsTrashed"; 
    	    break; 
    	   case 27:  //CustomTags 
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "CustomTags"; 
    	    break; 
    	   case 28:  //DeletionDate 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "DeletionDate"; 
    	    break; 
    	   case 29:  //DataVersion 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "DataVersion"; 
    	    break; 
    	   case 30:  //MetadataVersion 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "MetadataVersion"; 
    	    break; 
    	   case 31:  //ThumbnailInfos 
    	    info.type = PropertyInfo.VECTOR_CLASS; 
    	    info.name = "ThumbnailInfos"; 
    	    break; 
    	   case 32:  //UrlName 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "UrlName"; 
    	    break; 
    	   case 33:  //IssueDate 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "IssueDate"; 
    	    break; 
    	   case 34:  //Issue 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Issue"; 
    	    break; 
    	   default: 
    	    break; 
    	  } 
    	 } 
    	 /**
    	  * Must equal the number of indices handled by getProperty and getPropertyInfo. The
    	  * serializer asks for indices 0 through 34 because this returns 35, so adding a field
    	  * means raising this count and adding a case at the same new index in both switches.
    	  */
    	 @Override 
    	 public int getPropertyCount() { 
    	  return 35; 
    	 } 
    	 /**
    	  * Leaves every field unchanged; fields are set only by the SoapObject constructor or by
    	  * assigning the public fields.
    	  */
    	 @Override 
    	 public void setProperty(int index, Object arg1) { 
    	 }
	}
