/*
 * A text view that sets the honyajire.ttf typeface, fetched through FontCache, at the end of every
 * constructor, so creation from code or from XML, with or without a default style attribute, gets
 * the same font.
 */
package vn.evvorio.kanjidictionary.myfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class fontTextView extends AppCompatTextView {
    private Context context;

    public fontTextView(Context context) {
        super(context);
        this.context = context;
        applyCustomFont(context);
    }

    public fontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyCustomFont(context);
    }

    public fontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyCustomFont(context);
    }

    /**
     * Runs after the super constructor, so this typeface replaces any set from XML attributes.
     */
    private void applyCustomFont(Context context){
        Typeface customFont = FontCache.getTypeface("honyajire.ttf", context);
        setTypeface(customFont);
    }
}
