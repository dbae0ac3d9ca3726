/*
 * Menu toggle that, on each open, shows a new AddressPanel for the stored accessory module and
 * accessory type.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.layout.AccessoryModuleManager;
import nl.gallafen.train.model.AccessoryType;

class AddressItem extends ToggleWindow {
    final AccessoryModuleManager module;
    final AccessoryType listener;
    final TrainControlFrame owner;

    AddressItem(TrainControlFrame owner, TrainController errorSink, String key, String name, String category, AccessoryModuleManager module, AccessoryType listener) {
        super(errorSink, key, name, category);
        this.owner = owner;
        this.module = module;
        this.listener = listener;
    }
    
    
    @Override
    public void open() {
        // The layout is fetched from the owner at open time, so each panel gets the application's
        // layout as it is when the panel opens.
        showPanel(new AddressPanel(module, owner.getApplication().getLayout(), listener));
    }

}
