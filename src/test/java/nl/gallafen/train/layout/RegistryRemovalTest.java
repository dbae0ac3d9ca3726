package nl.gallafen.train.layout;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.events.VehicleAdapter;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Sensor;

import org.junit.Test;

/**
 * What the layout's registries answer when an item they hold is removed.
 */
public class RegistryRemovalTest {

    /** Removing a held block answers true. */
    @Test
    public void removedBlockIsReported() {
        BlockManager blocks = (BlockManager) Layout.createEmpty().getBlocks();
        LayoutBlock block = blocks.createBlock("B1", "Block 1");
        assertTrue(blocks.addBlock(block));
        assertTrue(blocks.removeBlock(block));
    }

    /** Removing by a same-named copy tells the listeners of the block that was held. */
    @Test
    public void removalReportsTheHeldBlock() {
        BlockManager blocks = (BlockManager) Layout.createEmpty().getBlocks();
        LayoutBlock block = blocks.createBlock("B1", "Block 1");
        LayoutBlock copy = blocks.createBlock("B1", "Block 1");
        assertTrue(blocks.addBlock(block));
        final List<LayoutBlock> left = new ArrayList<>();
        blocks.addListener(new VehicleAdapter() {
            @Override
            public void onVehicleLeft(BlockController t, LayoutBlock l) { left.add(l); }
        });
        assertTrue(blocks.removeBlock(copy));
        assertSame(block, left.get(0));
    }

    /** Removing a held sensor answers true. */
    @Test
    public void removedSensorIsReported() {
        FeedbackController sensors = (FeedbackController) Layout.createEmpty().getFeedbacks();
        Sensor sensor = sensors.createFeedback("S1", "S1", FeedbackType.OCCUPANCY);
        assertTrue(sensors.addFeedback(sensor));
        assertTrue(sensors.removeFeedback(sensor));
    }
}
