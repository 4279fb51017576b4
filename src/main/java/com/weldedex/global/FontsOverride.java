/*
 * setDefaultFont loads a font from the assets and passes it to replaceFont. replaceFont looks up a
 * Typeface field by its name through reflection and overwrites it, so later reads of that field,
 * such as Typeface.MONOSPACE, get the asset font.
 */
package com.weldedex.global;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts (such as MONOSPACE) with a font from the assets.
 */
public final class FontsOverride {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName,
			String fontAssetName) {
		final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		replaceFont(staticTypefaceFieldName, regular);
	}

	protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
		try {
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			// The null target works only for a static field. A missing name or denied access is
			// just printed, and the old font stays.
			staticField.set(null, newTypeface);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
