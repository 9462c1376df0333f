/*
 * Groups the enumerations used by the service API; each one pairs a constant with an integer code
 * and offers a reverse lookup by name. In every enum shown, the code equals the constant's
 * position in its declaration, starting at 0, so getCode gives the same number as ordinal().
 * fromString compares its argument case-sensitively against each constant name in declaration
 * order and returns null when none matches. A null argument throws NullPointerException because
 * equals is called on it.
 */
package com.caltalin.nativeapi;

public class WS_Enums{

    public enum BookSharing
    {
        Public(0),
        Subscribed(1),
        Password(2);
        /**
         * Set once per constant by the constructor and never changed afterwards; a new constant
         * has to take the next free number to keep code and position matching.
         */
        private int code;
        private BookSharing(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static BookSharing fromString(String s) 
        { 
            // BookSharing.valueOf throws IllegalArgumentException for an unknown name, but this
            // method returns null instead, so fromString("public") gives null while
            // fromString("Public") gives Public with code 0.
            return (s.equals("Public"))? BookSharing.Public : (s.equals("Subscribed"))? BookSharing.Subscribed : (s.equals("Password"))? BookSharing.Password : null; 
        }
    }

    public enum BookVisibility
    {
        Hidden(0),
        NonListed(1),
        Visible(2);
        private int code;
        private BookVisibility(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static BookVisibility fromString(String s) 
        { 
            // Only an exact match counts: "Visible" returns Visible with code 2, but "visible" or
            // " Visible" with a leading space returns null.
            return (s.equals("Hidden"))? BookVisibility.Hidden : (s.equals("NonListed"))? BookVisibility.NonListed : (s.equals("Visible"))? BookVisibility.Visible : null; 
        }
    }

    public enum DataParts
    {
        None(0),
        Metadata(1),
        Filelist(2),
        Tasks(3),
        Readers(4),
        Parents(5),
        Children(6);
        private int code;
        private DataParts(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static DataParts fromString(String s) 
        { 
            // The string is tried against each name in turn; "Tasks" fails three comparisons and
            // then returns Tasks, whose code is 3.
            return (s.equals("None"))? DataParts.None : (s.equals("Metadata"))? DataParts.Metadata : (s.equals("Filelist"))? DataParts.Filelist : (s.equals("Tasks"))? DataParts.Tasks : (s.equals("Readers"))? DataParts.Readers : (s.equals("Parents"))? DataParts.Parents : (s.equals("Children"))? DataParts.Children : null; 
        }
    }

    public enum DeleteAction
    {
        Trash(0),
        PermanentDelete(1),
        Undelete(2);
        private int code;
        private DeleteAction(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static DeleteAction fromString(String s) 
        { 
            // This Trash and ObjectScope.Trash are separate constants, with codes 0 and 5; each
            // fromString only knows the names of its own enum.
            return (s.equals("Trash"))? DeleteAction.Trash : (s.equals("PermanentDelete"))? DeleteAction.PermanentDelete : (s.equals("Undelete"))? DeleteAction.Undelete : null; 
        }
    }

    public enum HttpMethod
    {
        Get(0),
        Post(1);
        private int code;
        private HttpMethod(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static HttpMethod fromString(String s) 
        { 
            // Only "Get" and "Post" match; upper-case forms such as "GET" return null.
            return (s.equals("Get"))? HttpMethod.Get : (s.equals("Post"))? HttpMethod.Post : null; 
        }
    }

    public enum ImageFormat
    {
        Jpeg(0),
        Png(1);
        private int code;
        private ImageFormat(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static ImageFormat fromString(String s) 
        { 
            return (s.equals("Jpeg"))? ImageFormat.Jpeg : (s.equals("Png"))? ImageFormat.Png : null; 
        }
    }

