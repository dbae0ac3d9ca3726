/*
 * Table row over a locomotive. Its constructor registers an ItemChangeObserver on the locomotive,
 * and detach removes that observer again. Call detach when the row is dropped, or the locomotive
 * keeps notifying it.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.model.LayoutCar;

/**
 * Table row for a locomotive that observes the locomotive for changes.
 */
final class ItemEditorSession extends AbstractTableRow implements CarView {
    private final LocoListener observer;

    final CarTable owner;

    public ItemEditorSession(CarTable owner,
            LayoutCar locomotive, SpeedSample speedSample) {
        super(owner, locomotive, speedSample);
        this.owner = owner;
        observer = new ItemChangeObserver(this,
                owner);
        locomotive.addObserver(observer);
    }

    public LayoutCar getLocomotive() {
        return (LayoutCar) getItem();
    }

    public void detach() {
        getLocomotive().removeObserver(observer);
    }
}
