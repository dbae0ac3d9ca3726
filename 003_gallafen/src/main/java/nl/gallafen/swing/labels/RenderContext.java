/*
 * Mutable holder for the cell being rendered: the host component, selection and focus flags, and
 * row and column. configure fills it in and reset clears it, so one instance can serve cell after
 * cell; isDarkBackground reads the component's current background through ColorUtils.
 */
package nl.gallafen.swing.labels;


import javax.swing.JComponent;

import nl.gallafen.swing.ColorUtils;

public final class RenderContext 
{
    private JComponent component;
    private boolean selected;
    private boolean focused;
    private int row;
    private int column;
    
    public boolean isSelected() 
    { 
        return selected; 
    }
    
    public boolean hasFocus()
    {
        return focused;
    }
    
    public int getRow() 
    { 
        return row; 
    }
    
    public int getColumn() 
    { 
        return column; 
    }
    
    public boolean isDarkBackground()
    {
        // Needs a non-null component, so it works only after configure and before the next reset.
        return ColorUtils.isDark(component.getBackground());
    }

    /**
     * Forgets the cell that configure set, before the renderers prepare the context again.
     */
    public void reset()
    {
        this.component = null;
        this.selected = false;
        this.focused = false;
        this.row = 0;
        this.column = 0;
    }

    public void configure(JComponent component, boolean selected, boolean focused, int row, int column)
    {
        this.component = component;
        this.selected = selected;
        this.focused = focused;
        this.row = row;
        this.column = column;
    }
}
