/*
 * Parses a lane permissions element into a LaneSet made of an access-forbidden flag and the list
 * of permitted lanes. Each lane child is looked up by name through the document's lane visitor,
 * which is captured in the constructor. A found lane becomes a LanePermission with its side, added
 * as the child starts. An unknown name is logged and skipped rather than stopping the parse.
 */
package nl.gallafen.train.parser;

import java.util.logging.Logger;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LanePermission;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * The <code>LanePermissionsParser</code> parses a lane permissions section.
 */
public final class LanePermissionsParser extends ElementParser
{
    /**
     * Used only to warn about lane names that cannot be found.
     */
    private static final Logger LOG = Logger.getLogger(LanePermissionsParser.class.getName());

    /**
     * Taken once from the context's document when the parser is built.
     */
    private final LaneVisitor lanes;
    private final ObjectList permissionList;
    /**
     * The default of true applies both at construction and whenever begin finds no
     * access-forbidden attribute.
     */
    private boolean accessForbidden;

    /** The parsing state of the <code>LanePermissionsParser</code>. */
    private LanePermissionState state;

    /** Constructs a <code>LanePermissionsParser</code>. */
    public LanePermissionsParser(ParserContext context)
    {
        super(context);
        this.accessForbidden = true;
        this.permissionList = ObjectList.create();
        this.state = LanePermissionState.NONE;
        this.lanes = context.getDocument().getLaneVisitor();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the name of the element to parse: <code>permissions</code>.
     * @return the element name.
     */
    @Override
    public final String getElementName()
    {
        return "permissions";
    }

    //----------------------------------------------------------------------------------------------

    /** Resets this lane permissions parser. */
    @Override
    public final void reset()
    {
        // Only the list is cleared; the flag keeps its value until begin reads it again.
        this.permissionList.clear();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Parses the attributes of the lane permissions element.
     * @param attributes the attributes to parse.
     */
    @Override
    public final void begin(Attributes attributes)
    {
        String element = getElementName();
        reset();
        // A missing attribute means access is forbidden.
        this.accessForbidden = AttributeReader.readBoolean(element, attributes, "access-forbidden",
                                                           true);
        this.state = LanePermissionState.NONE;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final void startChild(String element, Attributes attributes)
    {
        switch (this.state) {
          case NONE:
            if ("lane".equals(element)) {
                // LANE is entered even when the lane turns out to be unknown, so the child's end
                // tag still returns the state to NONE.
                this.state = LanePermissionState.LANE;

                String name = AttributeReader.readName(element, attributes);
                Turnout laneSetting = this.lanes.findLane(name);

                if (laneSetting == null) {
                    // An unknown lane only logs a warning, and the remaining lanes are still
                    // parsed.
                    LOG.warning("Lane '" + name + "' does not exist so permission is dropped.");
                } else {
                    // A missing side gives BOTH.
                    LanePermission lanePermission =
                        LanePermission.of(laneSetting, AttributeReader.readEnum(element,
                                                                                      attributes,
                                                                                      "side",
                                                                                      TrackSide.BOTH));
                    this.permissionList.add(lanePermission);
                }
            } else {
                // Children other than lane are passed through.
                passThrough(element);
            }
            break;

          default:
            passThrough(element);
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    /** Lane permission end restores the state. */
    @Override
    public final void endChild(String name, CharSequence content)
    {
        switch (this.state) {
          case NONE:
            endElement(name);
            break;

          case LANE:
            // No work is done here, because the permission was already added when the lane child
            // started.
            this.state = LanePermissionState.NONE;
            break;

          default:
            break;
        }
    }

    //----------------------------------------------------------------------------------------------

    public final LaneSet createPermissions()
    {
        // Builds a new LaneSet from a list taken from the collected permissions and the current
        // flag on each call.
        return LaneSet.of(this.permissionList.toList(), this.accessForbidden);
    }
    //----------------------------------------------------------------------------------------------

    /**
     * Returns the lane permissions.
     * @return the lane permissions.
     */
    public LaneSet getPermissions()
    {
        // Delegates to createPermissions, so each call returns a new LaneSet.
        return createPermissions();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the lane permissions as parsing result.
     * @return the lane permissions.
     */
    @Override
    public final Object getResult()
    {
        // Returns the same value as getPermissions.
        return getPermissions();
    }
}
//--------------------------------------------------------------------------------------------------
