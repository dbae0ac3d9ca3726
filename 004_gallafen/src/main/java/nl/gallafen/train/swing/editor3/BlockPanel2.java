/*
 * A form for a layout block: a locomotive selector, a direction choice of next, previous or
 * unknown, and an active check box. applyBlock fills the form from a block and installs an
 * ItemFilter2 for that block on the locomotive list model. isActive shows the form modally in an
 * OkCancelDialog. It loads the registry's locomotives into the model only for as long as the
 * dialog is open, and returns whether the user confirmed. LocomotiveChangeListener reacts to a new
 * locomotive choice by enabling or disabling the direction buttons and presetting the direction.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.render.BlockController;
import nl.gallafen.train.swing.settings.list.SimpleListSelector;
import nl.gallafen.train.swing.items.adapter.LayoutItemAdapter;
import nl.gallafen.train.swing.items.model.ItemModel;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;

public class BlockPanel2 extends BasePanel implements BlockController {

	private final static String PROPERTIES_LABEL = Messages.get("block.properties");
	private final static String NONE_LABEL = Messages.get("block.none");
	private final static String PREVIOUS_LABEL = Messages.get("block.previous");
	private final static String NEXT_LABEL = Messages.get("block.next");

	private final SimpleListSelector locomotiveSelector;
	private final JLabel directionLabel;
	private final JLabel nextLabel;
	private final JLabel previousLabel;
	/**
	 * The unknown button is disabled, so the user cannot pick it. setDirection selects it for a
	 * direction that is neither next nor previous, and the button group keeps exactly one of the
	 * three selected.
	 */
	private final JRadioButton noneButton;
	private final JRadioButton nextButton;
	private final JRadioButton previousButton;
	private final ButtonGroup buttonGroup;
	private final JCheckBox activeCheckBox;

	private final ItemModel model;

	private final TrainController controller;

	public BlockPanel2(final TrainController controller) {
		locomotiveSelector = new SimpleListSelector("locomotive", true);
		directionLabel = new JLabel();
		nextLabel = new JLabel();
		previousLabel = new JLabel();
		noneButton = new JRadioButton();
		nextButton = new JRadioButton();
		previousButton = new JRadioButton();
		buttonGroup = new ButtonGroup();
		activeCheckBox = new JCheckBox();
		this.controller = controller;

		buildLayout();

		model = new ItemModel();
		locomotiveSelector.setModel(model);
	}

	private void buildLayout() {
		Localizer.applyTo(directionLabel, "locomotive.direction");
		Localizer.applyTo(nextLabel, "block.next");
		Localizer.applyTo(previousLabel, "block.previous");
		noneButton.setText(Messages.get("unknown"));
		noneButton.setEnabled(false);
		updateNeighbourLabels(null);
		buttonGroup.add(noneButton);
		buttonGroup.add(previousButton);
		buttonGroup.add(nextButton);
		Localizer.applyTo(activeCheckBox, "item.active");

		final ButtonStackBuilder radioBuilder = new ButtonStackBuilder();
		radioBuilder.addGridded(nextButton);
		radioBuilder.addGridded(previousButton);
		radioBuilder.addGridded(noneButton);

		final FormLayout formLayout = new FormLayout("right:default, 4dlu, default:grow", "");

		DefaultFormBuilder builder = new DefaultFormBuilder(formLayout);
		builder.setDefaultDialogBorder();

		builder.append(locomotiveSelector.getLabel());
		builder.append(locomotiveSelector.getComponent());
		builder.append(directionLabel);
		builder.append(radioBuilder.getPanel());
		builder.appendSeparator();
		builder.append(activeCheckBox);

		panel.setLayout(new BorderLayout());
		panel.add(builder.getPanel(), BorderLayout.CENTER);

		locomotiveSelector.setChangeListener(new LocomotiveChangeListener(this));
	}

	@Override
	public void stop() {
		model.clear();
	}

	private void updateNeighbourLabels(final LayoutBlock block) {
		if (block != null) {
			// The next button takes the block's mate and the previous button takes its twin. A
			// missing neighbour shows NONE_LABEL with no tooltip. A null block restores the
			// generic next and previous labels.
			final LayoutBlock next = block.getMate();
			if (next != null) {
				nextButton.setText(next.getName2());
				nextButton.setToolTipText(next.getDescription());
			} else {
				nextButton.setText(NONE_LABEL);
				nextButton.setToolTipText(null);
			}
			final LayoutBlock previous = block.getTwin();
			if (previous != null) {
				previousButton.setText(previous.getName2());
				previousButton.setToolTipText(previous.getDescription());
			} else {
				previousButton.setText(NONE_LABEL);
				previousButton.setToolTipText(null);
			}
		} else {
			nextButton.setText(NEXT_LABEL);
			nextButton.setToolTipText(null);
			previousButton.setText(PREVIOUS_LABEL);
			previousButton.setToolTipText(null);
		}
	}

	/**
	 * Empty state.
	 */
	@Override
	public void start() {
		updateNeighbourLabels(null);
		setDirection(Direction.NONE);
		// Passing null also disables both direction buttons through updateEnabled.
		setLocomotive(null);
		setActive(false);
	}

	@Override
	public void applyBlock(final LayoutBlock block) {
		// block must be non-null. The filter is installed last, after the form fields are set, so
		// the list is narrowed to locomotives allowed on this block.
		final Locomotive2 train = block.getControl();
		updateNeighbourLabels(block);
		setDirection(block.getTargetMode());
		// A block that holds no train offers the locomotive chosen in the main window.
		setLocomotive(train != null ? train : controller.getFrame().getSelectedLocomotive());
		setActive(block.isReady());
		model.setFilter(new ItemFilter2(this, block));
	}

	void setLocomotive(final Locomotive2 train) {
		locomotiveSelector.setValue(train);
		updateEnabled(train);
	}

	@Override
	public Locomotive2 getTrain() {
		return (Locomotive2) locomotiveSelector.getValue();
	}

	private void updateEnabled(final Locomotive2 physicalItem) {
		// Both direction buttons are enabled only when a locomotive is selected and the type of
		// the block it stands on is not free.
		// A locomotive that stands on no block yet leaves them disabled.
		final LayoutBlock at = physicalItem != null ? physicalItem.getHeading().getBlock() : null;
		final boolean enabled = at != null && !at.getType().isFree();
		nextButton.setEnabled(enabled);
		previousButton.setEnabled(enabled);
	}

	@Override
	public void setDirection(final Direction direction) {
		// direction must be non-null. The same mapping runs the other way in getRoute.
		if (direction.isNext()) {
			nextButton.setSelected(true);
		} else if (direction.isPrev()) {
			previousButton.setSelected(true);
		} else {
			noneButton.setSelected(true);
		}
	}

	@Override
	public Direction getRoute() {
		Direction route = Direction.NONE;
		if (nextButton.isSelected()) {
			route = Direction.NEXT;
		} else if (previousButton.isSelected()) {
			route = Direction.PREV;
		}
		return route;
	}

	@Override
	public boolean isReleasing() {
		// Returns the same check box that setActive sets.
		return activeCheckBox.isSelected();
	}

	@Override
	public void setActive(final boolean active) {
		activeCheckBox.setSelected(active);
	}

	@Override
	public boolean isActive() {
		// The listener is added before the items are loaded, so registry changes during the dialog
		// reach the model. After the dialog closes, the content is removed, the listener is
		// unregistered and the model is cleared, leaving nothing tied to the registry. The
		// settings element is passed to showNode before the dialog and to hideNode after it.
		final LocomotiveRegistry source = controller.getState().getLocomotives();
		final LayoutItemAdapter sensorObserver = new LayoutItemAdapter(model);
		source.addFunctionListener(sensorObserver);
		model.setItems((Collection) source.getAll());
		final ConfigElement settings = controller.getSettings("block.properties", true);
		final OkCancelDialog dialog = new OkCancelDialog(controller.getFrame(), PROPERTIES_LABEL,
				getComponent(), true);
		dialog.showNode(settings);
		final boolean result = dialog.showAndGetResult();
		dialog.hideNode(settings);
		dialog.removeContent();
		source.removeFunctionListener(sensorObserver);
		model.clear();
		return result;
	}
}
