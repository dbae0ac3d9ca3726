/*
 * A measurement mode that AbstractSpeedPanel activates, adds to its form, watches for changes and
 * asks for validity. The panel has it create each measurement for a device, and deactivates it on
 * a type switch or when closing, reading its mode back first.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.SpeedMeasurement2;

/**
 * Abstraction of a speed measurement mode.
 * 
 */
public interface SpeedSectionHandler {

	public void activate();

	public void addToPanel(final FormBuilder builder);

	public void addChangeListener(ChangeListener listener);

	public MeasurementType getSectionType();

	public Measurement getMode();

	public void setMode(Measurement mode);

	public SpeedMeasurement2 createMeasurement(SpeedDevice item, StationListener2 listener);

	public void deactivate();

	public boolean isValid();

	public void setEnabledState(boolean enabled);
}
