/*
 * Opens private SharedPreferences files: a shared one named after the package, and one per user
 * named package_userid.
 */
package com.jalsatec.android.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
	
	public static SharedPreferences getPreferences(Context context){
		// The file is named after the package.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getUserPreferences(Context context,int userid){
		// The int overload converts the id to text, so user 42 and "42" share the same file.
		return getUserPreferences(context, userid+"");
	}
	
	public static SharedPreferences getUserPreferences(Context context,String userid){
		return context.getSharedPreferences(context.getPackageName()+"_"+userid, Context.MODE_PRIVATE);
	}
}
