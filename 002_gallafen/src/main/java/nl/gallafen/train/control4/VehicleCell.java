/*
 * ItemCell with no added state, giving vehicle monitors a cell type of their own.
 */
package nl.gallafen.train.control4;

final class VehicleCell extends ItemCell
{
    public VehicleCell()
    {
    }
}
