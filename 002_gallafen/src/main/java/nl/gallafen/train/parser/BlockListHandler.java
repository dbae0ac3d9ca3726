/*
 * Parses the blocks section as a small state machine. Each block child is looked up by name. Its
 * state, side and position attributes become a train state, which is stored on the block through
 * the context's block editor. A nested items element is passed to one reused item-list parser. The
 * mode field tracks whether parsing is between blocks, inside a block or inside its items, and the
 * two endChild callbacks step it back out.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.model.TrainPhase;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/** Parses the blocks section. */
public final class BlockListHandler extends ElementParser
{
	/** Block currently being parsed. */
	private Block2 block;
	/**
	 * Created once and reused for the items child of every block; endChild(XmlHandler) recognises
	 * it by identity to leave TRACK_ROUTE_ITEMS.
	 */
	private final ItemListHandler items;
	private final BlockEditor blockRegistry;
	private BlockListMode mode = BlockListMode.NONE;
	private Train2 layout;

	/** Creates a parser for the blocks section. */
	public BlockListHandler(final ParserContext context)
	{
		super(context);
		items = new ItemListHandler(context);
		blockRegistry = getContext().getBlockEditor();
	}

	@Override
	public String getElementName()
	{
		return "blocks";
	}

	@Override
	public void reset()
	{
		block = null;
		layout = null;
	}
	
	public void setLayout(final Train2 layout)
	{
		this.layout = layout;
	}
	/** Handle xml element start. */
	@Override
	public void begin(final Attributes attributes)
	{
		// Each blocks section starts between blocks, so only a block child is accepted first and
		// any other tag is skipped.
		block = null;
		mode = BlockListMode.NONE;
	}

	/** Handle xml element start. */
	@Override
	@SneakyThrows
	public void startChild(final String tag, final Attributes attributes)
	{
		switch (mode) {
			case NONE:
				if ("block".equals(tag)) {
					mode = BlockListMode.BLOCK;
					final String name = AttributeReader.readName(tag, attributes);
					block = findBlock2(name);
					// An unknown block name aborts parsing with an invalid-attribute error, thrown
					// past the SAX signature through SneakyThrows.
					if (block == null)
						throw XmlErrors.invalidAttribute(tag, "name", name);
					final TrainPhase state = readBlockState(tag, attributes);
					final TrackSide side = AttributeReader.readEnum(tag, attributes, "side", TrackSide.NONE);
					// A missing position defaults to NaN and is adjusted against the layout given
					// by setLayout, which reset clears.
					final float position = AttributeReader.readFloat(tag, attributes, "position", Float.NaN);
					final double corrected = TrainState.adjustedPosition(layout, position);
					// Direction.valueOf needs a Direction constant named like each TrackSide
					// value, or it throws IllegalArgumentException; both routes start empty.
					final TrainState ts = TrainState.create(layout, state, Direction.valueOf(side.name()), corrected, null, TrackRoute.EMPTY, TrackRoute.EMPTY);
					blockRegistry.setTrainBag(block, ActiveTrainSet.ofActive(ts));
					return;
				}
				break;
			case BLOCK:
				if ("items".equals(tag)) {
					mode = BlockListMode.TRACK_ROUTE_ITEMS;
					beginChild(items, attributes);
					return;
				}
				break;
			default:
				break;
		}
		skipUnknown(tag);
	}

	@Override
	public void endChild(final XmlHandler child)
	{
		if (mode == BlockListMode.TRACK_ROUTE_ITEMS && child == items) {
			mode = BlockListMode.BLOCK;
		}
		super.endChild(child);
	}
	
	/** Handle xml element end. */
	@Override
	public void endChild(final String tag, final CharSequence text)
	{
		switch (mode) {
			// Closing a block element forgets the current block and waits for the next one.
			case BLOCK:
				block = null;
				mode = BlockListMode.NONE;
				break;
			case TRACK_ROUTE_ITEMS:
				mode = BlockListMode.BLOCK;
				break;
			// In NONE the closing tag belongs to an element opened through skipUnknown, so
			// endUnknown balances it.
			case NONE:
				endUnknown(tag);
				break;
			default:
				break;
		}
	}
	/**
	 * Reads the optional {@code state} attribute.
	 *
	 * @param tag current element name for diagnostics
	 * @param attributes XML attributes
	 * @return parsed block state or {@code CONTROL} when absent
	 */
	private static TrainPhase readBlockState(final String tag, final Attributes attributes)
	{
		final var value = attributes.getValue("state");
 		// Matching is by prefix, so "reserved" gives ROUTE and "released" gives RELEASING; an
 		// absent attribute counts as CONTROL and any other text as UNKNOWN.
 		if (value == null || value.startsWith("used") || value.startsWith("control"))
			return TrainPhase.CONTROL;
		if (value.startsWith("releas"))
			return TrainPhase.RELEASING;
		if (value.startsWith("reserv"))
			return TrainPhase.ROUTE;
		return TrainPhase.UNKNOWN;
	}

	public LayoutBlockReservation buildBlock()
	{
		return null;
	}

	@Override
	public Object getResult()
	{
		return buildBlock();
	}
}
