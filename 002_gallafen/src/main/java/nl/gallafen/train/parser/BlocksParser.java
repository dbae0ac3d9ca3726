/*
 * Parses a blocks element into a StationBlocks result. begin reads an optional count as a capacity
 * hint and clears the per-block values. Each block child resolves its block by name, failing on an
 * unknown name, derives its facing from the side attribute, and reads its track, shuttle, pass,
 * wait and length attributes. When that child closes, endChild turns the stored values into a
 * StationBlock, appends it and clears the values again. getResult builds a fresh StationBlocks
 * from the collected list on every call.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * The <code>BlocksParser</code> parses a blocks section.
 */
public final class BlocksParser extends ElementParser
{
    /**
     * StationBlock entries collected from the block children; reset clears them, while begin only
     * calls resetCapacity on the list.
     */
    private final ObjectList blocks;
    /**
     * Values for the block currently open; startChild sets them and endChild consumes them.
     */
    private BlockFacing block;
    private int shuttle;
    private int pass;
    private boolean wait;
    private boolean length;
    private int track;

    /** The parsing state of the <code>BlocksParser</code>. See {@link BlockState}. */
    private BlockState state;

    public BlocksParser(ParserContext context)
    {
        super(context);

        this.blocks = ObjectList.create();
        // Starting in NONE lets the first block child be recognised.
        this.state = BlockState.NONE;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the name of the blocks element: <code>blocks</code>.
     * @return the element name.
     */
    @Override
    public final String getElementName()
    {
        return "blocks";
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final void reset()
    {
        this.blocks.clear();
        // Clears the collected blocks first, then the per-block values.
        resetState();
    }

    //----------------------------------------------------------------------------------------------

    private void resetState()
    {
        this.block = null;
        this.shuttle = 0;
        this.pass = 0;
        // wait and length default to true and the numeric values to 0 when a block omits those
        // attributes.
        this.wait = true;
        this.length = true;
        this.track = 0;
    }

    //----------------------------------------------------------------------------------------------

    /** Handles the attributes of the blocks element. */
    @Override
    public final void begin(Attributes attributes)
    {
        // A missing count gives 0; the value only sizes the list, so the number of block children
        // need not match it.
        int blockCount = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        this.blocks.resetCapacity(blockCount);
        // Clearing the values and the state lets a reused parser start fresh at each blocks
        // element.
        resetState();
        this.state = BlockState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    @SneakyThrows
    public final void startChild(String element, Attributes attributes)
    {
        // Only NONE recognises a block child; anything opened while a block is open is passed
        // through.
        switch (this.state) {
          case NONE:
            if ("block".equals(element)) {
                this.state = BlockState.BLOCK;

                String name = AttributeReader.readName(element, attributes);
                Block2 block2 = findBlock2(name);

                if (block2 == null) {
                    // Hidden by SneakyThrows, so the exception leaves startChild without being
                    // declared.
                    throw XmlErrors.unknownBlock(element, name);
                } else {
                    // The facing combines the block with the side from sideFor, which ignores the
                    // side attribute on single-direction blocks.
                    this.block = BlockFacing.forBlockDirection(block2, sideFor(block2, element, attributes));

                    // Each default is the field's current value, which resetState has just set to
                    // 0 or true, so values never carry over from the previous block.
                    this.track = AttributeReader.readInt(element, attributes, "track", this.track);
                    this.shuttle =
                        AttributeReader.readInt(element, attributes, "shuttle", this.shuttle);
                    this.pass = AttributeReader.readInt(element, attributes, "pass", this.pass);
                    this.wait = AttributeReader.readBoolean(element, attributes, "wait", this.wait);
                    this.length =
                        AttributeReader.readBoolean(element, attributes, "length", this.length);
                }
            } else {
                // Children other than block are handed to passThrough and leave the state at NONE.
                passThrough(element);
            }
            break;

          default:
            passThrough(element);
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * End the parsing of the <code>block</code> element.
     */
    @Override
    public final void endChild(String element, CharSequence content)
    {
        switch (this.state) {
          case NONE:
            // With no block open, the ending element goes to endElement.
            endElement(element);
            break;

          case BLOCK:
            // Closing the open block records it with the values read when it started.
            this.blocks.add(StationBlock.create(this.block, this.track, this.shuttle, this.pass,
                                                this.wait, this.length));
            this.state = BlockState.NONE;
            // Clearing here gives the next block the defaults 0, true and true again.
            resetState();
            break;

          default:
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    private static TrackSide sideFor(Block2 block, String element, Attributes attributes)
    {
        // A single-direction block always gets NEXT. Otherwise the side attribute is read with
        // NONE as its default, and any value for which isSpecific is false becomes BOTH, so a
        // missing side yields BOTH when NONE is not specific.
        TrackSide side;

        if (block.getDirection().isSingle()) {
            side = TrackSide.NEXT;
        } else {
            TrackSide sideSetting = TrackSide.NONE;
            sideSetting = AttributeReader.readEnum(element, attributes, "side", sideSetting);

            side = sideSetting.isSpecific() ? sideSetting : TrackSide.BOTH;
        }

        return side;
    }

    //----------------------------------------------------------------------------------------------

    public final StationBlocks createBlocks()
    {
        // Builds a new StationBlocks from a list taken from the collected blocks on each call.
        return StationBlocks.of(this.blocks.toList());
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Get the parsed blocks.
     * @return the blocks.
     */
    public final StationBlocks getBlocks()
    {
        // Delegates to createBlocks, so each call returns a new object.
        return createBlocks();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the blocks as parsing result.
     * @return the blocks.
     */
    @Override
    public final Object getResult()
    {
        // Same object kind as getBlocks, a new StationBlocks per call.
        return getBlocks();
    }
}
//--------------------------------------------------------------------------------------------------
