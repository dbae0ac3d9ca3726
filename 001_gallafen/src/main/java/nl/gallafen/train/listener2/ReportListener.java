/*
 * Adds no members to ValueListener, so only onValueChanged needs implementing.
 */
package nl.gallafen.train.listener2;

public abstract interface ReportListener
extends ValueListener {
}
