/*
 * Called when work finishes, with its result and a coupled flag.
 */
package nl.gallafen.train.model;

public interface FinishListener {

void finished(Refreshable result, boolean coupled);

}
