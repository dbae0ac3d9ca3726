/*
 * Shows address-group integers in a combo box as centered text. A positive value shows its own
 * number, zero shows the selector's "none" label and a negative value shows its "default" label.
 * Any value that is not an Integer goes to the base renderer unchanged.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

class AddressGroupRenderer extends LabelRenderer
{
    private static final long serialVersionUID = -8304604797900817461L;
    final AddressGroupSelector owner;

    AddressGroupRenderer(AddressGroupSelector owner)
    {
        this.owner = owner;
    }
    
    @Override
    protected void renderValue(Object pvalue, JLabel plabel, RenderContext pcontext,
            StyleTarget ptarget)
    {
        plabel.setHorizontalAlignment(SwingConstants.CENTER);
        if (pvalue instanceof Integer)
        {
            Integer intValue = (Integer)pvalue;
            int intval = intValue.intValue();
            // For example, 16 renders as "16", 0 renders as noneLabel, and -1 (the selector's
            // unset value) renders as defaultLabel.
            if (intval > 0)
            {
                renderDefault(intValue.toString(), plabel);
            }
            else if (intval == 0)
            {
                renderDefault(AddressGroupSelector.noneLabel, plabel);
            }
            else
            {
                renderDefault(AddressGroupSelector.defaultLabel, plabel);
            }
        }
        else
        {
            renderDefault(pvalue, plabel);
        }
    }

    public Class getType()
    {
        return Integer.class;
    }
}
