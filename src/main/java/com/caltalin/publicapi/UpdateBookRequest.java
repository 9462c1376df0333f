/*
 * Carries the arguments of a book-update call to a SOAP service through the ksoap2 KvmSerializable
 * contract, and can also be rebuilt from a received SoapObject. When sending, the serializer asks
 * getPropertyCount for 33 slots. For each index it calls getPropertyInfo for the element name and
 * type, and getProperty for the value, so the three methods must agree index by index. Many values
 * are paired with a boolean Set* flag that goes out as its own element. The SoapObject constructor
 * reads elements by name, so their order in the message doesn't matter, and setProperty ignores
 * every write.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Fields are public and callers set them directly before the object reaches the ksoap2 serializer;
 * no getter, setter or validation sits in between.
 */
public class UpdateBookRequest implements KvmSerializable {

    /**
     * Index 0, sent as the integer element Book; it has no Set* flag, so getProperty returns its
     * value on every call.
     */
    public int book;
    /**
     * Index 1, UploadName; like Book, Visibility, Sharing and SessionToken it has no matching Set*
     * flag.
     */
    public String uploadName;
    public String name;
    /**
     * Flag at index 3, right after Name at index 2; name, flashVersion, urlName,
     * publisherProjectId and description each sit directly before their flag.
     */
    public boolean setName;
    public String flashVersion;
    public boolean setFlashVersion;
    public String urlName;
    public boolean setUrlName;
    public String publisherProjectId;
    public boolean setPublisherProjectId;
    public String description;
    public boolean setDescription;
    /**
     * Index 12; held as an enum here but declared as a string element, sent as its toString text
     * and read back through BookVisibility.fromString.
     */
    public WS_Enums.BookVisibility visibility;
    public WS_Enums.BookSharing sharing;
    public String type;
    public String password;
    public String gaCode;
    public String gaDomain;
    /**
     * The four flags at indices 18 to 21 follow all four values at 14 to 17, so they pair with
     * Type, Password, GaCode and GaDomain by name, not by being the next index as SetName is.
     */
    public boolean setType;
    public boolean setPassword;
    public boolean setGaCode;
    public boolean setGaDomain;
    /**
     * Index 22, sent as a plain integer, with SetBackgroundColor at index 23 as its flag.
     */
    public int backgroundColor;
    public boolean setBackgroundColor;
    /**
     * Index 24, declared as a vector element; getProperty hands over this object itself, null
     * included.
     */
    public VectorString customTags;
    public boolean setCustomTags;
    /**
     * Index 26; here the flag comes before its value, NewCreator at 27, and the same flag-first
     * order holds for SetIssueDate at 28 and SetIssue at 30.
     */
    public boolean setNewCreator;
    public int newCreator;
    public boolean setIssueDate;
    /**
     * Index 29, carried as a string rather than a date type; the text is kept as received in
     * either direction.
     */
    public String issueDate;
    public boolean setIssue;
    public String issue;
    /**
     * Last slot, index 32; getPropertyCount must stay one past this index.
     */
    public String sessionToken;

