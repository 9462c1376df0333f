/*
 * Maps a book record between a ksoap2 SoapObject and plain public fields, in both directions. The
 * SoapObject constructor reads each named property it finds. It converts SoapPrimitive text, or a
 * value that already has the right type, into the matching field, and passes nested lists to the
 * Vector* wrapper types. When sending, ksoap2 walks indices 0 to getPropertyCount()-1, calling
 * getPropertyInfo for the wire name and type and getProperty for the value. Those two switches and
 * the count must stay aligned index by index. A property missing from the SoapObject leaves its
 * field at the Java default: 0, false or null.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The wire index order (Modifier at 0 through Issue at 34) follows the order in which the
 * constructor reads properties, not the order in which the fields are declared below. Keep that
 * index order when adding a field.
 */
public class BookInfo implements KvmSerializable {
    public boolean hasBackup;
    /**
     * Filled from the "Tasks" list property and sent back as a vector at index 24.
     */
    public VectorTaskStatus tasks;
    public boolean success;
    public long size;
    public boolean isTrashed;
    public boolean isLocked;
    public int id;
    public String urlId;
    public String urlName;
    public String type;
    /**
     * Held here as an enum, but read and written on the wire as its string form; see indices 18
     * and 19 of getProperty and getPropertyInfo.
     */
    public WS_Enums.BookSharing sharing;
    public String publisherProjectId;
    public String password;
    public String name;
    public VectorInt32 editors;
    public String description;
    public String deletionDate;
    /**
     * Parsed like the other int fields; it stays 0 when "DataVersion" is missing.
     */
    public int dataVersion;
    public int creator;
    public String creationDate;
    public String modificationDate;
    public int modifier;
    public int metadataVersion;
    public VectorBookFile files;
    public VectorInt32 series;
    public WS_Enums.BookVisibility visibility;
    public String issueDate;
    public String issue;
    public VectorString customTags;
    public VectorErrorInfo errors;
    public VectorReaderBaseInfo readers;
    /**
     * Numeric lock owner, read separately from lockOwnerName; the two fields are not
     * cross-checked.
     */
    public int lockOwner;
    public String lockOwnerName;
    public String flashVersion;
    public VectorThumbnailPictureInfo thumbnailInfos;

    @Override // org.ksoap2.serialization.KvmSerializable
    public void setProperty(int index, Object value) {
    }

