package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Request body for a book update, sent and read through ksoap2's KvmSerializable index protocol.
 * Most optional values travel with a companion boolean, and fields that are not set stay at their
 * Java defaults.
 */
public class UpdateBookRequest implements KvmSerializable {

    public int book;
    public String uploadName;
    public String name;
    /**
     * Each setX flag is serialized as its own element right after or near its value, so both must
     * be filled together to mean anything to the receiver.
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
     * Visibility and sharing have no companion flag and are dereferenced unconditionally in
     * getProperty, so both must be non-null before serialization.
     */
    public WS_Enums.BookVisibility visibility;
    public WS_Enums.BookSharing sharing;
    public String type;
    public String password;
    public String gaCode;
    public String gaDomain;
    public boolean setType;
    public boolean setPassword;
    public boolean setGaCode;
    public boolean setGaDomain;
    public int backgroundColor;
    public boolean setBackgroundColor;
    public VectorString customTags;
    public boolean setCustomTags;
    public boolean setNewCreator;
    public int newCreator;
    public boolean setIssueDate;
    public String issueDate;
    public boolean setIssue;
    public String issue;
    public String sessionToken;

    /**
     * Index order here must match getPropertyInfo and the count of 33. Shifting one case without
     * the other sends a value under the wrong element name.
     */
    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                // Primitives are boxed on return, so ksoap2 receives Integer and Boolean objects.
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
            // Returned as the VectorString object itself and described as VECTOR_CLASS, so the
            // vector type handles its own element serialization.
            case 24:
                return this.customTags;
            case 25:
                return this.setCustomTags;
            // From index 26 on, the order is flag before value, unlike the value-then-flag pairs
            // earlier; the constructor reads by name, so only this index order cares.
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
            // Indexes outside 0..32 yield null.
            default:
                return null;
        }
    }

    /**
     * Must equal the number of cases in getProperty and getPropertyInfo; raising it without new
     * cases makes ksoap2 see null values with unnamed infos.
     */
    @Override
    public int getPropertyCount() {
        return 33;
    }

    /**
     * Fills the element name and type ksoap2 writes for each index. Names are matched by the
     * server, so they must not change spelling or case.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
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
                // Indexes outside 0..32 leave info untouched.
                break;
        }
    }

    /**
     * Left empty, so ksoap2 cannot populate this object by index; incoming data is read only
     * through the SoapObject constructor.
     */
    @Override
    public void setProperty(int arg0, Object arg1) {

    }

    /**
     * Leaves every flag false, the ints at 0 and the references null; visibility and sharing still
     * need setting before sending.
     */
    public UpdateBookRequest() {
    }

    /**
     * Copies only elements present in the response by name, so absent ones keep their defaults. A
     * null soapObject gives the same state as the no-arg constructor.
     */
    public UpdateBookRequest(SoapObject soapObject) {
        if (soapObject != null) {
            if (soapObject.hasProperty("Book")) {
                Object obj = soapObject.getProperty("Book");
                // An exact class check, so a subclass of SoapPrimitive falls through to the Number
                // branch and is ignored there.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) obj;
                    // Non-numeric or empty text throws NumberFormatException and aborts the whole
                    // constructor.
                    this.book = Integer.parseInt(new String(j.toString()));

                } else if (obj != null && obj instanceof Number) {
                    this.book = ((Number) obj).intValue();
                }
            }

            if (soapObject.hasProperty("UploadName")) {
                Object obj1 = soapObject.getProperty("UploadName");
                if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j1 = (SoapPrimitive) obj1;
                    this.uploadName = (String) new String(j1.toString());

                } else if (obj1 != null && obj1 instanceof String) {
                    this.uploadName = (String) obj1;
                }
            }
            if (soapObject.hasProperty("Name")) {
                Object obj2 = soapObject.getProperty("Name");
                if (obj2 != null && obj2.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) obj2;
                    this.name = (String) new String(j2.toString());

                } else if (obj2 != null && obj2 instanceof String) {
                    this.name = (String) obj2;
                }
            }
            if (soapObject.hasProperty("SetName")) {
                Object obj3 = soapObject.getProperty("SetName");
                if (obj3 != null && obj3.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j3 = (SoapPrimitive) obj3;
                    // parseBoolean yields true only for "true" ignoring case, so "1" or an empty
                    // value read as false.
                    this.setName = Boolean.parseBoolean(new String(j3.toString()));

                } else if (obj3 != null && obj3 instanceof Boolean) {
                    this.setName = (Boolean) obj3;
                }
            }
            if (soapObject.hasProperty("FlashVersion")) {
                Object obj4 = soapObject.getProperty("FlashVersion");
                if (obj4 != null && obj4.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j4 = (SoapPrimitive) obj4;
                    this.flashVersion = (String) new String(j4.toString());

                } else if (obj4 != null && obj4 instanceof String) {
                    this.flashVersion = (String) obj4;
                }
            }
            if (soapObject.hasProperty("SetFlashVersion")) {
                Object obj5 = soapObject.getProperty("SetFlashVersion");
                if (obj5 != null && obj5.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j5 = (SoapPrimitive) obj5;
                    this.setFlashVersion = Boolean.parseBoolean(new String(j5.toString()));

                } else if (obj5 != null && obj5 instanceof Boolean) {
                    this.setFlashVersion = (Boolean) obj5;
                }
            }
            if (soapObject.hasProperty("UrlName")) {
                Object obj6 = soapObject.getProperty("UrlName");
                if (obj6 != null && obj6.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j6 = (SoapPrimitive) obj6;
                    this.urlName = (String) new String(j6.toString());

                } else if (obj6 != null && obj6 instanceof String) {
                    this.urlName = (String) obj6;
                }
            }
            if (soapObject.hasProperty("SetUrlName")) {
                Object obj7 = soapObject.getProperty("SetUrlName");
                if (obj7 != null && obj7.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j7 = (SoapPrimitive) obj7;
                    this.setUrlName = Boolean.parseBoolean(new String(j7.toString()));

                } else if (obj7 != null && obj7 instanceof Boolean) {
                    this.setUrlName = (Boolean) obj7;
                }
            }
            if (soapObject.hasProperty("PublisherProjectId")) {
                Object obj8 = soapObject.getProperty("PublisherProjectId");
                if (obj8 != null && obj8.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j8 = (SoapPrimitive) obj8;
                    this.publisherProjectId = (String) new String(j8.toString());

                } else if (obj8 != null && obj8 instanceof String) {
                    this.publisherProjectId = (String) obj8;
                }
            }
            if (soapObject.hasProperty("SetPublisherProjectId")) {
                Object obj9 = soapObject.getProperty("SetPublisherProjectId");
                if (obj9 != null && obj9.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j9 = (SoapPrimitive) obj9;
                    this.setPublisherProjectId = Boolean.parseBoolean(new String(j9.toString()));

                } else if (obj9 != null && obj9 instanceof Boolean) {
                    this.setPublisherProjectId = (Boolean) obj9;
                }
            }
            if (soapObject.hasProperty("Description")) {
                Object obj10 = soapObject.getProperty("Description");
                if (obj10 != null && obj10.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j10 = (SoapPrimitive) obj10;
                    this.description = (String) new String(j10.toString());

                } else if (obj10 != null && obj10 instanceof String) {
                    this.description = (String) obj10;
                }
            }
            if (soapObject.hasProperty("SetDescription")) {
                Object obj11 = soapObject.getProperty("SetDescription");
                if (obj11 != null && obj11.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j11 = (SoapPrimitive) obj11;
                    this.setDescription = Boolean.parseBoolean(new String(j11.toString()));

                } else if (obj11 != null && obj11 instanceof Boolean) {
                    this.setDescription = (Boolean) obj11;
                }
            }
            if (soapObject.hasProperty("Visibility")) {
                Object obj12 = soapObject.getProperty("Visibility");
                if (obj12 != null && obj12.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j12 = (SoapPrimitive) obj12;
                    // Only SoapPrimitive is accepted. Anything else leaves visibility null, which
                    // later breaks getProperty.
                    this.visibility = WS_Enums.BookVisibility.fromString(j12.toString());
                }
            }
            if (soapObject.hasProperty("Sharing")) {
                Object obj13 = soapObject.getProperty("Sharing");
                if (obj13 != null && obj13.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j13 = (SoapPrimitive) obj13;
                    this.sharing = WS_Enums.BookSharing.fromString(j13.toString());
                }
            }
            if (soapObject.hasProperty("Type")) {
                Object obj14 = soapObject.getProperty("Type");
                if (obj14 != null && obj14.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j14 = (SoapPrimitive) obj14;
                    this.type = (String) new String(j14.toString());

                } else if (obj14 != null && obj14 instanceof String) {
                    this.type = (String) obj14;
                }
            }
            if (soapObject.hasProperty("Password")) {
                Object obj15 = soapObject.getProperty("Password");
                if (obj15 != null && obj15.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j15 = (SoapPrimitive) obj15;
                    this.password = (String) new String(j15.toString());

                } else if (obj15 != null && obj15 instanceof String) {
                    this.password = (String) obj15;
                }
            }
            if (soapObject.hasProperty("GaCode")) {
                Object obj16 = soapObject.getProperty("GaCode");
                if (obj16 != null && obj16.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j16 = (SoapPrimitive) obj16;
                    this.gaCode = (String) new String(j16.toString());

                } else if (obj16 != null && obj16 instanceof String) {
                    this.gaCode = (String) obj16;
                }
            }
            if (soapObject.hasProperty("GaDomain")) {
                Object obj17 = soapObject.getProperty("GaDomain");
                if (obj17 != null && obj17.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j17 = (SoapPrimitive) obj17;
                    this.gaDomain = (String) new String(j17.toString());

                } else if (obj17 != null && obj17 instanceof String) {
                    this.gaDomain = (String) obj17;
                }
            }
            if (soapObject.hasProperty("SetType")) {
                Object obj18 = soapObject.getProperty("SetType");
                if (obj18 != null && obj18.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j18 = (SoapPrimitive) obj18;
                    this.setType = Boolean.parseBoolean(new String(j18.toString()));

                } else if (obj18 != null && obj18 instanceof Boolean) {
                    this.setType = (Boolean) obj18;
                }
            }
            if (soapObject.hasProperty("SetPassword")) {
                Object obj19 = soapObject.getProperty("SetPassword");
                if (obj19 != null && obj19.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j19 = (SoapPrimitive) obj19;
                    this.setPassword = Boolean.parseBoolean(new String(j19.toString()));

                } else if (obj19 != null && obj19 instanceof Boolean) {
                    this.setPassword = (Boolean) obj19;
                }
            }
            if (soapObject.hasProperty("SetGaCode")) {
                Object obj20 = soapObject.getProperty("SetGaCode");
                if (obj20 != null && obj20.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j20 = (SoapPrimitive) obj20;
                    this.setGaCode = Boolean.parseBoolean(new String(j20.toString()));

                } else if (obj20 != null && obj20 instanceof Boolean) {
                    this.setGaCode = (Boolean) obj20;
                }
            }
            if (soapObject.hasProperty("SetGaDomain")) {
                Object obj21 = soapObject.getProperty("SetGaDomain");
                if (obj21 != null && obj21.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j21 = (SoapPrimitive) obj21;
                    this.setGaDomain = Boolean.parseBoolean(new String(j21.toString()));

                } else if (obj21 != null && obj21 instanceof Boolean) {
                    this.setGaDomain = (Boolean) obj21;
                }
            }
            if (soapObject.hasProperty("BackgroundColor")) {
                Object obj22 = soapObject.getProperty("BackgroundColor");
                if (obj22 != null && obj22.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j22 = (SoapPrimitive) obj22;
                    this.backgroundColor = Integer.parseInt(new String(j22.toString()));

                } else if (obj22 != null && obj22 instanceof Number) {
                    this.backgroundColor = ((Number) obj22).intValue();
                }
            }
            if (soapObject.hasProperty("SetBackgroundColor")) {
                Object obj23 = soapObject.getProperty("SetBackgroundColor");
                if (obj23 != null && obj23.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j23 = (SoapPrimitive) obj23;
                    this.setBackgroundColor = Boolean.parseBoolean(new String(j23.toString()));

                } else if (obj23 != null && obj23 instanceof Boolean) {
                    this.setBackgroundColor = (Boolean) obj23;
                }
            }
            if (soapObject.hasProperty("CustomTags")) {
                // Unchecked cast: a SoapPrimitive or null here fails or passes null into
                // VectorString.
                SoapObject j24 = (SoapObject) soapObject.getProperty("CustomTags");
                this.customTags = new VectorString(j24);
            }
            if (soapObject.hasProperty("SetCustomTags")) {
                Object obj25 = soapObject.getProperty("SetCustomTags");
                if (obj25 != null && obj25.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j25 = (SoapPrimitive) obj25;
                    this.setCustomTags = Boolean.parseBoolean(new String(j25.toString()));

                } else if (obj25 != null && obj25 instanceof Boolean) {
                    this.setCustomTags = (Boolean) obj25;
                }
            }
            if (soapObject.hasProperty("SetNewCreator")) {
                Object obj26 = soapObject.getProperty("SetNewCreator");
                if (obj26 != null && obj26.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j26 = (SoapPrimitive) obj26;
                    this.setNewCreator = Boolean.parseBoolean(new String(j26.toString()));

                } else if (obj26 != null && obj26 instanceof Boolean) {
                    this.setNewCreator = (Boolean) obj26;
                }
            }
            if (soapObject.hasProperty("NewCreator")) {
                Object obj27 = soapObject.getProperty("NewCreator");
                if (obj27 != null && obj27.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j27 = (SoapPrimitive) obj27;
                    this.newCreator = Integer.parseInt(new String(j27.toString()));

                } else if (obj27 != null && obj27 instanceof Number) {
                    this.newCreator = ((Number) obj27).intValue();
                }
            }
            if (soapObject.hasProperty("SetIssueDate")) {
                Object obj28 = soapObject.getProperty("SetIssueDate");
                if (obj28 != null && obj28.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j28 = (SoapPrimitive) obj28;
                    this.setIssueDate = Boolean.parseBoolean(new String(j28.toString()));

                } else if (obj28 != null && obj28 instanceof Boolean) {
                    this.setIssueDate = (Boolean) obj28;
                }
            }
            if (soapObject.hasProperty("IssueDate")) {
                Object obj29 = soapObject.getProperty("IssueDate");
                if (obj29 != null && obj29.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j29 = (SoapPrimitive) obj29;
                    this.issueDate = (String) new String(j29.toString());

                } else if (obj29 != null && obj29 instanceof String) {
                    this.issueDate = (String) obj29;
                }
            }
            if (soapObject.hasProperty("SetIssue")) {
                Object obj30 = soapObject.getProperty("SetIssue");
                if (obj30 != null && obj30.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j30 = (SoapPrimitive) obj30;
                    this.setIssue = Boolean.parseBoolean(new String(j30.toString()));

                } else if (obj30 != null && obj30 instanceof Boolean) {
                    this.setIssue = (Boolean) obj30;
                }
            }
            if (soapObject.hasProperty("Issue")) {
                Object obj31 = soapObject.getProperty("Issue");
                if (obj31 != null && obj31.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j31 = (SoapPrimitive) obj31;
                    this.issue = (String) new String(j31.toString());

                } else if (obj31 != null && obj31 instanceof String) {
                    this.issue = (String) obj31;
                }
            }
            if (soapObject.hasProperty("SessionToken")) {
                Object obj32 = soapObject.getProperty("SessionToken");
                if (obj32 != null && obj32.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j32 = (SoapPrimitive) obj32;
                    this.sessionToken = (String) new String(j32.toString());

                } else if (obj32 != null && obj32 instanceof String) {
                    this.sessionToken = (String) obj32;
                }
            }
        }
    }
}
