package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.util.Grouping;

/**
 * Base for the info formatters (track, crossing, signal, train).
 *
 * <p>Each formatter carries a display state and a {@link Fallback}
 * grouping. While the state is not negative the fallback grouping is
 * used; a negative state makes the grouping come from the controller
 * through {@link #selectGrouping} instead.
 */
public abstract class AbstractInfoFormatter extends BaseFormatter {

	/** Grouping used while the formatter is not disabled. */
	protected final Fallback fallback;
	protected int    state    = 0;

	public AbstractInfoFormatter() {
		this.fallback = new Fallback();
	}

	/** Returns the internal {@link Fallback}. */
	public Fallback getFallback() {
		return fallback;
	}

	/** Returns the current fallback grouping value. */
	public Grouping getFallbackValue() {
		return fallback.getValue();
	}

	/** The grouping chosen for all entities, used while the formatter is not disabled. */
	public Grouping getGrouping() {
		return getFallbackValue();
	}

	/**
	 * The grouping to describe {@code entity} for; the same as {@link #resolveEntity(TrainHolder)}.
	 */
	public Grouping formatFor(final TrainHolder entity) {
		return resolveEntity(entity);
	}

	/**
	 * Resolves the grouping to describe {@code entity} for. Returns the
	 * formatter's current {@link #fallback} value unless the formatter is
	 * disabled; otherwise the grouping of the entity's controller, or
	 * {@link Grouping#NORMAL} when it has none.
	 *
	 * @param entity the train holder being described
	 * @return the grouping to use
	 */
	public Grouping resolveEntity(final TrainHolder entity) {
		// While the state is zero or above, the fallback wins and the entity is not inspected at
		// all.
		if (!isDisabled()) {
			return fallback.getValue();
		}
		// When the entity has no train, the result falls back to NORMAL.
		final var controller = entity.getTrain();
		return (controller != null)
			? selectGrouping(controller)
			: Grouping.NORMAL;
	}

	/**
	 * Resolves the grouping for the given controller. Same disabled/fallback
	 * semantics as {@link #resolveEntity(TrainHolder)}.
	 */
	public Grouping resolveWorld(final Controller world) {
		if (!isDisabled()) {
			return fallback.getValue();
		}
		return (world != null)
			? selectGrouping(world)
			: Grouping.NORMAL;
	}

	/**
	 * Returns the current display state (see {@link #isDisabled()}).
	 */
	public int getState() {
		return state;
	}

	/** Returns true while the formatter is in its disabled state. */
	public final boolean isDisabled() {
		// Any negative state counts as disabled; zero counts as enabled.
		return state < 0;
	}

	/**
	 * Resolves the grouping from the controller's settings. Concrete
	 * subclasses pick the appropriate {@link Grouping} getter.
	 */
	protected abstract Grouping selectGrouping(
		Controller settings);

	/**
	 * Sets the display state.
	 *
	 * @param state &ge; 0 to use the fallback grouping, &lt; 0 to take the
	 *              grouping from the controller
	 */
	public void setState(final int state) {
		// The fallback is always rebuilt from the state, even for negative values, where it is not
		// consulted.
		this.state = state;
		this.fallback.setValue(Grouping.of(state));
	}
}
