package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.Accessory;
import nl.gallafen.swing.field.TimeField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Wait settings panel.
 * 
 */
public final class StationWaitPanel
extends Accessory {
	/** Wait chance value. */
	private final PercentField waitChance;

	/** Minimum wait time. */
	private final TimeField waitMinimum;

	/** Maximum wait time. */
	private final TimeField waitMaximum;

	/** Item position. */
	private final WaitPositionField itemPosition;

	/** Reservation flag. */
	private final ReservationField reservation;

	/** Listener for wait setting changes. */
	private ChangeListener changeListener;

	/** True if settings have changed. */
	private boolean changed;

	/**
	 * Create panel.
	 */
	public StationWaitPanel() {
		// Wait chance is a percentage from 0 to 100 in steps of 5, defaulting to 100.
		waitChance = new PercentField("station.wait.chance", 0, 100, 5, 100);
		// Both wait times run from 5 s to 3600 s in steps of 5 s, defaulting to 30 s.
		waitMinimum = new TimeField("station.wait.minimum", 5.0f, 3600.0f, 5.0f, 30.0f, TimeUnit2.S);
		waitMaximum = new TimeField("station.wait.maximum", 5.0f, 3600.0f, 5.0f, 30.0f, TimeUnit2.S);
		itemPosition = new WaitPositionField("item.position");
		reservation = new ReservationField("station.wait.reservation");

		waitChance.addValueListener((slider, oldValue, newValue) -> {
			if (isListening()) {
				// Re-enabling refreshes the time, position and reservation fields, which are only
				// enabled while the chance is above 0.
				setActive(true);
				fireChanged(slider);
			}
		});

		waitMinimum.addValueListener((slider, oldValue, newValue) -> {
			if (isListening()) {
				// The minimum changed, so if it now exceeds the maximum the maximum is raised to
				// match.
				enforceWaitRange(false);
				fireChanged(slider);
			}
		});

		waitMaximum.addValueListener((slider, oldValue, newValue) -> {
			if (isListening()) {
				// The maximum changed, so if it drops below the minimum the minimum is lowered to
				// match.
				enforceWaitRange(true);
				fireChanged(slider);
			}
		});

		itemPosition.addChangeListener(e -> {
			if (isListening()) {
				fireChanged(e.getSource());
			}
		});

		reservation.addChangeListener(e -> {
			if (isListening()) {
				fireChanged(e.getSource());
			}
		});		
	}

	/**
	 * Adjust wait ranges.
	 * 
	 * @param maximum true if the maximum wait time changed
	 */
	private void enforceWaitRange(final boolean maximum) {
		final float minimumValue = waitMinimum.getValue();
		final float maximumValue = waitMaximum.getValue();

		if (minimumValue > maximumValue) {
			if (maximum) {
				waitMinimum.setValue(maximumValue);
			}
			else {
				waitMaximum.setValue(minimumValue);
			}
		}
	}

	/**
	 * Notify changed.
	 * 
	 * @param source event source
	 */
	private void fireChanged(final Object source) {
		// Set even without a listener, so isChanged() reports edits; applySettings clears it
		// again.
		changed = true;

		if (changeListener != null) {
			changeListener.stateChanged(new ChangeEvent(source));
		}
	}

	/**
	 * Reset panel.
	 */
	public void reset() {
		applySettings(WaitingChance.EMPTY);
	}

	/**
	 * Return selected wait setting.
	 * 
	 * @return wait setting
	 */
	public WaitingChance getSettings() {
		return settingsFor(waitChance.getValue());
	}

	/**
	 * Return wait setting for specific wait chance.
	 * 
	 * @param chance wait chance percentage
	 * @return wait setting
	 */
	public WaitingChance settingsFor(final int chance) {
		// A chance of 0 discards the times, position and reservation and gives the empty setting.
		if (chance == 0) {
			return WaitingChance.EMPTY;
		}
		else {
			return WaitingChance.of(chance,
					waitMinimum.getValue(),
					waitMaximum.getValue(),
					itemPosition.getSelectedValue(),
					reservation.getSelectedValue());
		}
	}

	/**
	 * Show wait setting.
	 * 
	 * @param settings wait setting
	 */
	public void applySettings(final WaitingChance settings) {
		waitChance.setValue(settings.getChance());

		// Without a chance the other fields keep their old values but are disabled.
		if (settings.hasChance()) {
			waitMinimum.setValue(settings.getMin());
			waitMaximum.setValue(settings.getMax());
			itemPosition.setSelectedValue(settings.getPosition());
			reservation.setSelectedValue(settings.getReservation());

			final boolean hasWait = isWaitEnabled();
			waitMinimum.setEnabled(hasWait);
			waitMaximum.setEnabled(hasWait);
			itemPosition.setEnabled(hasWait);
			reservation.setEnabled(hasWait);
		}
		else {
			waitMinimum.setEnabled(false);
			waitMaximum.setEnabled(false);
			itemPosition.setEnabled(false);
			reservation.setEnabled(false);
		}

		// Loading settings does not count as an edit.
		changed = false;
	}

	/**
	 * @return true if there is a wait chance above 0
	 */
	public boolean hasWaitChance() {
		return waitChance.getValue() > 0;
	}

	/**
	 * @return true if wait is enabled
	 */
	public boolean isWaitEnabled() {
		return waitChance.isEnabled();
	}

	/**
	 * Enable or disable the wait fields.
	 * 
	 * @param active true to enable
	 */
	public void setActive(final boolean active) {
		// The chance field follows the flag; the other fields also need a chance above 0.
		final boolean activeChance = active && hasWaitChance();

		waitChance.setEnabled(active);
		waitMinimum.setEnabled(activeChance);
		waitMaximum.setEnabled(activeChance);
		itemPosition.setEnabled(activeChance);
		reservation.setEnabled(activeChance);
	}	

	/**
	 * Enable or disable editing.
	 * 
	 * @param enable true to enable edits
	 */
	public void setEditable(final boolean enable) {
		waitChance.setEditable(enable);
		waitMinimum.setEditable(enable);
		waitMaximum.setEditable(enable);
		itemPosition.setEditable(enable);
		reservation.setEditable(enable);
	}

	/**
	 * Add wait time fields.
	 * 
	 * @param builder panel builder
	 */
	public void addWaitFields(final FormBuilder builder) {
		builder.add(waitChance.getLabel());
		builder.add(waitChance.getComponent());
		builder.add(waitMinimum.getLabel());
		builder.add(waitMinimum.getComponent());
		builder.add(waitMaximum.getLabel());
		builder.add(waitMaximum.getComponent());
	}

	/**
	 * @param builder panel builder
	 */
	public void addReservationFields(final FormBuilder builder) {
		builder.add(waitChance.getLabel());
		builder.add(waitChance.getComponent());
		builder.add(waitMinimum.getLabel());
		builder.add(waitMinimum.getComponent());
		builder.add(waitMaximum.getLabel());
		builder.add(waitMaximum.getComponent());
		builder.add(reservation.getLabel());
		builder.add(reservation.getComponent());
	}

	/**
	 * @param builder panel builder
	 */
	public void addItemFields(final FormBuilder builder) {
		builder.add(waitChance.getLabel());
		builder.add(waitChance.getComponent());
		builder.add(waitMinimum.getLabel());
		builder.add(waitMinimum.getComponent());
		builder.add(waitMaximum.getLabel());
		builder.add(waitMaximum.getComponent());
		builder.add(itemPosition.getLabel());
		builder.add(itemPosition.getComponent());
		builder.add(reservation.getLabel());
		builder.add(reservation.getComponent());
	}

	/**
	 * Add wait fields in group to panel.
	 * 
	 * @param builder panel builder
	 * @param column  column index
	 */
	public void addWaitGroup(final FormBuilder builder, final int column) {
		builder.add(waitChance.getLabel());

		// The chance label stays in the outer form; its control and the times share one group in
		// the given column.
		final FormBuilder group = FormBuilder.create(null);

		group.add(waitChance.getComponent());
		group.add(waitMinimum.getLabel());
		group.add(waitMinimum.getComponent());
		group.add(waitMaximum.getLabel());
		group.add(waitMaximum.getComponent());

		builder.add(group.build(), column);
	}

	/**
	 * @return true if changed
	 */
	/**
	 * Shows or hides every field of the panel.
	 */
	public void setShown(final boolean shown) {
		waitChance.getLabel().setVisible(shown);
		waitChance.getComponent().setVisible(shown);
		waitMinimum.getLabel().setVisible(shown);
		waitMinimum.getComponent().setVisible(shown);
		waitMaximum.getLabel().setVisible(shown);
		waitMaximum.getComponent().setVisible(shown);
		itemPosition.getLabel().setVisible(shown);
		itemPosition.getComponent().setVisible(shown);
		reservation.getLabel().setVisible(shown);
		reservation.getComponent().setVisible(shown);
	}

	public boolean isChanged() {
		return changed;
	}

	/**
	 * Set or remove change listener.
	 * 
	 * @param listener listener reference, or null to remove
	 */
	public void setChangeListener(final ChangeListener listener) {
		// Only one listener is kept; a new one replaces the old.
		changeListener = listener;
	}
}
