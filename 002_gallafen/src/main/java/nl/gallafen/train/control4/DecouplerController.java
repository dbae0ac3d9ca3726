/*
 * Decoupler whose configuration hook passes a new DECOUPLER_TYPE value to handleDecoupler, which
 * does nothing. The superclass then processes every field change, including this one.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DecouplerType;

public final class DecouplerController extends Decoupler
{
    public DecouplerController(final String name, final String label, final DecouplerType initialState)
    {
        super(name, label, initialState);
    }

    @Override
    protected final void onFieldChanged(final ConfigField field, final Object value)
    {
        if (field == ConfigField.DECOUPLER_TYPE)
        {
            // The value is cast, so this field must carry a DecouplerType.
            handleDecoupler((DecouplerType) value);
        }
        super.onFieldChanged(field, value);
    }

    private void handleDecoupler(final DecouplerType decouplerType)
    {
        // no action needed on a type change
    }
}
