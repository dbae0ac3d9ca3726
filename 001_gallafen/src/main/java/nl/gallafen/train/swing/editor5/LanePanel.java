/*
 * Edits one side of a lane: three offset spinners, a signal choice, a branch sight box, a speed
 * limit table and a route. getSettings gathers the fields into a LaneSideInfo and setSettings
 * spreads one back out. An active flag is set by activate and cleared by dispose. Double clicking
 * the title label calls finish on the task given at construction. Saved view state holds only the
 * speed table's column widths.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LaneSpeeds;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.SpeedLimits;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.swing.MonitorHost;
import nl.gallafen.train.swing.listener.model.EntryListModel;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.widgets.combo.TypeCombo;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public final class LanePanel extends FormPanelBase implements Configurable {

	private final SpinnerField blinkPositions;
	private final SpinnerField stopPositions;
	private final SpinnerField switchPositions;
	private final TypeCombo signalType;
	private final BooleanField branchSight;
	private final SpeedPanel2 speedPanel;
	private final JLabel label;
	private final RoutePanel routePanel;
	private final Direction side;
	private final Task callback;
	/**
	 * Set by activate, cleared by dispose, read through isActive.
	 */
	private boolean active;

	/**
	 * The three position spinners accept -1000 to 1000 in steps of 1 and start from the values in
	 * LaneSideInfo.DEFAULT. The branch sight box starts unchecked.
	 */
	public LanePanel(Train model, MonitorHost monitor, Direction side, Task callback) {
		this.label = new JLabel();
		this.side = side;
		this.callback = callback;
		NumberEnumFormatter style = monitor.getStyle();
		EnumFormatter texts = monitor.getRenderer();
		LaneSideInfo defaults = LaneSideInfo.DEFAULT;
		this.speedPanel = new SpeedPanel2(texts, style);
		// Blink holds the side offset, stop the minimum offset and switch the maximum offset;
		// getSettings and setSettings keep these same pairs.
		this.blinkPositions = SpinnerField.createNamed("lane.positions.blink", 
				-1000f, 1000f, 1f, defaults.getSideOffset(), texts);
		this.stopPositions = SpinnerField.createNamed("lane.positions.stop", 
				-1000f, 1000f, 1f, defaults.getMinOffset(), texts);
		this.switchPositions = SpinnerField.createNamed("lane.positions.switch", 
				-1000f, 1000f, 1f, defaults.getMaxOffset(), texts);
		this.branchSight = BooleanField.create(false, "lane.turnout.branch.first.sight");
		this.signalType = TypeCombo.create("signal.type.road", monitor.getViewSettings());
		this.routePanel = new RoutePanel(true);
		// Runs last because it lays out the fields built above.
		this.buildUi();
	}

	/**
	 * A panel for an editor that has no model; the model is not read by the panel.
	 */
	public LanePanel(MonitorHost monitor, Direction side, Task callback) {
		this(null, monitor, side, callback);
	}

	public boolean isActive() {
		return active;
	}
	
	final void activate() {
		// The flag is set before the refresh, so that refresh sees the panel as active.
		this.active = true;
		this.refresh();
	}

	public Direction getSide() {
		return this.side;
	}

	protected void buildUi() {
		this.label.setText(Messages.getString("lane"));
		LayoutBuilder build = LayoutBuilder.of(this.getPanel());
		build.startRow();
		// An empty label spanning two cells leaves a gap ahead of the blink field.
		build.addSpan(new JLabel(), 2);
		build.add(this.blinkPositions.getLabel());
		build.add(this.blinkPositions.getField());
		build.add(this.signalType.getLabel());
		build.add(this.signalType.getField());
		build.add(this.stopPositions.getLabel());
		build.add(this.stopPositions.getField());
		build.addSpan(this.branchSight.getField(), 2);
		build.add(this.switchPositions.getLabel());
		build.add(this.switchPositions.getField());
		build.addLabel(Messages.getString("lane.speed"));
		build.addWide(this.speedPanel.getComponent());
		// The label returned here is the title that takes the double-click listener below.
		JComponent title = build.addLabel(Messages.getString("lane"));
		build.addFooter(this.routePanel.getComponent());
		title.addMouseListener(new LaneDoubleClickListener(this));
	}
	
	Task getCallback() {
		return callback;
	}	

	public void setSignalType(ListSelection s) {
		this.signalType.setType(s);
	}

	/**
	 * The signal choice offers the given entry signals.
	 */
	public void setEntries(EntryListModel entries) {
		this.signalType.setModel(entries);
	}

	/**
	 * The panel is no longer shown; it is made inactive.
	 */
	public void dispose() {
		// Only the flag changes; releaseResources has to be called on its own to empty the signal
		// choice.
		this.active = false;
	}

	/**
	 * The signal choice lets go of the entries it offered.
	 */
	public void releaseResources() {
		this.signalType.clearItems();
	}

	/**
	 * Neither the active flag nor the enabled state changes here.
	 */
	public void resetValues() {
		this.blinkPositions.reset();
		this.stopPositions.reset();
		this.switchPositions.reset();
		this.branchSight.reset();
		this.signalType.reset();
		this.speedPanel.clearSpeeds();
		this.routePanel.reset();
	}

	public void setEnabledState(boolean enabled) {
		this.blinkPositions.setEnabled(enabled);
		this.stopPositions.setEnabled(enabled);
		this.switchPositions.setEnabled(enabled);
		this.signalType.setEnabled(enabled);
		this.branchSight.setEnabled(enabled);
		this.speedPanel.setEnabledState(enabled);
		this.label.setEnabled(enabled);
		this.routePanel.setEnabledState(enabled);
	}

	public void swapWith(LanePanel other) {
		// Only the signal and the route trade places; offsets, branch sight and speed limits stay
		// on their own side.
		Locomotive3 signal = getSignal();
		this.setSignal(other.getSignal());		
		other.setSignal(signal);
		Node route = this.getRoute();
		this.setRoute(other.getRoute());
		other.setRoute(route);
	}

	public void setSignal(Locomotive3 signal) {
		this.signalType.setSignal(signal);
	}
	
	
	public Locomotive3 getSignal() {
		return (Locomotive3) this.signalType.getSignal();
	}
	
	public boolean isBranchSight() {
		return this.branchSight.getValue();
	}

	public SpeedLimits getSpeedLimits() {
		return this.speedPanel.getSpeedLimits();
	}

	public Node getRoute() {
		return this.routePanel.getRoute();
	}
	
	public void setRoute(Node route) {
		this.routePanel.setRoute(route);
	}

	public void addRoute(Node route) {
		this.routePanel.addRoute(route);
	}

	public LaneSideInfo getSettings() {
		// A new LaneSideInfo is built on each call; the speed limits pass through
		// SpeedPanel2.getSpeedLimits, which sorts them and drops rows with a speed of zero or less
		// or with the same position as the previous kept row.
		return new LaneSideInfo(this.blinkPositions.getValue(), this.stopPositions.getValue(), this.switchPositions.getValue(), 
				this.getSignal(), this.isBranchSight(), LaneSpeeds.of(this.getSpeedLimits().getLimits()), this.getRoute());
	}

	public void setSettings(LaneSideInfo settings) {
		this.blinkPositions.setValue(settings.getSideOffset());
		this.stopPositions.setValue(settings.getMinOffset());
		this.switchPositions.setValue(settings.getMaxOffset());
		this.branchSight.setValue(settings.isReversed());
		this.setSignal(settings.getOccupant());
		// The limits are handed to the speed table through setSpeedLimits.
		this.speedPanel.setSpeedLimits(SpeedLimits.of(settings.getLaneSpeeds().getPoints()));
		this.setRoute(settings.getNode());	
	}

	public void addListeners(ChangeListener listener, ValueListener i) {
		// Change listeners go to this panel, the signal choice, the speed panel and the route
		// panel; value listeners go to the three spinners and the branch box.
		this.addChangeListener(listener);
		this.blinkPositions.addListener(i);
		this.stopPositions.addListener(i);
		this.switchPositions.addListener(i);
		this.branchSight.addListener(i);
		this.signalType.addChangeListener(listener);
		this.speedPanel.addChangeListener(listener);
		this.routePanel.addChangeListener(listener);
	}

	@Override
	public void loadState(ConfigElement e) {
		// Only the speed table's column widths are read, from the "speeds" child; a null element
		// is ignored there.
		this.speedPanel.loadState(e);
	}

	@Override
	public void saveState(ConfigElement e) {
		// The speed panel rejects a null element here, unlike loadState.
		this.speedPanel.saveState(e);
	}

}
