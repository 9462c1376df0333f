/*
 * Maps a user account record between a ksoap2 SoapObject and a plain object with public fields.
 * The SoapObject constructor reads each known child property by name and converts it to the
 * field's Java type. It builds nested QuotaInformation, VectorCompanyLogoImage and
 * VectorLinkTemplate objects from child SoapObjects and leaves a field at its default when its
 * property is absent. getPropertyCount, getProperty and getPropertyInfo share one index order from
 * 0 to 21, which ksoap2 uses to pair each value with its element name and type.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * User account information.
 */
public class AccountInfo implements KvmSerializable {
    /**
     * The value is 0 both when Id is absent and when the service sends 0.
     */
    public int id;

    public String displayName;

    public boolean isAdministrator;

    public boolean isSelf;

    public String name;

    public String email;

    /**
     * Kept as the raw text sent by the service with no date parsing; the same holds for
     * urlNameChangedDate and firstUploadDate.
     */
    public String lastActivity;

    /**
     * Built from the UserSpace child by QuotaInformation; stays null when the property is absent.
     */
    public QuotaInformation userSpace;

    public String companyName;

    public String webSite;

    public String companyDescription;

    public String urlName;

    /**
     * Null when CompanyLogoImages is absent; otherwise it holds whatever VectorCompanyLogoImage
     * builds from the child object.
     */
    public VectorCompanyLogoImage companyLogoImages;

    /**
     * The four clip values are read as doubles and default to 0.0 when their properties are
     * absent.
     */
    public double companyLogoClipTop;

    public double companyLogoClipLeft;

    public double companyLogoClipWidth;

    public double companyLogoClipHeight;

    public boolean skipQuickStart;

    public String urlNameChangedDate;

    public boolean urlNameChanged;

    public VectorLinkTemplate linkTemplates;

    public String firstUploadDate;

    /**
     * The no-argument constructor leaves every field at its default, so the fields can be filled
     * by hand.
     */
    public AccountInfo(){}

