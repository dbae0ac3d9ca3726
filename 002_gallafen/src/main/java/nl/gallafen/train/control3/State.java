package nl.gallafen.train.control3;

import nl.gallafen.util.ImmutableList;

/**
 * The systems of the station that are known.
 */
public final class State {

	public static final State EMPTY = new State( ImmutableList.empty() );

	private final ImmutableList<ComponentInfo> components;

	private State( final ImmutableList<ComponentInfo> components ) {
		this.components = components;
	}

	/**
	 * Entries that are null, for nodes that describe no system, are left out.
	 */
	public static State of( final ImmutableList<ComponentInfo> infos ) {
		return new State( infos.filter( info -> info != null ) );
	}

	public ImmutableList<ComponentInfo> getComponents() {
		return components;
	}

	public int size() {
		return components.size();
	}

	/**
	 * The first active system that offers the component; device 0 takes any system, another number
	 * only that one. Null when there is none.
	 */
	public ComponentInfo find( final Component component, final int device ) {
		for ( final ComponentInfo info : components ) {
			if ( info.isActive() && info.has( component ) && ( ( device == 0 ) || ( info.getId() == device ) ) )
				return info;
		}
		return null;
	}
}
