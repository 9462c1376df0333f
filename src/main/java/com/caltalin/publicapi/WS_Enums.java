/*
 * Groups eleven nested enums that pair each constant with an integer code and look a constant up
 * by its exact name. Every enum follows the same pattern: the constructor stores the code, getCode
 * returns it, and fromString compares the text with each constant name in turn. The enums share no
 * state and have no required call order. The codes run from 0 upward in declaration order, but
 * they are stored in a field rather than taken from ordinal().
 */
package com.caltalin.publicapi;

/**
 * The outer class has no fields or methods of its own, so callers name the enums through it, as in
 * WS_Enums.KnownError.
 */
public class WS_Enums {
	
	public enum BookSharing { 
		Public(0),
		Subscribed(1),
		Password(2);
		
		/**
		 * Set once per constant by the constructor. Here it matches the constant's position
		 * (Public 0, Subscribed 1, Password 2), but because getCode reads this field, reordering
		 * the constants would not change their codes.
		 */
		private int code;
		
		private BookSharing(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    /**
	     * Matching is exact and case-sensitive: "Password" gives Password, while "password" or ""
	     * gives null rather than an exception as valueOf would. A null text throws
	     * NullPointerException, because equals is called on it.
	     */
	    public static BookSharing fromString(String text) {
	    	return text.equals("Public") ? Public :
	    		text.equals("Subscribed") ? Subscribed :
	    			text.equals("Password") ? Password : null;
	    }
	}
	
	public enum BookVisibility { 
		Hidden(0),
		NonListed(1),
		Visible(2);
		
		private int code;
		
		private BookVisibility(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }

	    /**
	     * Same lookup as BookSharing: only the exact names Hidden, NonListed and Visible match,
	     * and anything else yields null.
	     */
	    public static BookVisibility fromString(String text) {
	    	return text.equals("Hidden") ? Hidden :
	    		text.equals("NonListed") ? NonListed :
	    			text.equals("Visible") ? Visible : null;
	    }
	}
	
	public enum DataParts { 
		None(0),
		Metadata(1),
		Filelist(2),
		Tasks(3),
		Readers(4),
		Parents(5),
		Children(6);
		
		private int code;
		
		private DataParts(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    /**
	     * Each constant needs its own branch here. If a new constant were added without one, it
	     * would still have a code, but fromString would return null for its name.
	     */
	    public static DataParts fromString(String text) {
	    	return text.equals("None") ? None :
	    		text.equals("Metadata") ? Metadata :
	    			text.equals("Filelist") ? Filelist :
	    				text.equals("Tasks") ? Tasks :
	    					text.equals("Readers") ? Readers :
	    						text.equals("Parents") ? Parents :
	    							text.equals("Children") ? Children : null;
	    }
	}
	
	public enum DeleteAction { 
		Trash(0),
		PermanentDelete(1),
		Undelete(2);
		
		private int code;
		
		private DeleteAction(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    public static DeleteAction fromString(String text) {
	    	return text.equals("Trash") ? Trash :
	    		text.equals("PermanentDelete") ? PermanentDelete :
	    			text.equals("Undelete") ? Undelete : null;
	    }
	}
	
	public enum HttpMethod { 
		Get(0),
		Post(1);
		
		private int code;
		
		private HttpMethod(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    /**
	     * Only the spellings "Get" and "Post" match, so an upper-case method name such as "GET"
	     * returns null.
	     */
	    public static HttpMethod fromString(String text) {
	    	return text.equals("Get") ? Get :
	    		text.equals("Post") ? Post : null;
	    }
	}
	
	public enum ImageFormat { 
		Jpeg(0),
		Png(1);
		
		private int code;
		
		private ImageFormat(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    public static ImageFormat fromString(String text) {
	    	return text.equals("Jpeg") ? Jpeg :
	    		text.equals("Png") ? Png : null;
	    }
	}
	
	/**
	 * Codes run from 0 to 14 in declaration order, so UnknownError has code 9 and is not at either
	 * end of the range.
	 */
	public enum KnownError { 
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
		
