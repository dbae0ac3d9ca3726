/*
 * Adds no members to BaseListener; it only gives the listener its own type.
 */
package nl.gallafen.train.listener2;

public abstract interface ReportEventListener
extends BaseListener
{
}
