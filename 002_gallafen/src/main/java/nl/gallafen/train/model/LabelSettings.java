package nl.gallafen.train.model;

import java.awt.Font;

/**
 * The settings of the labels of a layout: the font they are drawn in.
 */
public final class LabelSettings
{
    private Font labelFont;

    public LabelSettings(Font labelFont)
    {
        this.labelFont = labelFont;
    }

    public Font getLabelFont()
    {
        return labelFont;
    }

    public void setLabelFont(Font labelFont)
    {
        this.labelFont = labelFont;
    }
}
