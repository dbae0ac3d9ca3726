package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.mouse.PopupMouseListener;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.StepSelector;

/**
 * <p>
 * Panel that drives one vehicle: it shows the vehicle's speed step in a
 * selector and hands the steps the user picks to its subclass.
 * </p>
 * 
 * @param <T>
 *            The kind of vehicle shown.
 */
public abstract class VehiclePanel<T extends Locomotive2> extends ChangeAwarePanel {

	/**
	 * <p>
	 * The speed steps of the shown vehicle, from 0 up to its highest step.
	 * </p>
	 */
	protected final StepSelector speedSelector = new StepSelector("speed", 0);

	/**
	 * <p>
	 * Shows the panel's popup menu.
	 * </p>
	 */
	protected final PopupMouseListener popupListener;

	/**
	 * <p>
	 * The popup menu of the panel.
	 * </p>
	 */
	private final JPopupMenu popupMenu = new JPopupMenu();

	/**
	 * <p>
	 * The shown vehicle, or null.
	 * </p>
	 */
	private T current;

	protected VehiclePanel(MainFrame mainFrame) {
		super(mainFrame);
		this.popupListener = new PopupMouseListener(popupMenu);
		// Only a step the user picks drives the vehicle, not one the panel shows.
		speedSelector.addChangeListener(event -> {
			if (isUserChange() && current != null) {
				applyTrainSpeed(current);
			}
		});
	}

	/**
	 * <p>
	 * Sends the step picked in the speed selector to the vehicle.
	 * </p>
	 */
	protected abstract void applyTrainSpeed(T vehicle);

	/**
	 * <p>
	 * Ends the speed change of the vehicle, when the panel turns to another
	 * vehicle.
	 * </p>
	 */
	protected abstract void commitSpeed(T vehicle);

	/**
	 * @return The popup menu of the panel.
	 */
	public final JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * @return The shown vehicle, or null.
	 */
	public final T getCurrent() {
		return current;
	}

	/**
	 * <p>
	 * Shows another vehicle; the speed change of the former one is ended first.
	 * </p>
	 */
	public final void setVehicle(T vehicle) {
		if (current != vehicle) {
			if (current != null) {
				commitSpeed(current);
			}
			current = vehicle;
			updateFromModel(vehicle);
		}
	}

	/**
	 * @return Whether a change of the fields comes from the user, not from
	 *         the panel filling them.
	 */
	protected final boolean isUserChange() {
		return isListening();
	}

	/**
	 * <p>
	 * Sets the fonts and listeners of the components and lays out the panel.
	 * </p>
	 * 
	 * @param font
	 *            The font used to render the text in the panel.
	 */
	protected void initComponents(Font font) {
		speedSelector.setFont(font);
		speedSelector.getLabel().addMouseListener(popupListener);
		getContentPanel().addMouseListener(popupListener);

		LayoutBuilder builder = LayoutBuilder.create(getContentPanel());
		layoutTop(builder);
		String note = layoutRows(builder);
		if (note != null) {
			builder.addLabel(note);
		}
		builder.build();
	}

	/**
	 * <p>
	 * Adds the speed selector to the top of the layout.
	 * </p>
	 */
	protected void layoutTop(LayoutBuilder builder) {
		builder.add(speedSelector.getLabel());
		builder.addNext(speedSelector.getControl());
	}

	/**
	 * <p>
	 * Adds the rows below the top of the layout; the plain panel has none.
	 * </p>
	 * 
	 * @return A note shown below the rows, or null for none.
	 */
	protected String layoutRows(LayoutBuilder builder) {
		return null;
	}

	/**
	 * <p>
	 * Adds another popup listener to the components of the panel.
	 * </p>
	 */
	protected void addPopupListener(PopupMouseListener listener) {
		speedSelector.getLabel().addMouseListener(listener);
		speedSelector.getControl().addMouseListener(listener);
		getContentPanel().addMouseListener(listener);
	}

	/**
	 * <p>
	 * Adds a popup listener of the panel's owner to the components.
	 * </p>
	 */
	public final void attachPopupListener(PopupMouseListener listener) {
		addPopupListener(listener);
	}

	/**
	 * <p>
	 * Whether a turn of the mouse wheel changes the speed; with the control
	 * key held it always does.
	 * </p>
	 */
	protected boolean handleMouseWheel(MouseWheelEvent wheelEvent) {
		return wheelEvent.isControlDown();
	}

	/**
	 * <p>
	 * Moves the speed selector by the given number of steps and drives the
	 * vehicle with the new step.
	 * </p>
	 */
	protected final void stepSpeed(int delta) {
		if (current != null) {
			int last = speedSelector.getItemCount() - 1;
			int step = Math.max(0, Math.min(last, speedSelector.getValue() + delta));
			showSpeedStep(step);
			applyTrainSpeed(current);
		}
	}

	/**
	 * <p>
	 * Shows the step in the speed selector without driving the vehicle.
	 * </p>
	 */
	protected final void showSpeedStep(int step) {
		beginUpdate();
		speedSelector.setValue(step);
		endUpdate();
	}

	/**
	 * <p>
	 * Fills the speed selector with the steps of the vehicle and shows its
	 * step; with no vehicle the selector is emptied and disabled.
	 * </p>
	 */
	public void updateFromModel(T vehicle) {
		beginUpdate();
		if (vehicle != null) {
			int steps = vehicle.getSpeedSteps();
			Integer[] items = new Integer[steps + 1];
			for (int i = 0; i <= steps; i++) {
				items[i] = Integer.valueOf(i);
			}
			speedSelector.setItems(items, vehicle.getCurrentStep());
			speedSelector.setEditable(true);
		} else {
			speedSelector.clearItems();
			speedSelector.setEditable(false);
		}
		endUpdate();
	}

	/**
	 * <p>
	 * Releases the shown vehicle.
	 * </p>
	 */
	public void dispose() {
		current = null;
		speedSelector.clearItems();
	}
}
