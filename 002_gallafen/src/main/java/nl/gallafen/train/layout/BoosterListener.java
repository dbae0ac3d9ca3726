package nl.gallafen.train.layout;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;

class BoosterListener implements nl.gallafen.train.listener.BoosterListener {

    final Booster owner;

    BoosterListener(final Booster owner) {
        this.owner = owner;
    }

    @Override
    public void onBoosterStateChanged(Accessory booster) {
        owner.notifyAttached();
    }

    @Override
    public void onBoosterLimitChanged(Accessory booster) {
        owner.notifyAttached();
    }

    @Override
    public void valueChanged(Configurable source, StateFlags key, Object value) {
        owner.notifyAttached();
    }

    @Override
    public void disposed(Configurable source) {
        // Deferred through the owner, so the unlink does not remove the listener while the
        // booster is still notifying it.
        owner.post(() -> {
            owner.detach((Accessory) source);
        });
    }

}
