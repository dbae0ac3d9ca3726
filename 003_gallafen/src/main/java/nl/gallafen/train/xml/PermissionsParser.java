package nl.gallafen.train.xml;

import java.util.logging.Logger;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LanePermission;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.PermissionSet;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * XML parser for a set of permissions.
 */
public final class PermissionsParser extends ElementHandler
{
	/** Logger for this class. */
	private static final Logger LOG = Logger.getLogger(PermissionsParser.class.getName());

	/** The lanes where permissions are set. */
	private final LaneVisitor laneRegistry;
	/** The permissions on lanes. */
	private final ObjectList permissions;
	/** The default access settings. */
	private boolean accessForbidden = true;
	/** The state of the parser. */
	private PermissionsState state = PermissionsState.NONE;

	/**
	 * Creates a new {@code PermissionsParser} for reading from XML.
	 * @param context The {@code ConfigContext} to set data on.
	 */
	public PermissionsParser(final ConfigContext context)
	{
		// Parses a permissions element into lane permissions plus a default access flag.
		super(context);
		this.permissions = ObjectList.empty();
		// Lanes must already be registered when this parser is built and used, since names are
		// only looked up here and never created.
		this.laneRegistry = context.getLayout().getLaneVisitor();
	}

	@Override
	public String elementName()
	{
		return "permissions";
	}

	@Override
	public void reset()
	{
		// Only the list is cleared; the access flag and state are set again in begin.
		this.permissions.clear();
	}

	@Override
	public void onStart(final Attributes attributes)
	{
		String tag = this.getTagName();

		this.reset();
		// Access stays forbidden unless the attribute explicitly says otherwise.
		this.accessForbidden = AttributeReader.getBoolean(tag, attributes, "access-forbidden", true);
		this.state = PermissionsState.NONE;
	}

	@Override
	public void onChildStart(final String tag, final Attributes attributes)
	{
		switch (this.state)
		{
			case NONE:
				if ("lane".equals(tag))
				{
					// The state changes even when the lane is unknown, so its end tag still
					// returns to NONE.
					this.state = PermissionsState.LANE;
					String laneName = AttributeReader.readRequiredName(tag, attributes);
					Turnout lane = this.laneRegistry.findLane(laneName);

					if (lane != null)
					{
						// A permission without a side attribute applies to both sides.
						Direction side = AttributeReader.getEnum(tag, attributes, "side", Direction.BOTH);
						LanePermission permission = LanePermission.of(lane, side);
						this.permissions.add(permission);
					}
					else
					{
						// An unknown lane name is logged and skipped rather than failing the whole
						// load.
						LOG.warning("Lane '" + laneName + "' does not exist so permission is dropped.");
					}
				}
				else
				{
					this.rejectSubtag(tag);
				}
				break;
			default:
				this.rejectSubtag(tag);
		}
	}

	@Override
	public void onChildText(final String tag, final CharSequence text)
	{
		switch (this.state)
		{
			case NONE:
				this.unexpectedText(tag);
				break;
			case LANE:
				this.state = PermissionsState.NONE;
				break;
			default:
		}
	}

	/**
	 * Returns the permissions, after reading XML data.
	 * @return The set of permissions.
	 */
	public final LaneSet createPermissions()
	{
		return LaneSet.of(this.permissions.toImmutable(), this.accessForbidden);
	}

	/**
	 * Returns the permissions, after reading XML data.
	 * @return The set of permissions.
	 */
	public PermissionSet getPermissions()
	{
		return this.createPermissions();
	}

	@Override
	public Object getResult()
	{
		return this.getPermissions();
	}
}
