package nl.gallafen.train.model;

/**
 * Base of the actions that grant or remove a permission of an item: the item, the item it is
 * linked to, the link and the index of the action.
 */
public abstract class PermissionBase extends Action implements TrainValue {

	private final Accessory2 target;
	private final Object linked;
	private final Link link;
	private final int index;

	protected PermissionBase(Accessory2 target, Object linked, Link link, int index) {
		this.target = target;
		this.linked = linked;
		this.link = link;
		this.index = index;
	}

	public abstract ActionKind getKind();

	public abstract ObjectType getCategory();

	/**
	 * @return the kind of the item the permission is linked to
	 */
	public abstract ObjectType getLinkType();

	/**
	 * Runs the action in the given context.
	 */
	public abstract Outcome execute(PaintContext context);

	public abstract Action withIndexBase(int newIndex);

	/**
	 * @return the item the permission is for
	 */
	public final Accessory2 getTarget() {
		return target;
	}

	/**
	 * The item; the same as {@link #getTarget()}.
	 */
	public final Accessory2 getModel() {
		return target;
	}

	/**
	 * @return the item the permission is linked to, or null
	 */
	public final Object getLinked() {
		return linked;
	}

	/**
	 * The linked item as a lane control; the same as {@link #getLinked()}.
	 */
	public final Object getLane() {
		return linked;
	}

	public final Link getLink() {
		return link;
	}

	/**
	 * @return the link the action applies
	 */
	public final Link getActiveLink() {
		return link;
	}

	/**
	 * @return the link as a function assignment, or null when it is none
	 */
	public final Assignment getAssignment() {
		return link instanceof Assignment ? (Assignment) link : null;
	}

	public final int getIndex() {
		return index;
	}

	/**
	 * Same item, same linked item, same link and same index.
	 */
	protected final boolean equalsBase(PermissionBase other) {
		return target == other.target && linked == other.linked && index == other.index
			&& (link == null ? other.link == null : link.equals(other.link));
	}

	@Override
	public int hashCode() {
		return (System.identityHashCode(target) * 31 + System.identityHashCode(linked)) * 31 + index;
	}
}
