package nl.gallafen.train.model;

/**
 * A feedback track of the layout, kept in plain fields: its name, its description, whether it
 * is switched on and its state.
 */
public final class LocationItem extends ListenedItem implements Location, Item2 {

	private String name;
	private String description;
	private boolean enabled = true;
	private LocationState state = LocationState.DEFAULT;

	public LocationItem(String name, String description) {
		this.name = name;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setActive(boolean active) {
		this.enabled = active;
	}

	public LocationState getState() {
		return state;
	}

	public void setState(LocationState state) {
		this.state = state;
	}
}
