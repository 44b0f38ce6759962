/*
 * Pairs each language's native display name with its code: toString gives the name, value gives
 * the code, and getByLanguageCode maps a code back to its constant.
 */
package com.cybenex.enumration;

public enum LanguageEnum {

	Chinese_Simplified("简体中文", "zh-Hans"), 
	Chinese_Traditional("中國傳統的", "zh-Hant"),  
	Dutch("Nederlands", "nl"), 
	English("English","en"), 
	French("Français","fr"), 
	German("Deutsche","de"),
	Italian("italiano", "it"), 
	Japanese("日本語", "ja"),
	Korean("한국어", "ko"), 
	Portuguese("Português","pt"), 
	Russian("русский","ru"), 
	Spanish("Español","es");
	
	String language;
	String languageCode;
	
	LanguageEnum(String language, String languageCode){
		this.language = language;
		this.languageCode = languageCode;
	}
	
	public String toString(){
		return language;
	}
	
	public String value(){
		return languageCode;
	}
	
	/**
	 * Renames the single shared constant, so every later toString returns the new name.
	 */
	public void setValue(String languageName){
		language = languageName;
	}
	
	/**
	 * Exact, case-sensitive match; an unknown or null code returns null.
	 */
	public static LanguageEnum getByLanguageCode(String languageCode) {
	    for (LanguageEnum le : LanguageEnum.values()) {
	        if (le.languageCode.equals(languageCode)) {
	            return le;
	        }
	    }
	    return null;
	}
	
}
