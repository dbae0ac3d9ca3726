/*
 * Parses a station permissions element into StationAllowances. The result holds a default
 * allowance for the section plus the stations that override it. begin reads the section default,
 * which is ALLOW when absent. Each station child with a different allowance is resolved by name
 * through the caller-supplied cache and recorded. Stations whose allowance equals the default are
 * not stored, because the default already covers them.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.Allowance;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * The <code>StationPermissionsParser</code> parses the stations allowance configuration.
 */
public final class StationPermissionsParser extends ElementParser
{
    /**
     * Supplied by the caller and used to turn station names into StationData objects.
     */
    private final ItemCache stations;
    /**
     * The section-wide default allowance, which every recorded station differs from.
     */
    private Allowance allowance;
    /**
     * The station allowances that override the section default.
     */
    private final ObjectList permissions;

    /** The parsing state of the <code>StationPermissionsParser</code>. */
    private PermissionState permissionState;

    //----------------------------------------------------------------------------------------------

    public StationPermissionsParser(ParserContext context, ItemCache stations)
    {
        // permissionState is first assigned in begin, so begin must run before any child is
        // handled.
        super(context);
        this.stations = stations;
        this.permissions = ObjectList.create();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the name of the permissions element: <code>permissions</code>.
     * @return the element name.
     */
    @Override
    public final String getElementName()
    {
        return "permissions";
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final void reset()
    {
        // reset sets the default to ALLOW and drops any recorded overrides.
        this.allowance = Allowance.ALLOW;
        this.permissions.clear();
    }

    //----------------------------------------------------------------------------------------------

    /** Handles the attributes of the permissions element. */
    @Override
    public final void begin(Attributes attributes)
    {
        // A missing count gives 0; it only sizes the list.
        int stationCount = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        // A missing allowance attribute makes ALLOW the section default.
        this.allowance = AttributeReader.readEnum(getElementName(), attributes, "allowance",
                                                             Allowance.ALLOW);
        this.permissions.resetCapacity(stationCount);
        this.permissionState = PermissionState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final void startChild(String element, Attributes attributes)
    {
        switch (this.permissionState) {
          case NONE:
            if ("station".equals(element)) {
                this.permissionState = PermissionState.PERMISSION;

                // A station without an allowance attribute also counts as ALLOW, so under an ALLOW
                // section it is not recorded.
                Allowance sectionAllowance =
                    AttributeReader.readEnum(element, attributes, "allowance", Allowance.ALLOW);

                // Only entries that differ from the section default are stored.
                if (this.allowance != sectionAllowance) {
                    String name = AttributeReader.readName(element, attributes);
                    StationAllowance permission =
                        StationAllowance.of((StationData)this.stations.lookup(name), sectionAllowance);

                    if (permission != null) {
                        this.permissions.add(permission);
                    }
                }
            } else {
                // Children other than station leave the state at NONE.
                passThrough(element);
            }
            break;

          default:
            passThrough(element);
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /** Listens for the end of the <code>station</code> element. */
    @Override
    public final void endChild(String name, CharSequence content)
    {
        switch (this.permissionState) {
          case NONE:
            endElement(name);
            break;

          default:
            // Any end tag while a station is open returns to NONE.
            this.permissionState = PermissionState.NONE;
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    public final StationAllowances createPermissions()
    {
        // Builds new StationAllowances from the section default and a list taken from the
        // overrides on each call.
        return StationAllowances.of(this.allowance, this.permissions.toList());
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets the parsed station permissions.
     * @return the station permissions configuration.
     */
    public final StationAllowances getPermissions()
    {
        // Delegates to createPermissions, so each call returns a new object.
        return createPermissions();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the station permissions as parsing result.
     * @return the station permissions configuration.
     */
    @Override
    public final Object getResult()
    {
        // Returns the same value as getPermissions.
        return getPermissions();
    }
}
//--------------------------------------------------------------------------------------------------
