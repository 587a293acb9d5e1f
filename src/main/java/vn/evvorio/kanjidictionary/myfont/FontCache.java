/*
 * Looks up the static map first and reads the asset only on a miss. Later calls for the same name
 * ignore the context they pass.
 */
package vn.evvorio.kanjidictionary.myfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets, each made once per name.
 */
public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            // Entries are stored under the exact name given and are never removed.
            fontCache.put(fontname, typeface);
        }
        return typeface;
    }
}
