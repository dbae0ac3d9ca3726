package nl.gallafen.util;

/**
 * A handle on a layout resource (a train, block, station, interface ...).
 * Holders keep the handle instead of the resource itself and read the
 * resource through it. Two handles are equal when they hold the same
 * resource.
 */
public final class ResourceSet {
	private static final ResourceSet EMPTY = new ResourceSet(null);

	private final Object resource;
	private volatile boolean released;

	public ResourceSet(Object resource) {
		this.resource = resource;
	}

	/**
	 * @return the handle that holds no resource.
	 */
	public static ResourceSet empty() {
		return EMPTY;
	}

	/**
	 * @return the resource, or null for the empty handle and once released.
	 */
	public Object get() {
		return released ? null : resource;
	}

	/**
	 * Lets go of the resource when it is removed: holders of this handle read null from then on.
	 */
	public void release() {
		released = true;
	}

	/**
	 * @return true when the handle holds no resource (any more).
	 */
	public boolean isEmpty() {
		return get() == null;
	}

	@Override
	public int hashCode() {
		return resource != null ? System.identityHashCode(resource) : 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResourceSet && ((ResourceSet) obj).resource == resource;
	}

	@Override
	public String toString() {
		return "ResourceSet[" + resource + "]";
	}
}
