/*
 * Reads block positions and reports each one to the layout's BlockListener. For each top-level
 * block tag it looks up the block and reads a BlockStatus, a side and a distance. It then builds a
 * BlockPosition against layoutBlocks and links that position to the block. A nested items tag goes
 * to a private AccessoryItemsHandler. The state field records whether parsing is between blocks,
 * inside one, or inside its items. layoutBlocks must be set through setLayoutBlocks before the
 * section is parsed, because it feeds every position.
 */
package nl.gallafen.train.parse;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockLink;
import nl.gallafen.train.model.BlockList;
import nl.gallafen.train.model.BlockListener;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.BlockStatus;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.TrackSide;

import org.xml.sax.Attributes;

/**
 * Parses a {@code <blocks>} section, passing the position read for each
 * {@code <block>} on to the context's {@link BlockListener}.
 */
public final class BlockListHandler extends SectionHandler {

    private BlockListState state = BlockListState.NONE;
    /**
     * Child handler for each block's nested items tag, created once and reused for every block.
     */
    private final AccessoryItemsHandler itemsHandler;
    /**
     * Taken from the context once in the constructor, so a listener the context returns later is
     * not seen.
     */
    private final BlockListener trackLayout;
    /**
     * The block currently being parsed.
     */
    private Block2 blocks;
    /**
     * Passed on when block positions are built.
     */
    private Label layoutBlocks;

    public BlockListHandler(HandlerContext context) {
        super(context);
        itemsHandler = new AccessoryItemsHandler(context);
        trackLayout = getContext().getBlockListener();
    }

    @Override
    public String getElementName() {
        return "blocks";
    }

    @Override
    public void reset() {
        // Unlike start, reset also drops layoutBlocks, so setLayoutBlocks must be called again
        // before the next parse.
        blocks = null;
        layoutBlocks = null;
    }

    public void setLayoutBlocks(Label layoutBlocks) {
        this.layoutBlocks = layoutBlocks;
    }

    @Override
    public void start(Attributes attributes) {
        // start leaves layoutBlocks alone, so a value set before the section begins survives into
        // it.
        blocks = null;
        state = BlockListState.NONE;
    }

    @Override
    @SneakyThrows
    public void startElement(String aElementName, Attributes attributes) {
        switch (state) {
        case NONE:
            if ("block".equals(aElementName)) {
                state = BlockListState.BLOCK;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                // A null lookup result ends the section with an invalid-name error instead of
                // linking anything.
                blocks = findBlock(name);
                if (blocks != null) {
                    BlockStatus blockState = readBlockState(aElementName, attributes);
                    TrackSide side = nl.gallafen.util.xml.AttributeReader.readEnum(aElementName, attributes, "side", TrackSide.NONE);
                    // Without a position attribute the value is NaN, and it is passed to
                    // toDistance as it is.
                    float position = nl.gallafen.util.xml.AttributeReader.readFloat(aElementName, attributes, "position", Float.NaN);
                    double distance = BlockPosition.toDistance(layoutBlocks, position);
                    BlockPosition blockPosition = BlockPosition.create(layoutBlocks, blockState, side, distance, null, ItemList.EMPTY, ItemList.EMPTY);
                    trackLayout.link(blocks, BlockLink.of(blockPosition));
                } else {
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else {
                startOther(aElementName);
            }
            break;
        case BLOCK:
            // items is delegated only directly inside a block; anywhere else it is handled as an
            // unknown tag.
            if ("items".equals(aElementName)) {
                state = BlockListState.TRACK_ROUTE_ITEMS;
                startChild(itemsHandler, attributes);
            } else {
                startOther(aElementName);
            }
            break;
        default:
            startOther(aElementName);
            break;
        }
    }

    @Override
    public void endChild(nl.gallafen.train.parse.ElementHandler aChild) {
        // The items child ends through endChild, so this is where state returns to BLOCK; the
        // identity check leaves other children alone.
        if (state == BlockListState.TRACK_ROUTE_ITEMS && aChild == itemsHandler) {
            state = BlockListState.BLOCK;
        }
        super.endChild(aChild);
    }

    @Override
    public void endElement(String aElementName, CharSequence value) {
        switch (state) {
        case NONE:
            endOther(aElementName);
            break;
        case BLOCK:
            // The current block is forgotten on its end tag, so the next block tag starts from
            // null.
            blocks = null;
            state = BlockListState.NONE;
            break;
        case TRACK_ROUTE_ITEMS:
            state = BlockListState.BLOCK;
            break;
        default:
            break;
        }
    }

    /**
     * Matches case-sensitive prefixes of the state attribute: missing, "used…" or "control…" gives
     * CONTROL, "releas…" gives RELEASING, "reserv…" gives ROUTE, and anything else gives UNKNOWN;
     * for example "reserved" maps to ROUTE and "Used" to UNKNOWN.
     */
    private static BlockStatus readBlockState(String aElementName, Attributes attributes) {
        String blockState = attributes.getValue("state");
        if (blockState == null || blockState.startsWith("used") || blockState.startsWith("control")) {
            return BlockStatus.CONTROL;
        } else if (blockState.startsWith("releas")) {
            return BlockStatus.RELEASING;
        } else if (blockState.startsWith("reserv")) {
            return BlockStatus.ROUTE;
        }
        return BlockStatus.UNKNOWN;
    }

    public BlockList getBlockList() {
        return null;
    }

    @Override
    public Object getResult() {
        return getBlockList();
    }
}
