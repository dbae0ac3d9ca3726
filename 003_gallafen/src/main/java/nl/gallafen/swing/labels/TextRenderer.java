/*
 * A base for renderers that show a value's text either in both label and tool tip, left aligned,
 * or only in the tool tip with empty, centered label text; subclasses call setLabelText.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class TextRenderer extends AbstractRenderer 
{
  private final boolean withTooltip;
  
  protected TextRenderer(boolean ttip) 
  { 
      // 0 is SwingConstants.CENTER.
      super(ttip ? SwingConstants.LEFT : 0);
      withTooltip = ttip; 
  }

  protected final void setLabelText(JLabel comp, Object value) 
  {
      if (withTooltip) 
      {
          if (value != null) 
          {
              String text = value.toString();
              comp.setText(text);
              comp.setToolTipText(text);
          } 
          else 
          {
              comp.setText("");
              comp.setToolTipText(null);
          }
      } 
      else 
      {
          comp.setText("");
          comp.setToolTipText(value != null ? value.toString() : null);
      }
  }
}
