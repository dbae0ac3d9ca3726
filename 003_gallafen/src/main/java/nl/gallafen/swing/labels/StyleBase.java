/*
 * Stores the colors and font that renderers request, with getters for the code that applies them,
 * plus a default border. Nothing here clears the values, so each stays until it is set again; null
 * means none was requested.
 */
package nl.gallafen.swing.labels;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class StyleBase implements RenderStyle 
{
    /**
     * One pixel of empty space on every side, shared by all instances; subclasses may override
     * getBorder.
     */
    private static final Border DEFAULT_BORDER = new EmptyBorder(1, 1, 1, 1);
    
    private Color foreground;
    private Color background;
    private Font font;
    
    protected Border getBorder()
    {
        return DEFAULT_BORDER;
    }
    
    public final Color getForegroundColor()
    {
        return foreground;
    }
    
    @Override
    public final void setForegroundColor(Color fg) 
    {
        this.foreground = fg;
    }
    
    public final Color getBackgroundColor()
    {
        return background;
    }
    
    @Override
    public final void setBackgroundColor(Color bg) 
    { 
        this.background = bg;
    }
    
    public final Font getFont()
    {
        return font;
    }
    
    @Override
    public final void setFont(Font font) 
    { 
        this.font = font; 
    }
}
