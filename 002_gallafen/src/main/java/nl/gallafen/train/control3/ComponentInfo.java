package nl.gallafen.train.control3;

import java.util.EnumSet;

import nl.gallafen.util.ImmutableList;

/**
 * A system of the station: its number, type, name, port, version, the function groups it offers
 * and its feedback buses.
 */
public final class ComponentInfo {

	private final int id;
	private final int type;
	private final String name;
	private final String driver;
	private final boolean active;
	private final String version;
	private final EnumSet<Component> components;
	private final ImmutableList<FeedbackBus> feedbackBuses;

	public ComponentInfo( final int id, final int type, final String name, final String driver, final boolean active,
			final String version, final EnumSet<Component> components, final ImmutableList<FeedbackBus> feedbackBuses ) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.driver = driver;
		this.active = active;
		this.version = version;
		this.components = components;
		this.feedbackBuses = feedbackBuses;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * The port the system is driven on, as the station names it.
	 */
	public String getDriver() {
		return driver;
	}

	public boolean isActive() {
		return active;
	}

	public String getVersion() {
		return version;
	}

	public boolean has( final Component component ) {
		return components.contains( component );
	}

	public ImmutableList<FeedbackBus> getFeedbackBuses() {
		return feedbackBuses;
	}

	/**
	 * The first global feedback address of the bus: the sizes of the buses before it added up, as
	 * the feedbacks are read; the names match ignoring case. For an unknown bus the sizes of all
	 * buses.
	 */
	public int getStartAddress( final String bus ) {
		int startAddress = 0;
		for ( final FeedbackBus feedbackBus : feedbackBuses ) {
			if ( feedbackBus.getName().equalsIgnoreCase( bus ) )
				break;
			startAddress += feedbackBus.getSize();
		}
		return startAddress;
	}
}
