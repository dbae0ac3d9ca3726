package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.util.Messages;

public final class SoundDeviceRenderer extends AbstractRenderer
{
    private static final String DEFAULT_DEVICE_LABEL =
            "< " + Messages.getMessage("sound.device.default") + " >";
    
    @Override
    public Class getValueClass()
    {
        return SoundDevice.class;
    }
    
    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof SoundDevice)
        {
            SoundDevice device = (SoundDevice)value;
            
            String name = device.getName();
            String vendor = device.getVendor();
            
            // An empty name stands for the default device and is shown as the localized label
            // inside angle brackets. An empty vendor clears the tool tip.
            label.setText(name.isEmpty() ? DEFAULT_DEVICE_LABEL : name);
            label.setToolTipText(vendor.isEmpty() ? null : vendor);
        }
        else
        {
            setPlainText(value, label);
        }
    }
}
