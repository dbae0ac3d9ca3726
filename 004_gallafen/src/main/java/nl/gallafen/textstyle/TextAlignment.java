/*
 * Alignment choices whose toString gives a label from Messages. next and previous step through the
 * four edges in opposite directions and leave CENTER unchanged.
 */
package nl.gallafen.textstyle;

import nl.gallafen.common.Messages;

public enum TextAlignment
{
    CENTER(   Messages.get("text.align.center")),
    LEFT(     Messages.get("text.align.left")),
    RIGHT(    Messages.get("text.align.right")),
    TOP(      Messages.get("text.align.top")),
    BOTTOM(   Messages.get("text.align.bottom"));

    private final String label;

    private TextAlignment(String label)
    {
        this.label = label;
    }

    public TextAlignment next()
    {
        // Cycle BOTTOM, RIGHT, TOP, LEFT, back to BOTTOM; previous walks the same cycle in
        // reverse.
        switch (this)
        {
            case BOTTOM:
                return RIGHT;
            case RIGHT:
                return TOP;
            case TOP:
                return LEFT;
            case LEFT:
                return BOTTOM;
        }
        // Only CENTER reaches this line, so it maps to itself.
        return CENTER;
    }

    public TextAlignment previous()
    {
        switch (this)
        {
            case BOTTOM:
                return LEFT;
            case RIGHT:
                return BOTTOM;
            case TOP:
                return RIGHT;
            case LEFT:
                return TOP;
        }
        return CENTER;
    }

    @Override
    public String toString()
    {
        return label;
    }


}
