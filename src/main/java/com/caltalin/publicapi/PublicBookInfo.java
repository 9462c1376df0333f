/*
 * Maps a book's public data between a ksoap2 SoapObject and public fields, and back out for
 * serialization. The SoapObject constructor reads each named property only when it is present. It
 * takes text from a SoapPrimitive or a String, parses Success as a boolean, hands Errors, Tasks
 * and ThumbnailInfos to their vector types, and converts Sharing through
 * WS_Enums.BookSharing.fromString. For writing, getPropertyCount, getPropertyInfo and getProperty
 * share one index order from 0 to 14, so index i names, types and returns the same field in all
 * three. Properties that are absent leave their fields at the defaults: null, or false for
 * success.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Structure containing public part of book information
 */
public class PublicBookInfo implements KvmSerializable {
	public PublicBookInfo() {}
	/**
	 * A null argument leaves every field at its default. A property whose value is null, or of a
	 * type the branch does not accept, leaves that field unset.
	 */
	public PublicBookInfo(SoapObject soapObject) {
		if (soapObject != null) {
			if (soapObject.hasProperty("Name")) {
				Object fieldValue = soapObject.getProperty("Name");
				// getClass().equals matches SoapPrimitive exactly, so a subclass of SoapPrimitive
				// falls through to the String check and, failing that, leaves the field unset.
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					// The field takes the primitive's text form through toString.
					this.name = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.name = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("CreationDate")) {
				Object fieldValue = soapObject.getProperty("CreationDate");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.creationDate = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.creationDate = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("UrlId")) {
				Object fieldValue = soapObject.getProperty("UrlId");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.urlId = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.urlId = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("ModificationDate")) {
				Object fieldValue = soapObject.getProperty("ModificationDate");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.modificationDate = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.modificationDate = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("Description")) {
				Object fieldValue = soapObject.getProperty("Description");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.description = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.description = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("Success")) {
				Object fieldValue = soapObject.getProperty("Success");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					// parseBoolean gives true only for the text "true" in any letter case. For
					// example, "True" gives true, while "1" or "yes" give false.
					this.success = Boolean.parseBoolean(primitive.toString());
				} else if (fieldValue != null && fieldValue instanceof Boolean) {
					this.success = (Boolean)fieldValue;
				}
			}
			if (soapObject.hasProperty("Errors")) {
				// The Errors value must be a nested SoapObject; any other type makes this cast
				// throw ClassCastException. The whole child is passed to VectorErrorInfo.
				SoapObject child = (SoapObject)soapObject.getProperty("Errors");
				this.errors = new VectorErrorInfo(child);
			}
			if (soapObject.hasProperty("Tasks")) {
				// Tasks has the same rule as Errors: the value must be a SoapObject, and it is
				// passed whole to VectorTaskStatus.
				SoapObject child = (SoapObject)soapObject.getProperty("Tasks");
				this.tasks = new VectorTaskStatus(child);
			}
			if (soapObject.hasProperty("DeletionDate")) {
				Object fieldValue = soapObject.getProperty("DeletionDate");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.deletionDate = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.deletionDate = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("ThumbnailInfos")) {
				// ThumbnailInfos follows the same cast rule and is passed whole to
				// VectorThumbnailPictureInfo.
				SoapObject child = (SoapObject)soapObject.getProperty("ThumbnailInfos");
				this.thumbnailInfos = new VectorThumbnailPictureInfo(child);
			}
			if (soapObject.hasProperty("UrlName")) {
				Object fieldValue = soapObject.getProperty("UrlName");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.urlName = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.urlName = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("IssueDate")) {
				Object fieldValue = soapObject.getProperty("IssueDate");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.issueDate = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.issueDate = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("Issue")) {
				Object fieldValue = soapObject.getProperty("Issue");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.issue = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.issue = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("OwnerId")) {
				Object fieldValue = soapObject.getProperty("OwnerId");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.ownerId = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.ownerId = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("Sharing")) {
				Object fieldValue = soapObject.getProperty("Sharing");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					// Only a SoapPrimitive is converted here. A plain String or any other value
					// leaves sharing null.
					this.sharing = WS_Enums.BookSharing.fromString(primitive.toString());
				}
			}
		}
	}
	/**
	 * Book name
	 */
	public String name;
	/**
	 * Book creation date
	 */
	public String creationDate;
	/**
	 * Book urlId
	 */
	public String urlId;
	/**
	 * Book modification date
	 */
	public String modificationDate;
	/**
	 * Book description
	 */
	public String description;
	/**
	 * Flag that, if true, the operation was successful; otherwise errors occurred
	 */
	public boolean success;
	/**
	 * Error list
	 */
	public VectorErrorInfo errors;
	/**
	 * Task statuses for a book
	 */
	public VectorTaskStatus tasks;
	/**
	 * Book deletion date
	 */
	public String deletionDate;
	/**
	 * Book thumbnail information
	 */
	public VectorThumbnailPictureInfo thumbnailInfos;
	/**
	 * Book urlName
	 */
	public String urlName;
	/**
	 * Book issue date
	 */
	public String issueDate;
	/**
	 * Book issue
	 */
	public String issue;
	/**
	 * Book owner id
	 */
	public String ownerId;
	/**
	 * Book sharing mode
	 */
	public WS_Enums.BookSharing sharing;
	
	/**
	 * Returns the field for the wire index that getPropertyInfo names the same way. Any index
	 * outside 0 to 14 matches no case and returns null.
	 */
	@Override
	public Object getProperty(int index) {
		Object result = null;
		switch (index) {
			case 0:
				result = this.name;
				break;
			case 1:
				result = this.creationDate;
				break;
			case 2:
				result = this.urlId;
				break;
			case 3:
				result = this.modificationDate;
				break;
			case 4:
				result = this.description;
				break;
			case 5:
				// The primitive boolean is boxed to a Boolean here.
				result = this.success;
				break;
			case 6:
				result = this.errors;
				break;
			case 7:
				result = this.tasks;
				break;
			case 8:
				result = this.deletionDate;
				break;
			case 9:
				result = this.thumbnailInfos;
				break;
			case 10:
				result = this.urlName;
				break;
			case 11:
				result = this.issueDate;
				break;
			case 12:
				result = this.issue;
				break;
			case 13:
				result = this.ownerId;
				break;
			case 14:
				// Sharing is sent as its toString text, which matches the STRING_CLASS type
				// declared for index 14. A null sharing gives null.
				result = this.sharing == null ? null : this.sharing.toString();
				break;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo. A larger count would
		// expose indexes that return null and leave info unset.
		return 15;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// Sets the name and type that the serializer uses for the same index as getProperty. Each
		// name matches the property name read in the constructor. An index outside 0 to 14 leaves
		// info unchanged.
		switch (index) {
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Name";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CreationDate";
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UrlId";
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ModificationDate";
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Description";
				break;
			case 5:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "Success";
				break;
			case 6:
				// Errors, Tasks and ThumbnailInfos are declared as vectors, and getProperty
				// returns the vector objects themselves.
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Errors";
				break;
			case 7:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Tasks";
				break;
			case 8:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "DeletionDate";
				break;
			case 9:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "ThumbnailInfos";
				break;
			case 10:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UrlName";
				break;
			case 11:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "IssueDate";
				break;
			case 12:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Issue";
				break;
			case 13:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "OwnerId";
				break;
			case 14:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Sharing";
				break;
		}
	}
}
