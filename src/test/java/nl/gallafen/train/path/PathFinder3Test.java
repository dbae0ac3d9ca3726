package nl.gallafen.train.path;

import static org.junit.Assert.assertFalse;

import java.util.EnumSet;

import org.junit.Test;

/**
 * A finder is made without a train too; the cost and side checks then skip the train.
 */
public class PathFinder3Test {

    @Test
    public void finderWithoutTrain() {
        assertFalse(PathFinder3.withOptions(null, EnumSet.noneOf(BlockState.class)).hasOption(BlockState.SHUNT));
    }
}
