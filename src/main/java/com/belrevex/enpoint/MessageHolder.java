/*
 * Resolves error messages by code, with optional format arguments and an explicit locale; the
 * servlet uses only the forms without a locale.
 */
package com.belrevex.enpoint;

import java.util.Locale;

public interface MessageHolder {
	String getMessage(String code);
	
	String getMessage(String code,Object[] args,Locale locale);
	
	 String  getMessage(String code,Object[] args);
}
