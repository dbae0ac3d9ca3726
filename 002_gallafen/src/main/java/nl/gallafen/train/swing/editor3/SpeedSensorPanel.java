/*
 * Speed measurement section built from two feedback sensors and two distances. Both sensor
 * selectors share one list model, which activate fills with the project's feedback items while it
 * also sets the labels, so the lists are empty until activate runs. The chosen sensors and
 * distances are packed into a FeedbackDuo. getMode returns that FeedbackDuo, setMode reads it
 * back, and createMeasurement passes it to a FeedbackPairMeasurement.
 */
package nl.gallafen.train.swing.editor3;

import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.fields.LengthField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.text.MessageFormats;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.SpeedMeasurement2;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.FeedbackPairMeasurement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.input.item.ItemSelector;
import nl.gallafen.train.swing.list.ItemListModel;
import nl.gallafen.util.Messages;

public final class SpeedSensorPanel implements SpeedSectionHandler {
	private final TrainContext project;
	/**
	 * One model serves both selectors, so both offer the same feedback items.
	 */
	private final ItemListModel sensorModel;
	private final ItemSelector sensorOneModel, sensorTwoModel;
	private final LengthField distanceOneField, distanceTwoField;
	public SpeedSensorPanel(MainFrame controller) {
		project = controller.getContext();
		sensorModel = new ItemListModel();
		TrackInfoFormatter formatter = controller
				.getTrackFormatter();
		EnumFormatter units = controller.getRenderer();
		sensorOneModel = ItemSelector.create("feedback", formatter);
		sensorTwoModel = ItemSelector.create("feedback", formatter);
		sensorOneModel.setModel(sensorModel);
		sensorTwoModel.setModel(sensorModel);
		distanceOneField = LengthField.create("speed.distance",
				10, 1000, 1, 100, units);
		distanceTwoField = LengthField.create("speed.distance",
				10, 1000, 1, 100, units);
	}

	@Override
	public void activate() {
		// Replaces the shared list with the feedback manager's current items each time the section
		// is activated.
		sensorModel.setItems((Collection) project.getFeedbackManager().getItems());
		sensorOneModel.getLabel().setText(Messages.get("feedback") + " 1");
		sensorTwoModel.getLabel().setText(Messages.get("feedback") + " 2");
		MessageFormat fmt = MessageFormats.forKey("speed.distance.fromto");
		// The format gets 1, 2 for the first distance and 2, 1 for the second, with the sensor
		// order swapped.
		distanceOneField.getLabel().setText(fmt.format(new Object[]{1, 2}));
		distanceTwoField.getLabel().setText(fmt.format(new Object[]{2, 1}));
	}

	@Override
	public void deactivate() {
		addChangeListener(null);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		// The listener hears a change to either sensor; the distance fields are not hooked up.
		sensorOneModel.addChangeListener(listener);
		sensorTwoModel.addChangeListener(listener);
	}

	@Override
	public void addToPanel(FormBuilder builder) {
		builder.addTitle(Messages.get("speed.sensor"));
		builder.add(sensorOneModel.getLabel());
		builder.addWide(sensorOneModel.getComponent());
		builder.nextRow();
		builder.add(sensorTwoModel.getLabel());
		builder.addWide(sensorTwoModel.getComponent());
		builder.nextRow();
		builder.addTitle(Messages.get("speed.distance"));
		builder.add(distanceOneField.getLabel());
		builder.add(distanceOneField.getComponent());
		builder.add(distanceTwoField.getLabel());
		builder.add(distanceTwoField.getComponent());
		builder.nextRow();
	}

	public RailItem getSensorOne() {
		return (RailItem) sensorOneModel.getSelected();
	}

	public RailItem getSensorTwo() {
		return (RailItem) sensorTwoModel.getSelected();
	}

	public float getDistanceOne() {
		return distanceOneField.getValue();
	}

	public float getDistanceTwo() {
		return distanceTwoField.getValue();
	}

	@Override
	public boolean isValid() {
		// All four conditions must hold: both sensors chosen and both distances above zero.
		return getSensorOne() != null
			&& getSensorTwo() != null
			&& getDistanceOne() > 0
			&& getDistanceTwo() > 0;
	}

	@Override
	public void setEnabledState(boolean enabled) {
		sensorOneModel.setEditable(enabled);
		sensorTwoModel.setEditable(enabled);
		distanceOneField.setEditable(enabled);
		distanceTwoField.setEditable(enabled);
	}

	@Override
	public SpeedMeasurement2 createMeasurement(
			SpeedDevice speedDevice,
			StationListener2 sm) {
		// Builds a new FeedbackDuo from the fields as they are at call time, together with the
		// project's decoder settings and the given listener.
		return new FeedbackPairMeasurement(speedDevice,
				buildState(),
				project.getDecoderSettings(),
				sm);
	}

	@Override
	public MeasurementType getSectionType() {
		return MeasurementType.DUO;
	}

	public FeedbackDuo buildState() {
		// Reads the current selections and field values; an unselected sensor is passed on as
		// null.
		return FeedbackDuo.create(
				getSensorOne(), getSensorTwo(),
				getDistanceOne(),
				getDistanceTwo());
	}

	@Override
	public void setMode(Measurement row) {
		// Rows of any other type, and null, leave the fields unchanged.
		if (row instanceof FeedbackDuo) {
			FeedbackDuo state = (FeedbackDuo) row;
			sensorOneModel.setSelected(state.getFirst());
			sensorTwoModel.setSelected(state
					.getSecond());
			distanceOneField.setValue(state.getDistanceA());
			distanceTwoField.setValue(state.getDistanceB());
		}
	}

	@Override
	public Measurement getMode() {
		// Builds the mode from the current fields on each call, through buildState.
		return buildState();
	}
}
