package nl.gallafen.train.view;

import nl.gallafen.train.item.TrackGroup;

/**
 * The controller of a view that shows signals; the signal items of the view link to it as their
 * group.
 */
public interface SignalViewController extends ViewController, TrackGroup {
}
