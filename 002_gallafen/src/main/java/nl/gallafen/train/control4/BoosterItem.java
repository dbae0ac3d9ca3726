/*
 * Subtype of ItemCell for booster cells that adds no members.
 */
package nl.gallafen.train.control4;

final class BoosterItem extends ItemCell
{
}
