package nl.gallafen.swing.labels;

import java.awt.Color;

import javax.swing.JComponent;

public interface Renderer 
{
    /**
     * Shared font colors for renderers. LIGHT_BLUE is the variant for dark backgrounds.
     */
    Color GRAY = Color.GRAY;
    Color DARK_GRAY = new Color(96, 96, 96);
    Color NAVY = new Color(0,0,128);
    Color LIGHT_BLUE = new Color(160, 192, 224);

    /**
     * Returns the type of the values rendered by this renderer.
     */
    Class getValueClass();
    
    /**
     * Renders the given value into a component suitable for showing in a cell.
     * 
     * @param value The value to render.
     * @param context The context (selection, location)
     * @param style The value style (font, color)
     * @return A component representing the value.
     */
    JComponent render(Object value, RenderContext context, RenderStyle style);
}
