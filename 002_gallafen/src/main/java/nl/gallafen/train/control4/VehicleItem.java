/*
 * Subtype of ItemCell for vehicle cells that adds no members.
 */
package nl.gallafen.train.control4;

final class VehicleItem extends ItemCell
{
}
