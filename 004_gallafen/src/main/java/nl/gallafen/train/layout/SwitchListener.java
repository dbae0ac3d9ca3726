package nl.gallafen.train.layout;

/**
 * Callbacks for switch and block item events, combined with block control.
 */
public interface SwitchListener extends nl.gallafen.train.model.BlockController, nl.gallafen.train.model.ConfigurableRegistry {
    void onEntry(int event, nl.gallafen.train.model.Item target);
    void onAspect(nl.gallafen.train.model.Item signal, nl.gallafen.train.model.WaitingPeriod listener);
    void onAspectChange(nl.gallafen.train.model.Item signal, nl.gallafen.train.model.LocationReservation aspect, nl.gallafen.train.model.ReservationListener listener);
    void onLock(nl.gallafen.train.model.Item signal, boolean lockApplied);
    void onMove(nl.gallafen.train.model.Item previousConfiguration, nl.gallafen.train.model.Item newConfiguration);
    void onEnabled(nl.gallafen.train.model.Item signal, boolean remove);
    void onPowered(nl.gallafen.train.model.Item signal, boolean powered);
    void onRemoved(nl.gallafen.train.model.Item signal);
}
