/*
 * Base for grid items tied to a Group. It holds a driving-direction sign and the group connection,
 * both fixed at construction, and subclasses cast the connection to their own group type.
 * matchesFields adds both values to the inherited field check, and writeEndpoints writes the sign
 * and the outgoing endpoint as XML attributes.
 */
package nl.gallafen.train.item;

import nl.gallafen.util.Comparisons;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * Item that can connect with a {@link GroupItem}.
 */
public abstract class ConnectedItem extends Item implements Signed {
	private final Direction sign;
	private final Group connection;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer number.
	 * @param sign Allowable driving direction (for one-sided roads).
	 * @param connection Member group.
	 */
	protected ConnectedItem(final int x, final int y, final int layer, final Direction sign, final Group connection) {
		super(x, y, layer);
		this.sign       = sign;
		this.connection = connection;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public abstract ItemType getType();

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Get the item direction.
	 * @return Item direction.
	 */
	public final Direction getSign() {
		return sign;
	}

	@Override
	public final Group getConnection() {
		return connection;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean matchesFields(final Item item) {
		final ConnectedItem connectedItem = (ConnectedItem)item;
		// Signs compare by identity and connections by null-safe equals, so two items without a
		// connection still match on this field.
		return super.matchesFields(item) && (sign == connectedItem.sign)
				&& Comparisons.equalsNullSafe(connection, connectedItem.connection);
	}

	@Override
	protected void writeEndpoints(final XmlWriter out, final Direction ingoingEndpoint, final Direction outgoingEndpoint) {
		// The sign must not be null here, because isSet is called on it. The ingoing endpoint is
		// not written at all.
		final Direction signDirection = getSign();
		if(signDirection.isSet()) {
			out.attribute("direction", signDirection.getLabel());
		}

		// The follow attribute is written only when the outgoing endpoint is set and differs from
		// the sign; an outgoing endpoint equal to the sign yields just the direction attribute.
		if(outgoingEndpoint.isSet() && (outgoingEndpoint != signDirection)) {
			out.attribute("follow", outgoingEndpoint.getLabel());
		}
	}
}
