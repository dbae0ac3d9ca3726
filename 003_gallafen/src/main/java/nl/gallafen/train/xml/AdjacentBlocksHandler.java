package nl.gallafen.train.xml;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.parser.SideHandler;

import org.xml.sax.Attributes;

/**
 * Parses one side (previous or next) of a block with the side parser of the train configuration
 * reader. The side ends up in one of three modes: classic feedback-based, explicit positions, or
 * default with only speeds and side block.
 */
public final class AdjacentBlocksHandler extends ParserBridge<SideHandler> {

    /**
     * Side blocks are looked up by name in the given blocks, which create a block not read yet.
     * @param context The configuration context.
     * @param blocks The blocks of the blocks element being read.
     */
    public AdjacentBlocksHandler(ConfigContext context, BaseTypedFactory blocks) {
        super(context, parserContext -> new SideHandler(parserContext, blocks));
    }

    public void setBlock(Block2 block) {
        getParser().setBlock(block);
    }

    /**
     * Sets the entry margin of the block; NaN lets the clearance follow from the block type.
     * @param margin The margin in the default unit.
     */
    public void setMargin(float margin) {
        getParser().setDistance(margin);
    }

    /**
     * Starts a side; the caller has made this handler current.
     * @param tag The element name.
     * @param side Which side of the block this is.
     */
    public void start(String tag, Attributes attributes, Direction side) {
        open().startSide(tag, attributes, TrackSide.valueOf(side.name()));
    }

    public void setSpeeds(Speeds speeds) {
        getParser().setSpeeds(speeds);
    }

    /**
     * Builds the side read; the mode decides which fields count.
     * @return The side.
     */
    public BlockSideInfo getConnections() {
        return getParser().createSide();
    }
}