		private KnownError(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    /**
	     * An unrecognised error name falls through all fifteen comparisons to null, so it yields
	     * no KnownError at all rather than UnknownError.
	     */
	    public static KnownError fromString(String text) {
	    	return text.equals("AccountExpired") ? AccountExpired :
	    		text.equals("InvalidFormat") ? InvalidFormat :
	    			text.equals("InvalidSessionToken") ? InvalidSessionToken :
	    				text.equals("ObjectNotFound") ? ObjectNotFound :
	    					text.equals("PermissionDenied") ? PermissionDenied :
	    						text.equals("PermissionDeniedForAccountType") ? PermissionDeniedForAccountType :
	    							text.equals("QuotaExceeded") ? QuotaExceeded :
	    								text.equals("InvalidApiLogin") ? InvalidApiLogin :
	    									text.equals("ValidationFailed") ? ValidationFailed :
	    										text.equals("UnknownError") ? UnknownError :
	    											text.equals("SessionTokenUnauthenticated") ? SessionTokenUnauthenticated :
	    												text.equals("BookDeleted") ? BookDeleted :
	    													text.equals("InvalidStateForOperation") ? InvalidStateForOperation :
	    														text.equals("AuthenticationFailed") ? AuthenticationFailed :
	    															text.equals("UniquenessViolation") ? UniquenessViolation : null;
	    }
	}
	
	public enum LinkParts { 
		ShortLink(0),
		UserPart(1),
		SubDomain(2),
		PublicationUrlName(3),
		PublicationUrlId(4),
		SeriesUrlName(5),
		SeriesUrlId(6),
		Https(7),
		Fancy(8),
		Simple(9);
		
		private int code;
		
		private LinkParts(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    public static LinkParts fromString(String text) {
	    	return text.equals("ShortLink") ? ShortLink :
	    		text.equals("UserPart") ? UserPart :
	    			text.equals("SubDomain") ? SubDomain :
	    				text.equals("PublicationUrlName") ? PublicationUrlName :
	    					text.equals("PublicationUrlId") ? PublicationUrlId :
	    						text.equals("SeriesUrlName") ? SeriesUrlName :
	    							text.equals("SeriesUrlId") ? SeriesUrlId :
	    								text.equals("Https") ? Https :
	    									text.equals("Fancy") ? Fancy :
	    										text.equals("Simple") ? Simple : null;
	    }
	}
	
	/**
	 * This Trash is a separate constant from DeleteAction.Trash even though the names match, and
	 * their codes differ (5 here, 0 there).
	 */
	public enum ObjectScope { 
		Account(0),
		CurrentUser(1),
		Editable(2),
		Explicit(3),
		ExplicitParent(4),
		Trash(5),
		Teamwork(6);
		
		private int code;
		
		private ObjectScope(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    public static ObjectScope fromString(String text) {
	    	return text.equals("Account") ? Account :
	    		text.equals("CurrentUser") ? CurrentUser :
	    			text.equals("Editable") ? Editable :
	    				text.equals("Explicit") ? Explicit :
	    					text.equals("ExplicitParent") ? ExplicitParent :
	    						text.equals("Trash") ? Trash :
	    							text.equals("Teamwork") ? Teamwork : null;
	    }
	}
	
	/**
	 * Repeats BookSharing's first two names and codes but has no Password constant, so
	 * fromString("Password") returns null here.
	 */
	public enum SeriesSharing { 
		Public(0),
		Subscribed(1);
		
		private int code;
		
		private SeriesSharing(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    public static SeriesSharing fromString(String text) {
	    	return text.equals("Public") ? Public :
	    		text.equals("Subscribed") ? Subscribed : null;
	    }
	}
	
	public enum SoapProtocolVersion { 
		Default(0),
		Soap11(1),
		Soap12(2);
		
		private int code;
		
		private SoapProtocolVersion(int c) {
	      code = c;
	    }
	
	    public int getCode() { 
	    	return code; 
	    }
	    
	    /**
	     * "Default" is a real match with code 0, which callers must tell apart from the null
	     * returned for unknown text.
	     */
	    public static SoapProtocolVersion fromString(String text) {
	    	return text.equals("Default") ? Default :
	    		text.equals("Soap11") ? Soap11 :
	    			text.equals("Soap12") ? Soap12 : null;
	    }
	}
}
