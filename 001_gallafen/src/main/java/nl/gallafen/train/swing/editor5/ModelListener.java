package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.swing.listener.ModelAdapter;

final class ModelListener extends ModelAdapter {
    final TrainControlPanel owner;

    ModelListener(TrainControlPanel tcp) {
        owner = tcp;
    }
    
    @Override
    public void onAdded(CarFactory coll, Accessory2 ps) {
    }

    @Override
    protected void onReplaced(CarFactory campo, Accessory2 campa) {
    }
    
    @Override
    protected void onRemoved(CarFactory coll, Accessory2 ps) {
        if (owner.getObject() == ps) {
            owner.setObject(null);
        }
    }

    @Override
    protected void onSelect(CarFactory coll) {
        final Accessory2 prevObject = owner.getObject();
        if (prevObject != null) {
            // look the shown object up again by name
            final String n = prevObject.getName();
            final Accessory2 newObject = (Accessory2) coll.findByName(n);
            if (newObject != prevObject) {
                owner.setObject(newObject);
            }
        }
    }    
    
    @Override
    public void onValueChanged(CarFactory helper, Accessory2 currentEntity, ItemProperty type, Object prevValue) {
    }
    
    @Override
    protected void onPropertyChanged(CarFactory helper, Accessory2 currentEntity, ItemProperty type) {
    }
}
