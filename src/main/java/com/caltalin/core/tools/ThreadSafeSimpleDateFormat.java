package com.caltalin.core.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A SimpleDateFormat that may be shared between threads: each thread parses with its own copy.
 * Uses the default locale and time zone.
 */
public class ThreadSafeSimpleDateFormat {

	private final ThreadLocal<SimpleDateFormat> format;
	
	public ThreadSafeSimpleDateFormat(final String pattern) {
		// SimpleDateFormat is not thread-safe, so each thread lazily builds its own instance from
		// the same pattern.
		format = new ThreadLocal<SimpleDateFormat>() {
			@Override
			protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat(pattern);
			}
		};
	}
	
	public Date parse(String source) throws ParseException {
		// Null is reported like unparsable text, as a ParseException at offset 0.
		if (source == null) throw new ParseException("null", 0);
		return format.get().parse(source);
	}
}
