package nl.gallafen.train.layout;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import nl.gallafen.train.control4.TurnoutImpl;

public class GroupTileTest {

    @Test
    public void connectShowsTheLaneOfTheNewReference() {
        final GroupTile tile = new GroupTile();
        final TurnoutImpl first = new TurnoutImpl("L1", "L1");
        final TurnoutImpl second = new TurnoutImpl("L2", "L2");
        tile.setComponent(null, first);
        tile.connect(new LaneRefImpl(null));
        assertSame(first, tile.getOccupant());
        tile.connect(new LaneRefImpl(second));
        assertSame(second, tile.getOccupant());
    }
}
