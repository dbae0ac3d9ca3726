/*
 * Builds a Composition from a train's ordered vehicle list. Locomotive and wagon tags are resolved
 * by name through findLocomotive and findWagon. Plain item tags are built from their length,
 * detection and cabin attributes. Each tag becomes one entry in items, in document order. The
 * state field marks an open entry so that nested tags go to startOther, and getComposition
 * combines the entries with the locomotive flagged as main, or with null when none is.
 */
package nl.gallafen.train.parse;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Composition;
import nl.gallafen.train.model.CabinMode;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LocomotiveDef;
import nl.gallafen.train.model.WagonDef;
import nl.gallafen.train.model.items.LocomotiveItem;
import nl.gallafen.train.model.items.TrainItem;
import nl.gallafen.train.model.items.WagonItem;

import org.xml.sax.Attributes;

/**
 * Parses a {@code <composition>} section: an ordered list of
 * {@code <locomotive>}, {@code <wagon>} and plain {@code <item>} entries, one
 * locomotive of which may be marked as the main one.
 */
public final class CompositionHandler extends SectionHandler {

    /**
     * Entries in document order; start sizes it from count and reset clears it.
     */
    private final nl.gallafen.util.ObjectList items = nl.gallafen.util.ObjectList.create();
    /**
     * Stays null unless a locomotive has main="true"; when several do, the last one read wins
     * because each overwrites it.
     */
    private LocomotiveItem mainLocomotive = null;
    private CompositionState state = CompositionState.NONE;

    public CompositionHandler(HandlerContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "composition";
    }

    @Override
    public void reset() {
        items.clear();
        mainLocomotive = null;
    }

    @Override
    public void start(Attributes attributes) {
        int initialCapacity = nl.gallafen.util.xml.AttributeReader.readInt(getElementName(), attributes, "count", 0);
        items.resetCapacity(initialCapacity);
        // Clearing here keeps the main locomotive of an earlier composition from carrying over
        // when reset was not called.
        mainLocomotive = null;
        state = CompositionState.NONE;
    }

    @Override
    @SneakyThrows
    public void startElement(String aElementName, Attributes attributes) {
        // Read for every start tag, unknown ones included, and used as the driving direction of
        // whichever entry the tag creates; FORWARD when absent.
        Direction drivingDirection = nl.gallafen.util.xml.AttributeReader.readEnum(aElementName, attributes, "direction", Direction.FORWARD);
        switch (state) {
        case NONE:
            if ("locomotive".equals(aElementName)) {
                state = CompositionState.LOC;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                LocomotiveDef locomotive = findLocomotive(name);
                if (locomotive != null) {
                    LocomotiveItem locomotiveItem = LocomotiveItem.create(locomotive, drivingDirection);
                    items.add(locomotiveItem);
                    // main is checked only after the item is added, so the main locomotive is
                    // always also one of the entries.
                    if (nl.gallafen.util.xml.AttributeReader.readBoolean(aElementName, attributes, "main", false)) {
                        mainLocomotive = locomotiveItem;
                    }
                } else {
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("wagon".equals(aElementName)) {
                state = CompositionState.WAGON;
                String name = nl.gallafen.util.xml.AttributeReader.readName(aElementName, attributes);
                WagonDef wagon = findWagon(name);
                if (wagon != null) {
                    items.add(WagonItem.create(wagon, drivingDirection));
                } else {
                    throw nl.gallafen.common.geom.XmlErrors.invalidValue(aElementName, "name", name);
                }
            } else if ("item".equals(aElementName)) {
                state = CompositionState.ITEM;
                // The length is read in the unit that readLengthUnit returns, LengthUnit.DEFAULT
                // when absent, and converted before storing; a missing length gives 0.
                nl.gallafen.util.LengthUnit unit = readLengthUnit(aElementName, attributes, nl.gallafen.util.LengthUnit.DEFAULT);
                float itemLength = unit.convert(nl.gallafen.util.xml.AttributeReader.readFloat(aElementName, attributes, "length", 0f));
                boolean sensor = nl.gallafen.util.xml.AttributeReader.readBoolean(aElementName, attributes, "detected", false);
                // "control" only sets the default used when "cabin" is absent.
                CabinMode defaultCabinMode = nl.gallafen.util.xml.AttributeReader.readBoolean(aElementName, attributes, "control", false)
                        ? CabinMode.BOTH : CabinMode.NONE;
                // For example control="true" with no cabin attribute gives BOTH, and neither
                // attribute gives NONE.
                CabinMode cabinMode = nl.gallafen.util.xml.AttributeReader.readEnum(aElementName, attributes, "cabin", defaultCabinMode);
                items.add(TrainItem.create(drivingDirection, itemLength, sensor, cabinMode));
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
    public void endElement(String aElementName, CharSequence value) {
        switch (state) {
        case NONE:
            endOther(aElementName);
            break;
        default:
            // Any end tag while an entry is open closes it and returns to NONE for the next entry.
            state = CompositionState.NONE;
            break;
        }
    }

    public Composition getComposition() {
        // Entries are read through toList at call time, so a call before the section ends sees
        // only the entries read so far.
        return Composition.create(items.toList(), mainLocomotive);
    }

    public Composition getCompositionCopy() {
        return getComposition();
    }

    @Override
    public Object getResult() {
        return getCompositionCopy();
    }
}
