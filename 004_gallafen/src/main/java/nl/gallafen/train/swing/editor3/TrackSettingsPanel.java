/*
 * Form for track and block speed settings: a track scale, a gauge list and six speed spinners
 * under two separators. A change of scale, through ScaleChangeListener, sets the gauge list's
 * palette to that scale. getBlockSpeeds and setBlockSpeeds move the six speeds as one
 * SpeedControl, while readConfig and writeConfig keep nothing.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.settings.EnumSelector;
import nl.gallafen.train.swing.settings.TrackScaleSelector;
import nl.gallafen.train.swing.settings.UnitSpinnerSetting;

public class TrackSettingsPanel extends PanelBase {

	private final TrackScaleSelector trackScale;
	private final EnumSelector trackGauge;
	private final UnitSpinnerSetting maxSpeed;
	private final UnitSpinnerSetting brakeSpeed;
	private final UnitSpinnerSetting expectStopSpeed;
	private final UnitSpinnerSetting restrictedSpeed;
	private final UnitSpinnerSetting stationSpeed;
	private final UnitSpinnerSetting shuntSpeed;

	public TrackSettingsPanel(TrainController controller) {
		super(controller);
		this.trackScale = new TrackScaleSelector("track.scale.short");
		this.trackGauge = EnumSelector.createLimited("track.gauge");
		// Each change of scale refreshes the gauge list through refreshTrackScale.
		this.trackScale.addChangeListener(new ScaleChangeListener(this));

		// All six spinners share the controller's measure model and start at SpeedControl.DEFAULT
		// values.
		DecimalUnitFormatter measureModel = controller.getMeasureModel();
		SpeedControl defaults = SpeedControl.DEFAULT;

		// Step 1 for each: maximum speed ranges 0 to 500, shunt speed 0 to 100, and the other four
		// 0 to 200.
		this.maxSpeed = new UnitSpinnerSetting("block.speed.max", 0F, 500F, 1F, defaults.getMaximum(), measureModel);
		this.expectStopSpeed = new UnitSpinnerSetting("block.speed.expect.stop", 0F, 200F, 1F, defaults.getExpectedStop(), measureModel);
		this.restrictedSpeed = new UnitSpinnerSetting("block.speed.restricted", 0F, 200F, 1F, defaults.getRestricted(), measureModel);
		this.brakeSpeed = new UnitSpinnerSetting("block.speed.brake", 0F, 200F, 1F, defaults.getBrake(), measureModel);
		this.stationSpeed = new UnitSpinnerSetting("block.speed.station", 0F, 200F, 1F, defaults.getStation(), measureModel);
		this.shuntSpeed = new UnitSpinnerSetting("block.speed.shunt", 0F, 100F, 1F, defaults.getShunt(), measureModel);

		buildForm();
	}

	/**
	 * Reads the scale currently selected, so it gives the right palette whenever the listener
	 * fires.
	 */
	final void refreshTrackScale() {
		// The gauge selector shows its gauges in the scale chosen.
		this.trackGauge.setPalette((Gauge) this.trackScale.getValue());
	}

	private void buildForm() {
		FormLayout layout = new FormLayout(
				"right:default, 4dlu, left:default:grow"
		);

		DefaultFormBuilder builder = new DefaultFormBuilder(layout, this.panel);
		builder.setDefaultDialogBorder();
		builder.appendSeparator(Messages.get("track"));
		builder.append(this.trackScale.getLabel());
		builder.append(this.trackScale.getField());
		
		builder.append(this.trackGauge.getLabel());
		builder.append(this.trackGauge.getField());

		builder.appendSeparator(Messages.get("block.speed"));
		builder.append(this.maxSpeed.getLabel());
		builder.append(this.maxSpeed.getComponent());
		
		builder.append(this.expectStopSpeed.getLabel());
		builder.append(this.expectStopSpeed.getComponent());

		builder.append(this.restrictedSpeed.getLabel());
		builder.append(this.restrictedSpeed.getComponent());

		builder.append(this.brakeSpeed.getLabel());
		builder.append(this.brakeSpeed.getComponent());

		builder.append(this.stationSpeed.getLabel());
		builder.append(this.stationSpeed.getComponent());

		builder.append(this.shuntSpeed.getLabel());
		builder.append(this.shuntSpeed.getComponent());
	}

	public Gauge getTrack() {
		return (Gauge) this.trackScale.getValue();
	}

	public void setTrack(Gauge track) {
		this.trackScale.setValue(track);
		// The palette is set here directly as well, so the gauge list matches the new scale
		// whether or not setValue fires a change.
		this.trackGauge.setPalette(track);
	}

	public Gauge2 getGauge() {
		return (Gauge2) this.trackGauge.getValue();
	}

	public void setGauge(Gauge2 gauge) {
		this.trackGauge.setValue((Object) gauge);
	}
	
	/**
	 * Speeds go to SpeedControl.of in the order maximum, expected stop, restricted, brake,
	 * station, shunt; setBlockSpeeds reads them back in the same order.
	 */
	public SpeedControl getBlockSpeeds() {
		return SpeedControl.of(
				this.maxSpeed.getValue(), 
				this.expectStopSpeed.getValue(), 
				this.restrictedSpeed.getValue(), 
				this.brakeSpeed.getValue(),
				this.stationSpeed.getValue(),
				this.shuntSpeed.getValue()
				);
	}
	
	public void setBlockSpeeds(SpeedControl speeds) {
		this.maxSpeed.setValue(speeds.getMaximum());
		this.expectStopSpeed.setValue(speeds.getExpectedStop());
		this.restrictedSpeed.setValue(speeds.getRestricted());
		this.brakeSpeed.setValue(speeds.getBrake());
		this.stationSpeed.setValue(speeds.getStation());
		this.shuntSpeed.setValue(speeds.getShunt());		
	}
	
	@Override
	public void readConfig(ConfigElement config) {
	}

	@Override
	public void writeConfig(ConfigElement config) {
	}
}
