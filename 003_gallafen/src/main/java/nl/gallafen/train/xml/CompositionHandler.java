package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.TrainItem;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Reads the "composition" element of a train: its "locomotive", "wagon" and "item" entries in
 * order; one locomotive may be marked as the main one.
 */
public final class CompositionHandler extends ElementHandler {

	private final ObjectList items = ObjectList.create();
	private LocomotiveItem mainLocomotive;
	private CompositionMode mode = CompositionMode.NONE;

	public CompositionHandler(final ConfigContext context) {
		super(context);
	}

	@Override
	public String elementName() {
		return "composition";
	}

	@Override
	public void reset() {
		items.clear();
		mainLocomotive = null;
	}

	@Override
	public void onStart(final Attributes attributes) {
		final int count = AttributeReader.getInt(elementName(), attributes, "count", 0);
		items.resetCapacity(count);
		mainLocomotive = null;
		mode = CompositionMode.NONE;
	}

	@Override
	@SneakyThrows
	public void onChildStart(final String tag, final Attributes attributes) {
		final Direction2 dir = AttributeReader.getEnum(tag, attributes, "direction", Direction2.FORWARD);
		switch (mode) {
		case NONE:
			if ("locomotive".equals(tag)) {
				mode = CompositionMode.LOC;
				final String name = AttributeReader.readName(tag, attributes);
				final DecoderLocomotive locomotive = (DecoderLocomotive) getLayout().getLocomotiveFactory().get(name);
				if (locomotive == null) {
					throw XmlExceptions.wrongAttributeValue(tag, "name", name);
				}
				final LocomotiveItem item = LocomotiveItem.create(locomotive, dir);
				items.add(item);
				// With several locomotives marked main, the last one wins.
				if (AttributeReader.getBoolean(tag, attributes, "main", false)) {
					mainLocomotive = item;
				}
			} else if ("wagon".equals(tag)) {
				mode = CompositionMode.WAGON;
				final String name = AttributeReader.readName(tag, attributes);
				final TrainVehicle wagon = (TrainVehicle) getLayout().getWagonFactory().get(name);
				if (wagon == null) {
					throw XmlExceptions.wrongAttributeValue(tag, "name", name);
				}
				items.add(WagonPlacement.create(wagon, dir));
			} else if ("item".equals(tag)) {
				mode = CompositionMode.ITEM;
				// The length is stored in centimetres; a missing length gives 0.
				final float length = readUnit(tag, attributes, LengthUnit.CM).scale(AttributeReader.getFloat(tag, attributes, "length", 0f));
				final boolean detected = AttributeReader.getBoolean(tag, attributes, "detected", false);
				// Without a "cabin" attribute, control="true" gives cabins at both ends.
				final VehicleSide cabin = AttributeReader.getEnum(tag, attributes, "cabin",
						AttributeReader.getBoolean(tag, attributes, "control", false) ? VehicleSide.BOTH : VehicleSide.NONE);
				items.add(TrainItem.of(dir, length, detected, cabin));
			} else {
				rejectSubtag(tag);
			}
			break;
		default:
			rejectSubtag(tag);
			break;
		}
	}

	@Override
	public void onChildText(final String tag, final CharSequence text) {
		switch (mode) {
		case NONE:
			endIfMatches(tag);
			break;
		default:
			mode = CompositionMode.NONE;
			break;
		}
	}

	public Consist buildComposition() {
		return Consist.forEntries(items.toList(), mainLocomotive);
	}

	public Consist getComposition() {
		return buildComposition();
	}

	@Override
	public Object getResult() {
		return getComposition();
	}
}
