package com.brilarel.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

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

  /**
   * Applies the language saved under "languagePref" in "settings" to the context's resources and
   * the default locale, as each screen does before it inflates its layout.
   */
  public static void applySavedLanguage(Context context){
	  SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	  String myLanguage = settings.getString("languagePref", context.getResources().getString(R.string.english));
	  Locale locale = new Locale(getLanguageCode(myLanguage, context));
	  Locale.setDefault(locale);
	  Configuration config = new Configuration();
	  config.locale = locale;
	  context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
  }
}
