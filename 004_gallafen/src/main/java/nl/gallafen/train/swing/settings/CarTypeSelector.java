/*
 * Combo box offering every CarType value, filled and cleared to CarType.DEFAULT at construction,
 * with "car.type" as the default label.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.CarType;

public class CarTypeSelector extends ComboBase
{
    public CarTypeSelector()
    {
        this("car.type");
    }

    public CarTypeSelector(String plabel)
    {
        super(plabel, null);
        setItems(CarType.values());
        clear();
    }

    @Override
    public void clear()
    {
        setValue(CarType.DEFAULT);
    }
}
