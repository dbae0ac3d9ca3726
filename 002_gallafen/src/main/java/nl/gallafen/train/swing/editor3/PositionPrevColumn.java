package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrackSide;

/**
 * The position of the trains of the block train table that face the prev side of the block;
 * the other rows show no position here.
 */
class PositionPrevColumn extends PositionNextColumn
{
    PositionPrevColumn(final TrainTablePanel owner, final String title, final String suffix)
    {
        super(owner, title, suffix);
        side = TrackSide.PREV;
    }
}
