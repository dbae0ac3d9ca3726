/*
 * Reads a permissions element into StationAllowances: a default allowance taken from the element,
 * plus per-station exceptions. Only stations whose allowance differs from the default are stored,
 * found by name through the owner factory; the other station children are consumed and dropped.
 * The closing text of each station child returns to NONE, and text in NONE ends the element.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Allowance;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationData;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

public final class PermissionsHandler extends ElementHandler {

    /**
     * Looks up stations by id; the result is cast to StationData.
     */
    private final BaseTypedFactory owner;
    private final ObjectList stationList;

    private Allowance allowance;
    private PermissionState state;

    public PermissionsHandler(final ConfigContext context, final BaseTypedFactory owner) {
        super(context);
        this.owner = owner;
        stationList = ObjectList.empty();
    }

    @Override
    public String elementName() {
        return "permissions";
    }

    @Override
    public void reset() {
        // Reset restores the ALLOW default and empties the station list.
        allowance = Allowance.ALLOW;
        stationList.clear();
    }

    @Override
    public void onStart(final Attributes attributes) {
        final int count = AttributeReader.getInt(elementName(), attributes, "count", 0);
        // The element's allowance defaults to ALLOW when the attribute is absent.
        allowance = AttributeReader.getEnum(elementName(), attributes, "allowance", Allowance.ALLOW);
        stationList.resetCapacity(count);
        state = PermissionState.NONE;
    }

    @Override
    public void onChildStart(final String tagName, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("station".equals(tagName)) {
                    state = PermissionState.PERMISSION;
                    final Allowance stationAllowance = AttributeReader.getEnum(tagName, attributes,
                                                                                         "allowance", Allowance.ALLOW);
                    // A station with the same allowance as the default adds nothing and is skipped
                    // without reading its name, so a missing name is not reported in that case.
                    if (allowance != stationAllowance) {
                        final String stationId = AttributeReader.readRequiredName(tagName, attributes);
                        final StationAllowance station = StationAllowance.of((StationData) owner.find(stationId),
                                                                               stationAllowance);
                        // An entry is skipped when StationAllowance.of returns null.
                        if (station != null) {
                            stationList.add(station);
                        }
                    }
                    break;
                }
                // falls through
            default:
                // Tags other than station, or tags nested inside an open station, are rejected.
                rejectSubtag(tagName);
        }
    }

    @Override
    public void onChildText(final String tagName, final CharSequence text) {
        switch (state) {
            case NONE:
                endIfMatches(tagName);
                break;
            default:
                state = PermissionState.NONE;
        }
    }

    public StationAllowances createPermissions() {
        // The default allowance is stored with the exception list.
        return StationAllowances.of(allowance, stationList.toImmutable());
    }

    public StationAllowances getPermissions() {
        return createPermissions();
    }

    @Override
    public Object getResult() {
        return getPermissions();
    }
}
