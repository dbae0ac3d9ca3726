/*
 * Base for accessory events that carry a Permission in addition to a referenced item and a train
 * group. The side is always Direction.BOTH.
 */
package nl.gallafen.train.model;

public abstract class PermissionedAccessory extends SidedReference
{
	private final Permission permission;

	public PermissionedAccessory(final RouteController route, final TrainGroup group, final Permission permission,
			final int delay)
	{
		super(route, group, Direction.BOTH, delay);
		this.permission = permission;
	}

	public final Permission getPermission()
	{
		return permission;
	}

	public final Permission getPermissionKind()
	{
		return permission;
	}

	public abstract ObjectType buildEntry2();

	/**
	 * Extends the inherited hash with the permission, which is the field sameAs adds to
	 * sameSideAs.
	 */
	@Override
	public final int hashCode() {
            return 31 * super.hashCode() + permission.hashCode();
        }

	protected final boolean sameAs(final PermissionedAccessory other) {
            return sameSideAs(other) && permission.equals(other.permission);
        }

	/**
	 * The permission is the Marker this event binds to.
	 */
	@Override
	public Marker getBinding() {
            return getPermissionKind();
        }
}
