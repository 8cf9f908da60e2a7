package com.brilarel.alarm;

import android.content.Context;

public class LanguageMapper {
  /**
   * Maps the stored display name of a language to its locale code. Any unknown name gives "".
   */
  public static String getLanguageCode(String lang, Context context){
	  if(lang.equals("English"))
	     return "en";
	  else if(lang.equals("Slovak"))
		  return "sk";
	  else if(lang.equals("Czech"))
		  return "cs";
	  else if(lang.equals("Deutsch"))
		  return "de";
	  else
		  return "";
		  
  }
}
