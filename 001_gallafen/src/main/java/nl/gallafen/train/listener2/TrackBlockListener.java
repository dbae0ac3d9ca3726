/*
 * Joins BlockListener and BaseListener into one type and adds nothing of its own.
 */
package nl.gallafen.train.listener2;

public abstract interface TrackBlockListener
extends BlockListener, BaseListener {
}
