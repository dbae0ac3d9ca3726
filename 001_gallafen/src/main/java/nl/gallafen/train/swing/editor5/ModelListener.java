/*
 * Keeps the panel's shown car in step with the car factory. A removed car stops being shown, and
 * when the factory is selected the shown car is looked up again by name. Additions, replacements
 * and value or property changes leave the panel as it is.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.swing.listener.ModelAdapter;

final class ModelListener extends ModelAdapter {
    final TrainControlPanel owner;

    ModelListener(TrainControlPanel panel) {
        owner = panel;
    }
    
    @Override
    public void onAdded(CarFactory factory, Accessory2 car) {
    }

    @Override
    protected void onReplaced(CarFactory factory, Accessory2 car) {
    }
    
    @Override
    protected void onRemoved(CarFactory factory, Accessory2 car) {
        // Compared by identity; removing any other car changes nothing.
        if (owner.getObject() == car) {
            owner.setObject(null);
        }
    }

    @Override
    protected void onSelect(CarFactory factory) {
        final Accessory2 prevObject = owner.getObject();
        if (prevObject != null) {
            // look the shown object up again by name
            final String name = prevObject.getName();
            final Accessory2 newObject = (Accessory2) factory.findByName(name);
            // Only a different instance switches the panel, to whatever findByName returned for
            // that name.
            if (newObject != prevObject) {
                owner.setObject(newObject);
            }
        }
    }    
    
    @Override
    public void onValueChanged(CarFactory factory, Accessory2 car, ItemProperty property, Object previous) {
    }
    
    @Override
    protected void onPropertyChanged(CarFactory factory, Accessory2 car, ItemProperty property) {
    }
}
