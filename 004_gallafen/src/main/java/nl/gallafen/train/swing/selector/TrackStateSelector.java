/*
 * Combo box listing the states of one RelayType, drawn by a SignalRenderer that also holds the
 * current type. setTrack and setTrackState change the type and reload its states with the first
 * selected.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.swing.renderer.SignalRenderer;

/**
 * Track signal state selector.
 *
 */
public class TrackStateSelector extends ComboBase {
    private final SignalRenderer model;

    public TrackStateSelector(String key) {
        super(key, null);
        this.model = new SignalRenderer();
        setItemsSelectingIndex(model.getSignal().getStates(), 0);

        setRenderer(model);
    }

    public void setTrack(TrackSection track) {
        setTrackState(track!=null ? track.getSignal() : RelayType.NONE);
    }

    public void setTrackState(RelayType type) {
        // Reloads only when the type actually changes, so repeating the same type keeps the
        // current selection.
        if (this.model.getSignal() != type) {
            this.model.setSignal(type);
            setItemsSelectingIndex(type.getStates(), 0);
        }
    }

    @Override
    public void selectDefault() {
        ImmutableList states = model.getSignal().getStates();
        // With no states to choose from, SignalState.NONE is set instead of an item.
        setValue(states.isEmpty() ? SignalState.NONE : (SignalState)states.get(0));
    }
}