    public AccountInfo(SoapObject soapObject){
        // A null SoapObject yields an object with every field at its default: 0, false, 0.0 or
        // null.
        if (soapObject == null) return;
        Object obj = null;
        if (soapObject.hasProperty("Id")) {
        obj = soapObject.getProperty("Id");
        // Only an exact SoapPrimitive is parsed from text; Integer.parseInt throws
        // NumberFormatException on empty or non-numeric content.
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        id = Integer.parseInt(j.toString());
        }else if (obj!= null && obj instanceof Number){
        id = ((Number) obj).intValue();
        }
        }
        // Every scalar property follows the same three-way test: an exact SoapPrimitive is parsed
        // from its text, a value already of the field's type is taken as is, and anything else is
        // skipped.
        if (soapObject.hasProperty("DisplayName")) {
        obj = soapObject.getProperty("DisplayName");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        // For a SoapPrimitive the field takes its text form, so an element with the text Ann gives
        // displayName "Ann". A plain String is used as is, and any other type leaves the field
        // null.
        displayName = j.toString();
        }else if (obj!= null && obj instanceof String){
        displayName = (String)obj;
        }
        }
        if (soapObject.hasProperty("IsAdministrator")) {
        obj = soapObject.getProperty("IsAdministrator");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a value of "1"
        // or "yes" sets false without an error.
        isAdministrator = Boolean.parseBoolean(j.toString());
        }else if (obj!= null && obj instanceof Boolean){
        // A Boolean object is unboxed directly; a value of any other type is ignored and the field
        // keeps false.
        isAdministrator = (Boolean)obj;
        }
        }
        if (soapObject.hasProperty("IsSelf")) {
        obj = soapObject.getProperty("IsSelf");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        isSelf = Boolean.parseBoolean(j.toString());
        }else if (obj!= null && obj instanceof Boolean){
        isSelf = (Boolean)obj;
        }
        }
        if (soapObject.hasProperty("Name")) {
        obj = soapObject.getProperty("Name");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        name = j.toString();
        }else if (obj!= null && obj instanceof String){
        name = (String)obj;
        }
        }
        if (soapObject.hasProperty("Email")) {
        obj = soapObject.getProperty("Email");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        email = j.toString();
        }else if (obj!= null && obj instanceof String){
        email = (String)obj;
        }
        }
        if (soapObject.hasProperty("LastActivity")) {
        obj = soapObject.getProperty("LastActivity");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        lastActivity = j.toString();
        }else if (obj!= null && obj instanceof String){
        lastActivity = (String)obj;
        }
        }
        if (soapObject.hasProperty("UserSpace")) {
        // The child is cast straight to SoapObject. A SoapPrimitive or any other value that is not
        // a SoapObject throws ClassCastException, and a null child reaches the QuotaInformation
        // constructor as null.
        SoapObject j =(SoapObject)soapObject.getProperty("UserSpace");
        userSpace = new QuotaInformation(j);
        }
        if (soapObject.hasProperty("CompanyName")) {
        obj = soapObject.getProperty("CompanyName");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        companyName = j.toString();
        }else if (obj!= null && obj instanceof String){
        companyName = (String)obj;
        }
        }
        if (soapObject.hasProperty("WebSite")) {
        obj = soapObject.getProperty("WebSite");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        webSite = j.toString();
        }else if (obj!= null && obj instanceof String){
        webSite = (String)obj;
        }
        }
        if (soapObject.hasProperty("CompanyDescription")) {
        obj = soapObject.getProperty("CompanyDescription");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        companyDescription = j.toString();
        }else if (obj!= null && obj instanceof String){
        companyDescription = (String)obj;
        }
        }
        if (soapObject.hasProperty("UrlName")) {
        obj = soapObject.getProperty("UrlName");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        urlName = j.toString();
        }else if (obj!= null && obj instanceof String){
        urlName = (String)obj;
        }
        }
        if (soapObject.hasProperty("CompanyLogoImages")) {
        SoapObject j =(SoapObject)soapObject.getProperty("CompanyLogoImages");
        // VectorCompanyLogoImage builds the list of logo images from the child SoapObject, under
        // the same cast rule as UserSpace.
        companyLogoImages = new VectorCompanyLogoImage(j);
        }
        if (soapObject.hasProperty("CompanyLogoClipTop")) {
        obj = soapObject.getProperty("CompanyLogoClipTop");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        // Double.parseDouble accepts text such as "0.25" or "1E-3". A blank or non-numeric value
        // throws NumberFormatException, which aborts the constructor before any later fields are
        // read.
        companyLogoClipTop = Double.parseDouble(j.toString());
        }else if (obj!= null && obj instanceof Number){
        // Any Number subclass is widened by doubleValue, so an Integer 1 becomes 1.0.
        companyLogoClipTop = ((Number) obj).doubleValue();
        }
        }
        if (soapObject.hasProperty("CompanyLogoClipLeft")) {
        obj = soapObject.getProperty("CompanyLogoClipLeft");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        companyLogoClipLeft = Double.parseDouble(j.toString());
        }else if (obj!= null && obj instanceof Number){
        companyLogoClipLeft = ((Number) obj).doubleValue();
        }
        }
        if (soapObject.hasProperty("CompanyLogoClipWidth")) {
        obj = soapObject.getProperty("CompanyLogoClipWidth");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        companyLogoClipWidth = Double.parseDouble(j.toString());
        }else if (obj!= null && obj instanceof Number){
        companyLogoClipWidth = ((Number) obj).doubleValue();
        }
        }
        if (soapObject.hasProperty("CompanyLogoClipHeight")) {
        obj = soapObject.getProperty("CompanyLogoClipHeight");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        companyLogoClipHeight = Double.parseDouble(j.toString());
        }else if (obj!= null && obj instanceof Number){
        companyLogoClipHeight = ((Number) obj).doubleValue();
        }
        }
        if (soapObject.hasProperty("SkipQuickStart")) {
        obj = soapObject.getProperty("SkipQuickStart");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        skipQuickStart = Boolean.parseBoolean(j.toString());
        }else if (obj!= null && obj instanceof Boolean){
        skipQuickStart = (Boolean)obj;
        }
        }
        if (soapObject.hasProperty("UrlNameChangedDate")) {
        obj = soapObject.getProperty("UrlNameChangedDate");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        urlNameChangedDate = j.toString();
        }else if (obj!= null && obj instanceof String){
        urlNameChangedDate = (String)obj;
        }
        }
        if (soapObject.hasProperty("UrlNameChanged")) {
        obj = soapObject.getProperty("UrlNameChanged");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        // urlNameChanged is set independently of urlNameChangedDate; each property is read on its
        // own, and neither is derived from the other.
        urlNameChanged = Boolean.parseBoolean(j.toString());
        }else if (obj!= null && obj instanceof Boolean){
        urlNameChanged = (Boolean)obj;
        }
        }
        if (soapObject.hasProperty("LinkTemplates")) {
        SoapObject j =(SoapObject)soapObject.getProperty("LinkTemplates");
        // Follows the same cast rule as UserSpace; the resulting VectorLinkTemplate is what
        // getProperty returns at index 20.
        linkTemplates = new VectorLinkTemplate(j);
        }
        if (soapObject.hasProperty("FirstUploadDate")) {
        obj = soapObject.getProperty("FirstUploadDate");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        firstUploadDate = j.toString();
        }else if (obj!= null && obj instanceof String){
        firstUploadDate = (String)obj;
        }
        }
    }
    @Override
    public Object getProperty(int arg0) {
        // The index-to-field order must match getPropertyInfo exactly. Index 0 returns id boxed as
        // Integer, indexes 13 to 16 return the clip values boxed as Double, and any index outside
        // 0 to 21 returns null.
        switch(arg0){
        case 0:
            return id;
        case 1:
            return displayName;
        case 2:
            return isAdministrator;
        case 3:
            return isSelf;
        case 4:
            return name;
        case 5:
            return email;
        case 6:
            return lastActivity;
        case 7:
            return userSpace;
        case 8:
            return companyName;
        case 9:
            return webSite;
        case 10:
            return companyDescription;
        case 11:
            return urlName;
        case 12:
            // Indexes 12 and 20 return the vector objects themselves, not their elements.
            return companyLogoImages;
        case 13:
            return companyLogoClipTop;
        case 14:
            return companyLogoClipLeft;
        case 15:
            return companyLogoClipWidth;
        case 16:
            return companyLogoClipHeight;
        case 17:
            return skipQuickStart;
        case 18:
            return urlNameChangedDate;
        case 19:
            return urlNameChanged;
        case 20:
            return linkTemplates;
        case 21:
            // This is the last index, so a new field needs a case here, a matching case in
            // getPropertyInfo and a higher getPropertyCount.
            return firstUploadDate;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Covers indexes 0 to 21; a larger count would reach indexes where getProperty returns
        // null and getPropertyInfo sets nothing.
        return 22;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Each name equals the property name the constructor looks up; for example, index 7 is
        // UserSpace, typed as QuotaInformation.class. An index outside 0 to 21 leaves info as it
        // was passed in.
        switch(index){
        case 0:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Id";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "DisplayName";
            break;
        case 2:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "IsAdministrator";
            break;
        case 3:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "IsSelf";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Name";
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Email";
            break;
        case 6:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "LastActivity";
            break;
        case 7:
            info.type = QuotaInformation.class;
            info.name = "UserSpace";
            break;
        case 8:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CompanyName";
            break;
        case 9:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "WebSite";
            break;
        case 10:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CompanyDescription";
            break;
        case 11:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "UrlName";
            break;
        case 12:
            // The two list fields are reported as VECTOR_CLASS rather than as their own classes,
            // while UserSpace at index 7 reports QuotaInformation.class.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "CompanyLogoImages";
            break;
        case 13:
            // The clip values are typed Double.class, which matches the boxed Double that
            // getProperty returns for indexes 13 to 16.
            info.type = Double.class;
            info.name = "CompanyLogoClipTop";
            break;
        case 14:
            info.type = Double.class;
            info.name = "CompanyLogoClipLeft";
            break;
        case 15:
            info.type = Double.class;
            info.name = "CompanyLogoClipWidth";
            break;
        case 16:
            info.type = Double.class;
            info.name = "CompanyLogoClipHeight";
            break;
        case 17:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "SkipQuickStart";
            break;
        case 18:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "UrlNameChangedDate";
            break;
        case 19:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "UrlNameChanged";
            break;
        case 20:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "LinkTemplates";
            break;
        case 21:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FirstUploadDate";
            break;
        }

    }

    @Override
    public void setProperty(int arg0, Object arg1) {

    }

}
