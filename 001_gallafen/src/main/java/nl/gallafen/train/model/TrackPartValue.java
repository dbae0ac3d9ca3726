package nl.gallafen.train.model;

/**
 * An action or event that is about one track part of the layout.
 */
public abstract class TrackPartValue extends Action2 {

	private final TrackPart item;

	protected TrackPartValue(TrackPart item, int id) {
		super(id);
		this.item = item;
	}

	/**
	 * @return the track part, or null when none is chosen
	 */
	public TrackPart getItem() {
		return item;
	}

	@Override
	public Marker getBinding() {
		return null;
	}
}
