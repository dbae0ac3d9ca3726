package nl.gallafen.train.events;

import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.layout.AccessoryModuleManager;

/**
 * Accessory listener interface.
 */
public interface SignalListener2 extends BlockListener {

        /**
         * Called when the aspect of a signal changes.
         * @param t The manager of the aspects.
         * @param a The accessory that changed the aspect.
         */
        void onAspectChanged(AccessoryModuleManager t, ObservableItems a);

        /**
         * Called on the listener when the aspects are reset/cleared.
         * @param t The manager of the aspects.
         * @param a The accessory that reset/cleared the aspect.
         */
        void onAspectReset(AccessoryModuleManager t, ObservableItems a);
}
