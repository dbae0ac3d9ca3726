/*
 * A single callback for a Traction that has changed.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Traction;

public interface ProgrammingListener {

    void onTractionChanged(Traction traction);

}