    /**
     * A null argument returns at once and leaves the same all-default object as the no-argument
     * constructor. Each lookup tests hasProperty before getProperty, so a missing name is skipped
     * rather than looked up. Each scalar lookup also checks for a null value before converting it.
     */
    public BookInfo(SoapObject soapObject) {
        if (soapObject == null) {
            return;
        }
        Object value;
        if (soapObject.hasProperty("Modifier") && (value = soapObject.getProperty("Modifier")) != null) {
            // The exact class comparison means a subclass of SoapPrimitive falls through to the
            // instanceof test. The raw XML text, for example "17", becomes 17 through
            // Integer.parseInt. Non-numeric text, or text outside the int range such as
            // "3000000000", throws NumberFormatException out of the constructor.
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.modifier = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.modifier = ((Number) value).intValue();
            }
        }
        if (soapObject.hasProperty("Id") && (value = soapObject.getProperty("Id")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.id = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.id = ((Number) value).intValue();
            }
        }
        // Only presence is checked for list properties, not null. The raw property is cast to
        // SoapObject, so a property of another type, such as a SoapPrimitive, throws
        // ClassCastException.
        if (soapObject.hasProperty("Editors")) {
            this.editors = new VectorInt32((SoapObject) soapObject.getProperty("Editors"));
        }
        if (soapObject.hasProperty("Series")) {
            this.series = new VectorInt32((SoapObject) soapObject.getProperty("Series"));
        }
        if (soapObject.hasProperty("Creator") && (value = soapObject.getProperty("Creator")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.creator = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.creator = ((Number) value).intValue();
            }
        }
        // String fields take a SoapPrimitive's text exactly as given, or a value that is already a
        // String; any other type leaves the field null.
        if (soapObject.hasProperty("Name") && (value = soapObject.getProperty("Name")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.name = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.name = (String) value;
            }
        }
        // Read as plain text like the other strings and sent back unchanged at index 6.
        if (soapObject.hasProperty("Password") && (value = soapObject.getProperty("Password")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.password = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.password = (String) value;
            }
        }
        if (soapObject.hasProperty("CreationDate") && (value = soapObject.getProperty("CreationDate")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.creationDate = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.creationDate = (String) value;
            }
        }
        if (soapObject.hasProperty("FlashVersion") && (value = soapObject.getProperty("FlashVersion")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.flashVersion = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.flashVersion = (String) value;
            }
        }
        // Boolean.parseBoolean yields true only for "true" in any letter case. Text such as "1" or
        // "yes" gives false without an error, unlike the numeric fields, which throw on bad text.
        if (soapObject.hasProperty("HasBackup") && (value = soapObject.getProperty("HasBackup")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.hasBackup = Boolean.parseBoolean(((SoapPrimitive) value).toString());
            } else if (value instanceof Boolean) {
                this.hasBackup = ((Boolean) value).booleanValue();
            }
        }
        if (soapObject.hasProperty("UrlId") && (value = soapObject.getProperty("UrlId")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.urlId = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.urlId = (String) value;
            }
        }
        if (soapObject.hasProperty("PublisherProjectId") && (value = soapObject.getProperty("PublisherProjectId")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.publisherProjectId = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.publisherProjectId = (String) value;
            }
        }
        if (soapObject.hasProperty("ModificationDate") && (value = soapObject.getProperty("ModificationDate")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.modificationDate = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.modificationDate = (String) value;
            }
        }
        // Size is the only 64-bit field. Text such as "5000000000" parses correctly through
        // Long.parseLong.
        if (soapObject.hasProperty("Size") && (value = soapObject.getProperty("Size")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                // A SoapPrimitive is parsed with Long.parseLong, and a boxed Number is widened or
                // narrowed with longValue().
                this.size = Long.parseLong(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.size = ((Number) value).longValue();
            }
        }
        if (soapObject.hasProperty("Description") && (value = soapObject.getProperty("Description")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.description = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.description = (String) value;
            }
        }
        if (soapObject.hasProperty("IsLocked") && (value = soapObject.getProperty("IsLocked")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.isLocked = Boolean.parseBoolean(((SoapPrimitive) value).toString());
            } else if (value instanceof Boolean) {
                this.isLocked = ((Boolean) value).booleanValue();
            }
        }
        if (soapObject.hasProperty("LockOwnerName") && (value = soapObject.getProperty("LockOwnerName")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.lockOwnerName = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.lockOwnerName = (String) value;
            }
        }
        // Uses the same int rule as Modifier: text is parsed and may throw, a Number is narrowed,
        // and any other type is ignored.
        if (soapObject.hasProperty("LockOwner") && (value = soapObject.getProperty("LockOwner")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.lockOwner = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.lockOwner = ((Number) value).intValue();
            }
        }
        // Enums are accepted only as SoapPrimitive text passed to fromString. A value of any other
        // type is ignored and the field stays null.
        if (soapObject.hasProperty("Visibility") && (value = soapObject.getProperty("Visibility")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.visibility = WS_Enums.BookVisibility.fromString(((SoapPrimitive) value).toString());
            }
        }
        if (soapObject.hasProperty("Sharing") && (value = soapObject.getProperty("Sharing")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.sharing = WS_Enums.BookSharing.fromString(((SoapPrimitive) value).toString());
            }
        }
        // Each list property gets its own wrapper built from the nested SoapObject; that wrapper
        // holds the list's entries.
        if (soapObject.hasProperty("Files")) {
            this.files = new VectorBookFile((SoapObject) soapObject.getProperty("Files"));
        }
        if (soapObject.hasProperty("Readers")) {
            this.readers = new VectorReaderBaseInfo((SoapObject) soapObject.getProperty("Readers"));
        }
        // Uses the same text-or-Boolean rule as HasBackup; a missing property leaves success
        // false.
        if (soapObject.hasProperty("Success") && (value = soapObject.getProperty("Success")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.success = Boolean.parseBoolean(((SoapPrimitive) value).toString());
            } else if (value instanceof Boolean) {
                this.success = ((Boolean) value).booleanValue();
            }
        }
        // Errors and Tasks are read like the other lists: their presence alone triggers the cast
        // and the wrapper construction.
        if (soapObject.hasProperty("Errors")) {
            this.errors = new VectorErrorInfo((SoapObject) soapObject.getProperty("Errors"));
        }
        if (soapObject.hasProperty("Tasks")) {
            this.tasks = new VectorTaskStatus((SoapObject) soapObject.getProperty("Tasks"));
        }
        if (soapObject.hasProperty("Type") && (value = soapObject.getProperty("Type")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.type = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.type = (String) value;
            }
        }
        if (soapObject.hasProperty("IsTrashed") && (value = soapObject.getProperty("IsTrashed")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.isTrashed = Boolean.parseBoolean(((SoapPrimitive) value).toString());
            } else if (value instanceof Boolean) {
                this.isTrashed = ((Boolean) value).booleanValue();
            }
        }
        // Tags arrive as a nested list, so they go through VectorString rather than the string
        // rule.
        if (soapObject.hasProperty("CustomTags")) {
            this.customTags = new VectorString((SoapObject) soapObject.getProperty("CustomTags"));
        }
        if (soapObject.hasProperty("DeletionDate") && (value = soapObject.getProperty("DeletionDate")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.deletionDate = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.deletionDate = (String) value;
            }
        }
        if (soapObject.hasProperty("DataVersion") && (value = soapObject.getProperty("DataVersion")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.dataVersion = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.dataVersion = ((Number) value).intValue();
            }
        }
        // Uses the same int rule as DataVersion; a missing property leaves the value 0.
        if (soapObject.hasProperty("MetadataVersion") && (value = soapObject.getProperty("MetadataVersion")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.metadataVersion = Integer.parseInt(((SoapPrimitive) value).toString());
            } else if (value instanceof Number) {
                this.metadataVersion = ((Number) value).intValue();
            }
        }
        // Same list rule as Files: the property is cast to SoapObject and wrapped.
        if (soapObject.hasProperty("ThumbnailInfos")) {
            this.thumbnailInfos = new VectorThumbnailPictureInfo((SoapObject) soapObject.getProperty("ThumbnailInfos"));
        }
        if (soapObject.hasProperty("UrlName") && (value = soapObject.getProperty("UrlName")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.urlName = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.urlName = (String) value;
            }
        }
        if (soapObject.hasProperty("IssueDate") && (value = soapObject.getProperty("IssueDate")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.issueDate = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.issueDate = (String) value;
            }
        }
        // This is the last property read, which matches the last wire index, 34.
        if (soapObject.hasProperty("Issue") && (value = soapObject.getProperty("Issue")) != null) {
            if (value.getClass().equals(SoapPrimitive.class)) {
                this.issue = ((SoapPrimitive) value).toString();
            } else if (value instanceof String) {
                this.issue = (String) value;
            }
        }
    }

