/*
 * Fixed set of switchboard looks, each pairing a localized title with an ItemTheme palette; the
 * title doubles as display text through toString, and the palette's primary color stands for the
 * look.
 */
package nl.gallafen.train.swing;

import java.awt.Color;
import java.util.Locale;

import nl.gallafen.common.Messages;
import nl.gallafen.train.swing.board.DarkTheme;
import nl.gallafen.train.swing.board.LightTheme;
import nl.gallafen.train.swing.board.WhiteTheme;
import nl.gallafen.train.swing.render.ItemTheme;

public enum SwitchboardLook
{
    DEFAULT(new WhiteTheme()),
    CONTRAST(new LightTheme()),
    DARK(new DarkTheme());

    private final String title;
    private final ItemTheme palette;

    SwitchboardLook(ItemTheme palette)
    {
        // The message key comes from the lowercased constant name, so DARK reads
        // switchboard.look.dark; Locale.ROOT keeps the case mapping independent of the default
        // locale.
        this.title = Messages.get("switchboard.look." + name().toLowerCase(Locale.ROOT));
        this.palette = palette;
    }

    SwitchboardLook(String title, ItemTheme palette)
    {
        this.title = title;
        this.palette = palette;
    }

    /**
     * @return the look a new switchboard starts with
     */
    public static SwitchboardLook defaults()
    {
        return DEFAULT;
    }

    public String getTitle()
    {
        return title;
    }

    public ItemTheme getPalette()
    {
        return palette;
    }

    public Color getColor()
    {
        return palette.getPrimaryColor();
    }

    @Override
    public String toString()
    {
        return title;
    }
}
