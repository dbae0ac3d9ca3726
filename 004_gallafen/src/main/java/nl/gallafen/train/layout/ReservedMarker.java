/*
 * Declares no fields and no methods of its own.
 */
package nl.gallafen.train.layout;

public class ReservedMarker
{
}