    public enum KnownError
    {
        AccountExpired(0),
        InvalidFormat(1),
        InvalidSessionToken(2),
        ObjectNotFound(3),
        PermissionDenied(4),
        PermissionDeniedForAccountType(5),
        QuotaExceeded(6),
        InvalidApiLogin(7),
        ValidationFailed(8),
        UnknownError(9),
        SessionTokenUnauthenticated(10),
        BookDeleted(11),
        InvalidStateForOperation(12),
        AuthenticationFailed(13),
        UniquenessViolation(14);
        private int code;
        private KnownError(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static KnownError fromString(String s) 
        { 
            // There are fifteen constants with codes 0 to 14. fromString("QuotaExceeded") makes
            // six failed comparisons and returns QuotaExceeded with code 6, and any name outside
            // the list, including an empty string, returns null.
            return (s.equals("AccountExpired"))? KnownError.AccountExpired : (s.equals("InvalidFormat"))? KnownError.InvalidFormat : (s.equals("InvalidSessionToken"))? KnownError.InvalidSessionToken : (s.equals("ObjectNotFound"))? KnownError.ObjectNotFound : (s.equals("PermissionDenied"))? KnownError.PermissionDenied : (s.equals("PermissionDeniedForAccountType"))? KnownError.PermissionDeniedForAccountType : (s.equals("QuotaExceeded"))? KnownError.QuotaExceeded : (s.equals("InvalidApiLogin"))? KnownError.InvalidApiLogin : (s.equals("ValidationFailed"))? KnownError.ValidationFailed : (s.equals("UnknownError"))? KnownError.UnknownError : (s.equals("SessionTokenUnauthenticated"))? KnownError.SessionTokenUnauthenticated : (s.equals("BookDeleted"))? KnownError.BookDeleted : (s.equals("InvalidStateForOperation"))? KnownError.InvalidStateForOperation : (s.equals("AuthenticationFailed"))? KnownError.AuthenticationFailed : (s.equals("UniquenessViolation"))? KnownError.UniquenessViolation : null; 
        }
    }

    public enum LinkParts
    {
        ShortLink(0),
        UserPart(1),
        SubDomain(2),
        PublicationUrlName(3),
        PublicationUrlId(4),
        SeriesUrlName(5),
        SeriesUrlId(6),
        Https(7);
        private int code;
        private LinkParts(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static LinkParts fromString(String s) 
        { 
            // Https is the last name tried, so it is reached after seven failed comparisons and
            // returns the constant with code 7.
            return (s.equals("ShortLink"))? LinkParts.ShortLink : (s.equals("UserPart"))? LinkParts.UserPart : (s.equals("SubDomain"))? LinkParts.SubDomain : (s.equals("PublicationUrlName"))? LinkParts.PublicationUrlName : (s.equals("PublicationUrlId"))? LinkParts.PublicationUrlId : (s.equals("SeriesUrlName"))? LinkParts.SeriesUrlName : (s.equals("SeriesUrlId"))? LinkParts.SeriesUrlId : (s.equals("Https"))? LinkParts.Https : null; 
        }
    }

    public enum OS
    {
        Ios(0),
        Android(1),
        WinPhone(2);
        private int code;
        private OS(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static OS fromString(String s) 
        { 
            // Returns Android, code 1, for "Android"; an unknown platform name yields null.
            return (s.equals("Ios"))? OS.Ios : (s.equals("Android"))? OS.Android : (s.equals("WinPhone"))? OS.WinPhone : null; 
        }
    }

    public enum ObjectScope
    {
        Account(0),
        CurrentUser(1),
        Editable(2),
        Explicit(3),
        ExplicitParent(4),
        Trash(5),
        Teamwork(6);
        private int code;
        private ObjectScope(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static ObjectScope fromString(String s) 
        { 
            // There are seven scopes with codes 0 to 6; "Teamwork" is compared last and returns
            // code 6.
            return (s.equals("Account"))? ObjectScope.Account : (s.equals("CurrentUser"))? ObjectScope.CurrentUser : (s.equals("Editable"))? ObjectScope.Editable : (s.equals("Explicit"))? ObjectScope.Explicit : (s.equals("ExplicitParent"))? ObjectScope.ExplicitParent : (s.equals("Trash"))? ObjectScope.Trash : (s.equals("Teamwork"))? ObjectScope.Teamwork : null; 
        }
    }

    public enum SeriesSharing
    {
        Public(0),
        Subscribed(1);
        private int code;
        private SeriesSharing(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static SeriesSharing fromString(String s) 
        { 
            // SeriesSharing has the names Public and Subscribed with the same codes 0 and 1 as
            // BookSharing, but has no Password, so fromString("Password") returns null here.
            return (s.equals("Public"))? SeriesSharing.Public : (s.equals("Subscribed"))? SeriesSharing.Subscribed : null; 
        }
    }

    public enum SoapProtocolVersion
    {
        Default(0),
        Soap11(1),
        Soap12(2);
        private int code;
        private SoapProtocolVersion(int code) {
            this.code=code;
        }
        public int getCode() { return code; }

        public static SoapProtocolVersion fromString(String s) 
        { 
            // Default has code 0 and is returned only for the exact text "Default"; a null result
            // means the name was not recognised, not that Default was chosen.
            return (s.equals("Default"))? SoapProtocolVersion.Default : (s.equals("Soap11"))? SoapProtocolVersion.Soap11 : (s.equals("Soap12"))? SoapProtocolVersion.Soap12 : null; 
        }
    }

}
