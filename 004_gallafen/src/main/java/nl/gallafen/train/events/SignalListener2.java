package nl.gallafen.train.events;

import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.layout.AccessoryModuleManager;

/**
 * Accessory listener interface.
 */
public interface SignalListener2 extends BlockListener {

        /**
         * Called when the aspect of a signal changes.
         * @param manager The manager of the aspects.
         * @param accessory The accessory that changed the aspect.
         */
        void onAspectChanged(AccessoryModuleManager manager, ObservableItems accessory);

        /**
         * Called on the listener when the aspects are reset/cleared.
         * @param manager The manager of the aspects.
         * @param accessory The accessory that reset/cleared the aspect.
         */
        void onAspectReset(AccessoryModuleManager manager, ObservableItems accessory);
}
