/*
 * A node that is also an end point: it exposes port, position, kind and active flag, and makes
 * copies with a changed port or kind.
 */
package nl.gallafen.train.track;

import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.Port;
import nl.gallafen.train.model.Position;

public interface Linkable extends Comparable, Node
{
	Port getPort();

	Position getPosition();

	ModeValue getKind();

	boolean isActive();

	Linkable withPort(Port port);

	Linkable withKind(ModeValue kind);
}
