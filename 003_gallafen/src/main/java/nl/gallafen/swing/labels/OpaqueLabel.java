/*
 * A JLabel that paints its own background and ignores layout, repaint and most property change
 * traffic, so setting its text, icon or colors causes no revalidation, no repaint and no events
 * other than text changes. Its colors reset to null on look-and-feel updates.
 */
package nl.gallafen.swing.labels;

import java.awt.Rectangle;

import javax.swing.JLabel;

public class OpaqueLabel extends JLabel 
{
    private static final long serialVersionUID = 7489064558223365009L;

    /**
     * Opaque so the background color fills the whole label area.
     */
    public OpaqueLabel(int halign) 
    {
        super();
        this.setOpaque(true);
        this.setHorizontalAlignment(halign);
    }

    public OpaqueLabel() 
    { 
        this(LEFT); 
    }

    /**
     * Enforces {@code null} foreground and background values.
     */
    @Override
    public void updateUI() 
    {
        // The look and feel sets colors in super.updateUI; clearing them afterwards lets the label
        // inherit its parent's foreground and background until they are set explicitly.
        super.updateUI();
        setForeground(null);
        setBackground(null);
    }

    /**
     * Validation and repaint requests are swallowed; whoever shows the label has to paint it
     * directly.
     */
    @Override
    public void invalidate() 
    { 
    }

    @Override
    public void validate() 
    { 
    }

    @Override
    public void revalidate() 
    { 
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) 
    { 
    }

    @Override
    public void repaint(Rectangle r) 
    { 
    }

    @Override
    public void repaint() 
    { 
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) 
    {
        // Text changes are still forwarded, so listeners such as the label's UI see new text;
        // other object-valued events, icon and foreground included, are dropped.
        if ("text".equals(propertyName))
        {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
    @Override
    public void firePropertyChange(String propertyName, final byte oldValue, final byte newValue) 
    { 
    }

    @Override
    public void firePropertyChange(String propertyName, final char oldValue, final char newValue) 
    { 
    }

    @Override
    public void firePropertyChange(String propertyName, final short oldValue, final short newValue) 
    { 
    }

    @Override
    public void firePropertyChange(String propertyName, final int oldValue, final int newValue) 
    { 
    }

    @Override
    public void firePropertyChange(String propertyName, final long oldValue, final long newValue) 
    { 
    }

    @Override
    public void firePropertyChange(String propertyName, final float oldValue, final float newValue) 
    { 
    }

    @Override
    public void firePropertyChange(String propertyName, final double oldValue, final double newValue) 
    { 
    }

    @Override
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) 
    { 
    }
}
