package com.jalnoren.bbmodule.utils;

import android.content.Context;

/**
 * 按名字取资源id
 */
public class BBResources {

	public static int getIdentifier(Context context, String name, String type) {
		// Returns 0 when this package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
