/*
 * Stand-in for the operator music SDK's InitCmmInterface. No operator service is reached: the
 * environment is reported as not initialised, with a result code and its description.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

public class InitCmmInterface {

	public static Hashtable<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", "1");
		result.put("desc", "operator music service not available");
		return result;
	}
}
