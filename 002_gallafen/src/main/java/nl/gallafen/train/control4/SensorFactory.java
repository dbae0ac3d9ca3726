package nl.gallafen.train.control4;

import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.NamedAccessory;

public final class SensorFactory extends IntersectionManager {


    // Public constructors -------------------------------------------------------------------------

    /**
     * Constructs an instance for the specified context
     * @param context the parent context
     */
    public SensorFactory(ContextProvider context) {
        super(context);
    }


    @Override
    public InterfaceConfig create(String name, String description, ItemKind id) {
        // Every intersection created here is a NamedAccessory.
        return new NamedAccessory(name, description, id);
    }
}
