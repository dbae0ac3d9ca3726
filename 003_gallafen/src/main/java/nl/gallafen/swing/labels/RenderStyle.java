/*
 * Lets renderers request a foreground, background and font for a cell.
 */
package nl.gallafen.swing.labels;

import java.awt.Color;
import java.awt.Font;

public interface RenderStyle 
{
    void setForegroundColor(Color fg);
    
    void setBackgroundColor(Color bg);
    
    void setFont(Font font);
}
