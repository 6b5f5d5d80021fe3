/*
 * Holds one subtitle text style in which each attribute can be unset, marked by -1, null,
 * Float.MAX_VALUE or a false has-flag. inheritFrom fills only the still-unset attributes from a
 * parent style, so values already set on this style win.
 */
package unnamed;

import android.text.Layout;

public final class SubtitleStyle {
    public String id;
    public String language;
    public String linkUrl;
    public String fontFamily;
    public Layout.Alignment textAlign;
    public Layout.Alignment multiRowAlign;
    public RubyInfo ruby;
    /**
     * The colour ints need separate has-flags because every int, 0 included, is a valid colour,
     * leaving no value free to mark unset.
     */
    public int backgroundColor;
    public boolean hasBackgroundColor;
    public int fontColor;
    public boolean hasFontColor;
    /**
     * -1 marks each of these int attributes as unset.
     */
    public int fontWeight = -1;
    public int fontStyle = -1;
    public int underline = -1;
    public int lineThrough = -1;
    public int fontSizeUnit = -1;
    public float fontSize;
    public int verticalType = -1;
    public int rubyPosition = -1;
    public int combineUpright = -1;
    /**
     * Float.MAX_VALUE marks textSize as unset.
     */
    public float textSize = Float.MAX_VALUE;

    /**
     * A null parent changes nothing; each field is copied only while still unset, e.g. a child
     * fontWeight of -1 with parent 1 becomes 1, while a child 0 stays 0.
     */
    public final void inheritFrom(SubtitleStyle parent) {
        if (parent != null) {
            if (!hasBackgroundColor && parent.hasBackgroundColor) {
                backgroundColor = parent.backgroundColor;
                hasBackgroundColor = true;
            }
            if (underline == -1) {
                underline = parent.underline;
            }
            if (lineThrough == -1) {
                lineThrough = parent.lineThrough;
            }
            if (id == null) {
                String parentId = parent.id;
                if (parentId != null) {
                    id = parentId;
                }
            }
            if (fontWeight == -1) {
                fontWeight = parent.fontWeight;
            }
            if (fontStyle == -1) {
                fontStyle = parent.fontStyle;
            }
            if (rubyPosition == -1) {
                rubyPosition = parent.rubyPosition;
            }
            if (textAlign == null) {
                Layout.Alignment parentTextAlign = parent.textAlign;
                if (parentTextAlign != null) {
                    textAlign = parentTextAlign;
                }
            }
            if (multiRowAlign == null) {
                Layout.Alignment parentMultiRowAlign = parent.multiRowAlign;
                if (parentMultiRowAlign != null) {
                    multiRowAlign = parentMultiRowAlign;
                }
            }
            if (combineUpright == -1) {
                combineUpright = parent.combineUpright;
            }
            // fontSize moves with its unit because a unit of -1 is what marks the size unset;
            // copying one without the other would pair a size with the wrong unit.
            if (fontSizeUnit == -1) {
                fontSizeUnit = parent.fontSizeUnit;
                fontSize = parent.fontSize;
            }
            if (ruby == null) {
                ruby = parent.ruby;
            }
            if (fontFamily == null) {
                fontFamily = parent.fontFamily;
            }
            if (textSize == Float.MAX_VALUE) {
                textSize = parent.textSize;
            }
            if (language == null) {
                language = parent.language;
            }
            if (linkUrl == null) {
                linkUrl = parent.linkUrl;
            }
            if (!hasFontColor && parent.hasFontColor) {
                fontColor = parent.fontColor;
                hasFontColor = true;
            }
            if (verticalType == -1) {
                int parentVerticalType = parent.verticalType;
                if (parentVerticalType != -1) {
                    verticalType = parentVerticalType;
                }
            }
        }
    }
}