    @Override
    public Object getProperty(int arg0) {
        // Maps each index to the current field value, boxing int to Integer and boolean to
        // Boolean; each index must match the name and type given for it in getPropertyInfo, or a
        // value goes out under the wrong element.
        switch (arg0) {
            case 0:
                return this.book;
            case 1:
                return this.uploadName;
            case 2:
                return this.name;
            case 3:
                return this.setName;
            case 4:
                return this.flashVersion;
            case 5:
                return this.setFlashVersion;
            case 6:
                return this.urlName;
            case 7:
                return this.setUrlName;
            case 8:
                return this.publisherProjectId;
            case 9:
                return this.setPublisherProjectId;
            case 10:
                return this.description;
            case 11:
                return this.setDescription;
            // Enums are sent as their toString text; a null visibility or sharing is sent as null.
            case 12:
                return this.visibility == null ? null : this.visibility.toString();
            case 13:
                return this.sharing == null ? null : this.sharing.toString();
            case 14:
                return this.type;
            case 15:
                return this.password;
            case 16:
                return this.gaCode;
            case 17:
                return this.gaDomain;
            case 18:
                return this.setType;
            case 19:
                return this.setPassword;
            case 20:
                return this.setGaCode;
            case 21:
                return this.setGaDomain;
            case 22:
                return this.backgroundColor;
            case 23:
                return this.setBackgroundColor;
            case 24:
                return this.customTags;
            case 25:
                return this.setCustomTags;
            case 26:
                return this.setNewCreator;
            case 27:
                return this.newCreator;
            case 28:
                return this.setIssueDate;
            case 29:
                return this.issueDate;
            case 30:
                return this.setIssue;
            case 31:
                return this.issue;
            case 32:
                return this.sessionToken;
            // Any index outside 0 to 32 yields null instead of an exception.
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled in getProperty and getPropertyInfo; raising it to
        // 34 without a new case, for example, would make index 33 send null with a PropertyInfo
        // left untouched.
        return 33;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Writes the element name and type for one index into the caller's info; the Hashtable
        // argument is never read, and an index outside 0 to 32 leaves info as it was.
        switch (index) {
            case 0:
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
                // Declared as strings because getProperty sends the enum's toString text, not the
                // enum itself.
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
                // The only vector slot; the customTags object is the value handed over for it.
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
                info.name = "SessionToken";
                break;
        }
    }

    /**
     * Ignores both arguments, so any values the ksoap2 layer writes through this method are
     * dropped; fields are filled only by direct assignment or the SoapObject constructor.
     */
    @Override
    public void setProperty(int arg0, Object arg1) {

    }

    /**
     * Leaves every field at its Java default: 0 for the ints, false for the flags, and null for
     * the strings, enums and tag vector.
     */
    public UpdateBookRequest() {
    }

    /**
     * Copies values out of a received SoapObject; a null argument or an absent element leaves the
     * field at its default. Each block takes the value's text when it is exactly a SoapPrimitive,
     * otherwise accepts a matching Java type, and skips anything else, null included.
     */
    public UpdateBookRequest(SoapObject soapObject) {
        if (soapObject != null) {
            if (soapObject.hasProperty("Book")) {
                Object obj = soapObject.getProperty("Book");
                // getClass().equals demands exactly SoapPrimitive, so an instance of a subclass
                // falls through to the instanceof branch instead.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Integer.parseInt accepts only decimal integer text: 42 gives 42, while 42.0,
                    // blank text or text beyond the int range throws NumberFormatException and
                    // aborts the whole constructor.
                    this.book = Integer.parseInt(j.toString());

                } else if (obj != null && obj instanceof Number) {
                    // Any boxed number is narrowed with intValue, so a Double 3.9 becomes 3 and a
                    // Long beyond the int range wraps around.
                    this.book = ((Number) obj).intValue();
                }
            }

            // String fields take either a SoapPrimitive's text or a plain String; a value of any
            // other type leaves the field null.
            if (soapObject.hasProperty("UploadName")) {
                Object obj = soapObject.getProperty("UploadName");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.uploadName = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.uploadName = (String) obj;
                }
            }
            if (soapObject.hasProperty("Name")) {
                Object obj = soapObject.getProperty("Name");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.name = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.name = (String) obj;
                }
            }
            if (soapObject.hasProperty("SetName")) {
                Object obj = soapObject.getProperty("SetName");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Boolean.parseBoolean yields true only for the text true in any letter case;
                    // 1, yes or blank all give false without an error, unlike the integer fields.
                    this.setName = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    // The Boolean is unboxed into the primitive field.
                    this.setName = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("FlashVersion")) {
                Object obj = soapObject.getProperty("FlashVersion");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.flashVersion = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.flashVersion = (String) obj;
                }
            }
            if (soapObject.hasProperty("SetFlashVersion")) {
                Object obj = soapObject.getProperty("SetFlashVersion");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setFlashVersion = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setFlashVersion = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("UrlName")) {
                Object obj = soapObject.getProperty("UrlName");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.urlName = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.urlName = (String) obj;
                }
            }
            if (soapObject.hasProperty("SetUrlName")) {
                Object obj = soapObject.getProperty("SetUrlName");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setUrlName = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setUrlName = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("PublisherProjectId")) {
                Object obj = soapObject.getProperty("PublisherProjectId");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.publisherProjectId = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.publisherProjectId = (String) obj;
                }
            }
            if (soapObject.hasProperty("SetPublisherProjectId")) {
                Object obj = soapObject.getProperty("SetPublisherProjectId");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setPublisherProjectId = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setPublisherProjectId = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("Description")) {
                Object obj = soapObject.getProperty("Description");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.description = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.description = (String) obj;
                }
            }
            if (soapObject.hasProperty("SetDescription")) {
                Object obj = soapObject.getProperty("SetDescription");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setDescription = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setDescription = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("Visibility")) {
                Object obj = soapObject.getProperty("Visibility");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Enum values come only from a SoapPrimitive; there is no plain-String branch
                    // here, so a value of any other type leaves visibility null.
                    this.visibility = WS_Enums.BookVisibility.fromString(j.toString());
                }
            }
            if (soapObject.hasProperty("Sharing")) {
                Object obj = soapObject.getProperty("Sharing");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Same rule as Visibility: only SoapPrimitive text reaches
                    // BookSharing.fromString.
                    this.sharing = WS_Enums.BookSharing.fromString(j.toString());
                }
            }
            if (soapObject.hasProperty("Type")) {
                Object obj = soapObject.getProperty("Type");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.type = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.type = (String) obj;
                }
            }
            if (soapObject.hasProperty("Password")) {
                Object obj = soapObject.getProperty("Password");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.password = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.password = (String) obj;
                }
            }
            if (soapObject.hasProperty("GaCode")) {
                Object obj = soapObject.getProperty("GaCode");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.gaCode = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.gaCode = (String) obj;
                }
            }
            if (soapObject.hasProperty("GaDomain")) {
                Object obj = soapObject.getProperty("GaDomain");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.gaDomain = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.gaDomain = (String) obj;
                }
            }
            if (soapObject.hasProperty("SetType")) {
                Object obj = soapObject.getProperty("SetType");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setType = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setType = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("SetPassword")) {
                Object obj = soapObject.getProperty("SetPassword");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setPassword = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setPassword = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("SetGaCode")) {
                Object obj = soapObject.getProperty("SetGaCode");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setGaCode = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setGaCode = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("SetGaDomain")) {
                Object obj = soapObject.getProperty("SetGaDomain");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setGaDomain = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setGaDomain = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("BackgroundColor")) {
                Object obj = soapObject.getProperty("BackgroundColor");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Same integer rules as Book: text 255 gives 255, while hexadecimal text such
                    // as FF throws NumberFormatException.
                    this.backgroundColor = Integer.parseInt(j.toString());

                } else if (obj != null && obj instanceof Number) {
                    this.backgroundColor = ((Number) obj).intValue();
                }
            }
            if (soapObject.hasProperty("SetBackgroundColor")) {
                Object obj = soapObject.getProperty("SetBackgroundColor");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setBackgroundColor = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setBackgroundColor = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("CustomTags")) {
                // Unlike the scalar fields, the value is cast straight to SoapObject with no type
                // check, so an element holding a SoapPrimitive throws ClassCastException, and a
                // null value is passed on to VectorString as it is.
                SoapObject j = (SoapObject) soapObject.getProperty("CustomTags");
                this.customTags = new VectorString(j);
            }
            if (soapObject.hasProperty("SetCustomTags")) {
                Object obj = soapObject.getProperty("SetCustomTags");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setCustomTags = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setCustomTags = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("SetNewCreator")) {
                Object obj = soapObject.getProperty("SetNewCreator");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setNewCreator = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setNewCreator = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("NewCreator")) {
                Object obj = soapObject.getProperty("NewCreator");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Parsed like Book; NewCreator is read after its flag, but each block looks
                    // its element up by name, so the order of these blocks has no effect on the
                    // result.
                    this.newCreator = Integer.parseInt(j.toString());

                } else if (obj != null && obj instanceof Number) {
                    this.newCreator = ((Number) obj).intValue();
                }
            }
            if (soapObject.hasProperty("SetIssueDate")) {
                Object obj = soapObject.getProperty("SetIssueDate");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setIssueDate = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setIssueDate = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("IssueDate")) {
                Object obj = soapObject.getProperty("IssueDate");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // IssueDate is stored as the raw text; no date parsing happens, so any format
                    // in the message is kept unchanged.
                    this.issueDate = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.issueDate = (String) obj;
                }
            }
            if (soapObject.hasProperty("SetIssue")) {
                Object obj = soapObject.getProperty("SetIssue");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.setIssue = Boolean.parseBoolean(j.toString());

                } else if (obj != null && obj instanceof Boolean) {
                    this.setIssue = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("Issue")) {
                Object obj = soapObject.getProperty("Issue");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    this.issue = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.issue = (String) obj;
                }
            }
            if (soapObject.hasProperty("SessionToken")) {
                Object obj = soapObject.getProperty("SessionToken");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Read like every other string field; when absent it stays null and
                    // getProperty sends null at index 32.
                    this.sessionToken = j.toString();

                } else if (obj != null && obj instanceof String) {
                    this.sessionToken = (String) obj;
                }
            }
        }
    }
}
