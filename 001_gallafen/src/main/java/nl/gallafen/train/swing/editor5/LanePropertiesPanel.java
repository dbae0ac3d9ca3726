/*
 * Shows a lane's general properties: a check box labelled with the lane and its length, a panel of
 * cars on the lane, and a previous or next direction choice. load fills these from a lane item and
 * installs a selection filter for it. save sorts the cars and computes an item label from the
 * chosen direction and the lane's feedbacks, and reset goes back to no lane, unchecked and NEXT.
 * edit shows the panel in a dialog, with a car list that is filled and watched only while the
 * dialog is open.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.input.RadioGroup;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.EntityTooltip;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteMap;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.label.ItemLabel;
import nl.gallafen.train.model.lane.LaneSchedule;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listeners.SignalBoxListener;
import nl.gallafen.train.swing.listener.model.SelectionListModel;
import nl.gallafen.train.swing.scroll.EditorSection;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * General properties panel for lanes.
 */
public final class LanePropertiesPanel implements EditorSection {
	private static final String 	propertiesTitle = Messages.getString("lane.properties");
	private static final String		laneLabelPrefix = Messages.getString("lane") + " = ";
	private static final String		noneLabel = Messages.getString("lane.none");
	private final CheckBox 	laneLabel = new CheckBox();
	/**
	 * Only PREV and NEXT can be chosen, with NEXT preselected, the same value reset restores.
	 */
	private final RadioGroup 		directionSelector = RadioGroup.createHorizontal("lane.direction", Direction.NEXT, new Direction[] { Direction.PREV, Direction.NEXT });
	/**
	 * Car list for the dialog; edit fills it, load sets its filter for the current lane, and clear
	 * and the end of each edit empty it.
	 */
	private final SelectionListModel	selectionList = new SelectionListModel();
	private final LaneCarsPanel 			laneInfoPanel;
	private JPanel 					panel;

	/**
	 * Create panel.
	 * @param	frame			The parent frame.
	 */
	public LanePropertiesPanel(MainFrame frame) {
		laneInfoPanel = new LaneCarsPanel(frame);
		buildPanel();
	}
	
	/**
	 * Build UI.
	 */
	private void buildPanel() {
		LayoutBuilder	builder = LayoutBuilder.createColumn(null);
		
		builder.beginRow();
		builder.addWide(laneLabel);
		builder.newLine();
		builder.addWide(laneInfoPanel.getComponent());
		builder.add(directionSelector.getLabelComponent());
		builder.add(directionSelector.getInputComponent());
		
		this.panel = builder.build();
	}
	
	/**
	 * Returns the panel.
	 * @return	The panel.
	 */
	public JComponent getPanel() {
		return panel;
	}
	
	@Override
	public void clear() {
		selectionList.clear();
	}

	/**
	 * Update lane label.
	 * @param	source		The lane, or null for none.
	 */
	private void updateLabel(Turnout source) {
		if (source != null) {
			EnumFormatter	format = laneInfoPanel.getFrame().getRenderer();
			float			totalLength = source.getSpeed();
			// The label reads as the prefix, the lane description, then the formatted length in
			// parentheses; the length comes from getSpeed, the value the lane editor stores as the
			// lane length.
			String			laneName = laneLabelPrefix + EntityTooltip.describe(source);
	
			laneLabel.setText(laneName + " (" + format.format(totalLength, true) + ")");
		}
		else laneLabel.setText(laneLabelPrefix + noneLabel);
	}
	
	@Override
	public void reset() {
		updateLabel(null);
		setChecked(false);
		setDirection(Direction.NEXT);
	}

	@Override
	public void load(Turnout source) {
		LaneSchedule	label = source.getLabel();

		this.laneInfoPanel.setPosition(source.getSpeed());
		this.laneInfoPanel.setSchedule(label);
		updateLabel(source);
		setChecked(source.isChecked());
		setDirection(source.getDirectionSetting());
		// The filter made here keeps only valid cars whose type the lane's block accepts.
		selectionList.setFilter(new LaneSelectionFilter(this, source));
	}

	@Override
	public ItemLabel save(Turnout source) {
		Direction		dir = getDirection();
		ItemLabel		label;
			
		// Cars are sorted first, so computeSchedule works on the sorted cars together with the
		// direction and a route map of the lane's feedbacks.
		this.laneInfoPanel.sortCars();
		label = this.laneInfoPanel.computeSchedule(dir, RouteMap.of(source.getFeedbacks()));
		return label;
	}

	// property accessors
	public Direction getDirection() {
		return ((Direction)directionSelector.getSelectedValue());
	}
	public void setDirection(Direction direction) {
		directionSelector.setSelectedValue(direction);
	}
	@Override
	public boolean isChecked() {
		return laneLabel.isSelected();
	}
	public void setChecked(boolean selected) {
		laneLabel.setSelected(selected);
	}
	
	@Override
	public boolean edit(Component parent) {
		MainFrame				frame = laneInfoPanel.getFrame();
		CarFactory				carFactory = frame.getTrainState().getCarFactory();
		SignalBoxListener		signalBoxListener = new SignalBoxListener(selectionList);

		// The listener is registered only for the dialog's lifetime; it is removed and the list
		// cleared after the dialog closes, whether or not it was accepted.
		carFactory.addListener(signalBoxListener);
		
		selectionList.setItems(carFactory.getItems());
		laneInfoPanel.setSelectionList(selectionList);
		
		// show
		if (parent == null) parent = frame.getApplicationControl();
		
		boolean			accepted;
		// Dialog and car panel layout are restored from the lane.properties preference before
		// showing and saved back into it afterwards.
		ConfigElement			state = frame.getPreference("lane.properties", true);
		ButtonDialog 	dialog = ButtonDialog.create(parent, propertiesTitle, getPanel(), true);
		
		dialog.loadState(state);
		laneInfoPanel.loadState(state);
		laneInfoPanel.setEnabled(true);
		
		accepted = dialog.showDialog();
		
		laneInfoPanel.saveState(state);
		dialog.saveState(state);
		// The panel is removed from the dialog before returning whether the dialog was accepted.
		dialog.removeContent();
		carFactory.removeListener(signalBoxListener);
		selectionList.clear();
		
		return accepted;
	}

}
