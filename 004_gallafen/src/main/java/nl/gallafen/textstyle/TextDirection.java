/*
 * Text directions whose toString gives a label from Messages; only HORIZONTAL counts as
 * horizontal.
 */
package nl.gallafen.textstyle;

import nl.gallafen.common.Messages;

public enum TextDirection
{
    HORIZONTAL(Messages.get("text.direction.horizontal")),
    UP(        Messages.get("text.direction.up")),
    DOWN(      Messages.get("text.direction.down"));

    private final String label;

    private TextDirection(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }

    public boolean isHorizontal()
    {
        return this == HORIZONTAL;
    }


}
