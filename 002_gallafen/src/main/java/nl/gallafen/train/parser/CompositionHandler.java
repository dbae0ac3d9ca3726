package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.TrainItem;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Parses the {@code composition} section.
 *
 * <p>The section contains {@code locomotive}, {@code wagon} or
 * {@code item} entries. A locomotive can be marked as {@code main}.</p>
 */
public final class CompositionHandler extends ElementParser
{
	/** Parsed entries (locomotives, wagons, and items), prior to building. */
	private final ObjectList items;
	/** Optional main locomotive. */
	private LocomotiveItem mainLocomotive = null;
	/** Current child element mode while parsing one item. */
	private CompositionMode mode = CompositionMode.NONE;

	/**
	 * Creates a parser for the composition section.
	 *
	 * @param context parser context providing lookup callbacks
	 */
	public CompositionHandler(final ParserContext context)
	{
		super(context);
		// The entry list is created once and reused; begin resizes it and reset clears it.
		this.items = ObjectList.create();
	}

	@Override
	public String getElementName()
	{
		return "composition";
	}

	@Override
	public void reset()
	{
		items.clear();
		mainLocomotive = null;
	}

	@Override
	public void begin(final Attributes attributes)
	{
		final int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
		this.items.resetCapacity(count);
		// The main locomotive is cleared on every begin, so it never carries over from an earlier
		// composition.
		this.mainLocomotive = null;
		this.mode = CompositionMode.NONE;
	}

	@Override
	@SneakyThrows
	public void startChild(final String tag, final Attributes attributes)
	{
		// Direction is read for every start tag, including skipped ones, and defaults to FORWARD.
		final Direction2 dir = AttributeReader.readEnum(tag, attributes, "direction", Direction2.FORWARD);
		switch (mode) {
			case NONE:
				if ("locomotive".equals(tag)) {
					this.mode = CompositionMode.LOC;
					final String name = AttributeReader.readName(tag, attributes);
					final DecoderLocomotive locomotive = findLocomotive2(name);
					if (locomotive == null) {
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					final LocomotiveItem served = LocomotiveItem.create(locomotive, dir);
					items.add(served);
					// If several locomotives are marked main, the last one wins; if none is, the
					// main locomotive stays null.
					if (AttributeReader.readBoolean(tag, attributes, "main", false))
						mainLocomotive = served;
					break;
				}
				if ("wagon".equals(tag)) {
					this.mode = CompositionMode.WAGON;
					final String name = AttributeReader.readName(tag, attributes);
					final TrainVehicle wagon = findSignalBox(name);
					if (wagon == null) {
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					items.add(WagonPlacement.create(wagon, dir));
					break;
				}
				if ("item".equals(tag)) {
					this.mode = CompositionMode.ITEM;
					// Length is converted to centimetres from the element's unit; a missing length
					// gives 0.
					final float cmLength = readUnit(tag, attributes, LengthUnit.CM).scale(AttributeReader.readFloat(tag, attributes, "length", 0.0f));
					final boolean detected = AttributeReader.readBoolean(tag, attributes, "detected", false);
					// An explicit cabin attribute takes precedence. Otherwise control="true" gives
					// BOTH and its absence gives NONE.
					final VehicleSide cabin = AttributeReader.readEnum(tag, attributes, "cabin",
							AttributeReader.readBoolean(tag, attributes, "control", false) ? VehicleSide.BOTH : VehicleSide.NONE
					);
					items.add(TrainItem.of(dir, cmLength, detected, cabin));
					break;
				}
				// Unrecognised tags are skipped, not treated as errors.
				skipUnknown(tag);
				break;
			default:
				skipUnknown(tag);
				break;
		}
	}

	@Override
	public void endChild(final String tag, final CharSequence text)
	{
		switch (mode) {
			case NONE:
				endUnknown(tag);
				break;
			default:
				// Every item mode ends with its element, so the next sibling is matched from NONE.
				mode = CompositionMode.NONE;
		}
	}

	/**
	 * Builds the composition from the parsed entries.
	 *
	 * @return train composition model
	 */
	public Consist buildComposition()
	{
		// A new consist is built from the current entries on each call, together with the possibly
		// null main locomotive.
		return Consist.forEntries(items.toList(), mainLocomotive);
	}

	/**
	 * Builds the composition from the parsed entries.
	 *
	 * @return train composition model
	 */
	public Consist getComposition()
	{
		return buildComposition();
	}

	@Override
	public Object getResult()
	{
		return getComposition();
	}
}
