/*
 * Reads a blocks element into a list of station blocks. Each block child names a block in the
 * layout's block editor and may carry track, shuttle, pass, wait and length attributes. onStart
 * sizes the list from the count attribute and sets the per-block values back to their defaults.
 * onChildStart reads one block child, and the closing text of that child adds a StationBlock and
 * resets the values. Text in state NONE ends the element. getResult wraps the collected list in
 * StationBlocks.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

public final class BlocksHandler extends ElementHandler {

    /**
     * Entries gathered from block children; reset() is the explicit place where it is cleared.
     */
    private final ObjectList blockList;

    /**
     * Values of the block child being read; resetBlock restores them after each child, so
     * attribute defaults are 0 for the ints and true for the booleans rather than the previous
     * block's values.
     */
    private BlockFacing block;
    private int shuttle;
    private int pass;
    private boolean wait;
    private boolean length;
    private int track;

    /**
     * NONE between children, BLOCK while a block child is open.
     */
    private BlocksState state = BlocksState.NONE;

    public BlocksHandler(final ConfigContext context) {
        super(context);
        blockList = ObjectList.empty();
    }

    @Override
    public String elementName() {
        return "blocks";
    }

    @Override
    public void reset() {
        blockList.clear();
        resetBlock();
    }

    private void resetBlock() {
        block = null;
        shuttle = 0;
        pass = 0;
        wait = true;
        length = true;
        track = 0;
    }

    @Override
    public void onStart(final Attributes attributes) {
        // An absent count gives a capacity of 0.
        final int count = AttributeReader.getInt(elementName(), attributes, "count", 0);
        blockList.resetCapacity(count);
        resetBlock();
        state = BlocksState.NONE;
    }

    @Override
    @SneakyThrows
    public void onChildStart(final String tagName, final Attributes attributes) {
        // Only a "block" tag in state NONE is accepted; any other tag, or a tag nested inside an
        // open block, falls through to rejectSubtag.
        switch (state) {
            case NONE:
                if ("block".equals(tagName)) {
                    state = BlocksState.BLOCK;
                    final String blockId = AttributeReader.readRequiredName(tagName, attributes);
                    // The lookup result is cast to Block2; null means no block of that id,
                    // reported as a wrong attribute value and thrown unchecked through
                    // SneakyThrows.
                    final Block2 blockDef = (Block2) getLayout().getBlockEditor().get(blockId);
                    if (blockDef == null) {
                        throw XmlExceptions.wrongAttributeValueIn(tagName, blockId);
                    }
                    block = BlockFacing.forBlockDirection(blockDef, readSide(blockDef, tagName, attributes));
                    // Each default is the field value that resetBlock left, so a block without a
                    // track attribute gets track 0 and one without wait gets wait true.
                    track = AttributeReader.getInt(tagName, attributes, "track", track);
                    shuttle = AttributeReader.getInt(tagName, attributes, "shuttle", shuttle);
                    pass = AttributeReader.getInt(tagName, attributes, "pass", pass);
                    wait = AttributeReader.getBoolean(tagName, attributes, "wait", wait);
                    length = AttributeReader.getBoolean(tagName, attributes, "length", length);
                    break;
                }
                // falls through
            default:
                rejectSubtag(tagName);
        }
    }

    @Override
    public void onChildText(final String tagName, final CharSequence text) {
        switch (state) {
            case NONE:
                // Text for the blocks element itself ends this handler.
                endIfMatches(tagName);
                break;
            case BLOCK:
                // The closing text of a block child builds the entry from the values read at its
                // start, then resets them so the next block starts from defaults.
                blockList.add(StationBlock.create(block, track, shuttle, pass, wait, length));
                state = BlocksState.NONE;
                resetBlock();
                break;
        }
    }

    /**
     * Blocks whose direction is single always get NEXT, and any side attribute is ignored. Other
     * blocks read side, and treat absent or unset as BOTH; for example, a missing side gives NONE,
     * which is not set, which gives BOTH.
     */
    private static Direction readSide(final Block2 blockDef, final String tagName, final Attributes attributes) {
        Direction cand = Direction.NEXT;
        if (!blockDef.getDirection().isSingle()) {
            cand = AttributeReader.getEnum(tagName, attributes, "side", Direction.NONE);
            if (!cand.isSet()) {
                cand = Direction.BOTH;
            }
        }
        return cand;
    }

    /**
     * Builds a new StationBlocks on each call; getBlocks and getResult both go through here.
     */
    public StationBlocks createBlocks() {
        return StationBlocks.of(blockList.toImmutable());
    }

    public StationBlocks getBlocks() {
        return createBlocks();
    }

    @Override
    public Object getResult() {
        return getBlocks();
    }
}
