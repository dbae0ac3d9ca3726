/*
 * A single callback delivering three int counts for a Track.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.control.Track;

public abstract interface CountListener
extends Listener {
    void onCounted(Track t, int f, int r, int all);
}
