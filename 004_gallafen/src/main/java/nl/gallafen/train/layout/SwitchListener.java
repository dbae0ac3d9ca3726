/*
 * Declares what a block registry provides on top of BlockController and ConfigurableRegistry. The
 * on-methods receive events about a block's entry, aspect, lock, move, enabled, powered and
 * removed state. The set-methods apply a remote layout's changes. The add, remove, addAll and
 * clear methods maintain the held blocks, and addAll replaces them and returns the refused ones.
 * Only the signatures are fixed here, so the order of calls, threading and client notification are
 * left to each implementation.
 */
package nl.gallafen.train.layout;

import java.util.Collection;
import nl.gallafen.common.ImmutableList;

public interface SwitchListener extends nl.gallafen.train.model.BlockController, nl.gallafen.train.model.ConfigurableRegistry {
    void onEntry(int event, nl.gallafen.train.model.LayoutBlock target);
    void onAspect(nl.gallafen.train.model.LayoutBlock signal, nl.gallafen.train.model.LocoWaitPeriod listener);
    void onAspectChange(nl.gallafen.train.model.LayoutBlock signal, nl.gallafen.train.model.LocationReservation aspect, nl.gallafen.train.model.ReservationListener listener);
    void onLock(nl.gallafen.train.model.LayoutBlock signal, boolean lockApplied);
    void onMove(nl.gallafen.train.model.LayoutBlock previousConfiguration, nl.gallafen.train.model.LayoutBlock newConfiguration);
    void onEnabled(nl.gallafen.train.model.LayoutBlock signal, boolean remove);
    void onPowered(nl.gallafen.train.model.LayoutBlock signal, boolean powered);
    void onRemoved(nl.gallafen.train.model.LayoutBlock signal);
    void setSignal(nl.gallafen.train.model.LayoutBlock front, nl.gallafen.train.model.SignalAspect2 existing, nl.gallafen.train.model.Direction side);

    /**
     * Setters a remote layout's change events are applied through: each sets the value on the
     * block and passes it on to the connected clients.
     */
    void setRule(nl.gallafen.train.model.LayoutBlock block, nl.gallafen.train.model.LocationReservation state, nl.gallafen.train.model.ReservationListener listener);
    void setRoute(nl.gallafen.train.model.LayoutBlock block, nl.gallafen.train.model.LocoWaitPeriod period);
    void setLocked(nl.gallafen.train.model.LayoutBlock block, boolean wired);
    boolean addBlock(nl.gallafen.train.model.LayoutBlock block);
    boolean removeBlock(nl.gallafen.train.model.LayoutBlock block);
    /**
     * Replaces the held blocks with the given ones; returns those refused.
     */
    ImmutableList addAll(Collection blocks);
    void clear();
}