    /**
     * Leaves every field at its Java default, the same state a null SoapObject produces. The
     * fields are public and can be set directly.
     */
    public BookInfo() {
    }

    @Override // org.ksoap2.serialization.KvmSerializable
    public Object getProperty(int index) {
        // Returns the value for a wire index from 0 to 34. Primitives are boxed; for example, size
        // 5 becomes Long 5. The two enums are turned into their string form. Unset object fields
        // give null, and any other index also gives null.
        switch (index) {
            case 0:
                return Integer.valueOf(this.modifier);
            case 1:
                return Integer.valueOf(this.id);
            case 2:
                return this.editors;
            case 3:
                return this.series;
            case 4:
                return Integer.valueOf(this.creator);
            case 5:
                return this.name;
            case 6:
                return this.password;
            case 7:
                return this.creationDate;
            case 8:
                return this.flashVersion;
            case 9:
                return Boolean.valueOf(this.hasBackup);
            case 10:
                return this.urlId;
            case 11:
                return this.publisherProjectId;
            case 12:
                return this.modificationDate;
            case 13:
                // Boxing to Long keeps the full 64-bit size and pairs with Long.class at index 13
                // of getPropertyInfo.
                return Long.valueOf(this.size);
            case 14:
                return this.description;
            case 15:
                return Boolean.valueOf(this.isLocked);
            case 16:
                return this.lockOwnerName;
            case 17:
                return Integer.valueOf(this.lockOwner);
            case 18:
                // A null enum stays null instead of calling toString, which would throw
                // NullPointerException.
                return this.visibility == null ? null : this.visibility.toString();
            case 19:
                return this.sharing == null ? null : this.sharing.toString();
            case 20:
                return this.files;
            case 21:
                return this.readers;
            case 22:
                return Boolean.valueOf(this.success);
            case 23:
                return this.errors;
            case 24:
                return this.tasks;
            case 25:
                return this.type;
            case 26:
                return Boolean.valueOf(this.isTrashed);
            case 27:
                return this.customTags;
            case 28:
                return this.deletionDate;
            case 29:
                return Integer.valueOf(this.dataVersion);
            case 30:
                return Integer.valueOf(this.metadataVersion);
            case 31:
                return this.thumbnailInfos;
            case 32:
                return this.urlName;
            case 33:
                return this.issueDate;
            case 34:
                return this.issue;
            default:
                return null;
        }
    }

