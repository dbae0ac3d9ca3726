package nl.gallafen.swing.renderers;

import javax.swing.JLabel;

import nl.gallafen.communication.serial.SerialPortInfo;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;

/**
 * Renders a serial port by its display name, with its description (or path) as tool tip.
 */
public final class SerialPortRenderer extends LabelRenderer
{
  @Override
  public Class getType()
  {
    return SerialPortInfo.class;
  }
  
  @Override
  protected void renderValue( final Object value,
                              final JLabel label,
                              final RenderContext context,
                              final StyleTarget target
                            )
  {
    if ( value instanceof SerialPortInfo )
    {
      final SerialPortInfo port = (SerialPortInfo)value;
      label.setText( port.getDisplayName() );
      final String tip = port.getDescriptionOrPath();
      label.setToolTipText( tip.isEmpty() ? null : tip );
      label.setIcon( null );
    }
    else
    {
      renderDefault( value, label );
    }
  }
}
