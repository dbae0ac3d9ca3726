package nl.gallafen.swing.renderers;

import javax.swing.JLabel;

import nl.gallafen.communication.network.InterfaceInfo;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;

/**
 * Renders a communications interface by its name, with its display name as tool tip.
 */
public final class InterfaceRenderer extends LabelRenderer
{
  @Override
  public Class getType()
  {
    return InterfaceInfo.class;
  }
  
  @Override
  protected void renderValue( final Object value,
                              final JLabel label,
                              final RenderContext context,
                              final StyleTarget target
                            )
  {
    if ( value instanceof InterfaceInfo )
    {
      final InterfaceInfo info = (InterfaceInfo)value;
      label.setText( info.getName() );
      final String tip = info.getDisplayName();
      label.setToolTipText( tip == null || tip.isEmpty() ? null : tip );
      label.setIcon( null );
    }
    else
    {
      renderDefault( value, label );
    }
  }
}