    @Override // org.ksoap2.serialization.KvmSerializable
    public int getPropertyCount() {
        // Must equal the number of cases in getProperty and getPropertyInfo, which run from 0
        // through 34. Raising it without adding cases would give null values and leave info
        // unnamed for the extra indices.
        return 35;
    }

    @Override // org.ksoap2.serialization.KvmSerializable
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Fills in the wire name and type for one index. The names match the keys the SoapObject
        // constructor reads, so a serialized object can be read back under the same names. The
        // properties table is not used.
        switch (index) {
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Modifier";
                return;
            case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Id";
                return;
            case 2:
                // List fields are declared as VECTOR_CLASS; their values come from the Vector*
                // wrappers that getProperty returns.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Editors";
                return;
            case 3:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Series";
                return;
            case 4:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Creator";
                return;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Name";
                return;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Password";
                return;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CreationDate";
                return;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FlashVersion";
                return;
            case 9:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "HasBackup";
                return;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UrlId";
                return;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PublisherProjectId";
                return;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ModificationDate";
                return;
            case 13:
                // Long.class, instead of INTEGER_CLASS, matches the Long that getProperty returns
                // for Size.
                info.type = Long.class;
                info.name = "Size";
                return;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Description";
                return;
            case 15:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsLocked";
                return;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "LockOwnerName";
                return;
            case 17:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "LockOwner";
                return;
            case 18:
                // Declared as a string because getProperty returns the enum's toString text for
                // Visibility and Sharing.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Visibility";
                return;
            case 19:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Sharing";
                return;
            case 20:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Files";
                return;
            case 21:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Readers";
                return;
            case 22:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "Success";
                return;
            case 23:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Errors";
                return;
            case 24:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Tasks";
                return;
            case 25:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Type";
                return;
            case 26:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsTrashed";
                return;
            case 27:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "CustomTags";
                return;
            case 28:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DeletionDate";
                return;
            case 29:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "DataVersion";
                return;
            case 30:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "MetadataVersion";
                return;
            case 31:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "ThumbnailInfos";
                return;
            case 32:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UrlName";
                return;
            case 33:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "IssueDate";
                return;
            case 34:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Issue";
                return;
            // An out-of-range index leaves info untouched.
            default:
                return;
        }
    }
}
