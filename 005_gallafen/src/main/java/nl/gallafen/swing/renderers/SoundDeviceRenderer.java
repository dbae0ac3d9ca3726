package nl.gallafen.swing.renderers;

import javax.swing.JLabel;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.util.Messages;

/**
 * Renders a sound device by its name, with the vendor as tool tip; the device without a name is
 * the system default.
 */
public final class SoundDeviceRenderer extends LabelRenderer
{
  private static final String DEFAULT_DEVICE_LABEL =
    "< " + Messages.getMessage( "sound.device.default" ) + " >";
  
  @Override
  public Class getType()
  {
    return SoundDevice.class;
  }
  
  @Override
  protected void renderValue( final Object value,
                              final JLabel label,
                              final RenderContext context,
                              final StyleTarget target
                            )
  {
    if ( value instanceof SoundDevice )
    {
      final SoundDevice device = (SoundDevice)value;
      final String name = device.getName();
      final String vendor = device.getVendor();
      label.setText( name.isEmpty() ? DEFAULT_DEVICE_LABEL : name );
      label.setToolTipText( vendor.isEmpty() ? null : vendor );
      label.setIcon( null );
    }
    else
    {
      renderDefault( value, label );
    }
  }
}
