package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;

/**
 * The controls of a vehicle on a component of the frame: the vehicle they control, a sub menu
 * for the popup menu of the component, and whether they are enabled.
 */
public abstract class VehicleControls {

	private final MainFrame owner;
	private final ControlType controlType;
	private final JComponent component;
	private final Supplier titleSupplier;

	// The sub menu of these controls in the popup menu.
	protected final JMenu subMenu = new JMenu();

	private ControlledVehicle vehicle;

	public VehicleControls(MainFrame owner, ControlType controlType,
			JComponent component, Supplier titleSupplier) {
		this.owner = owner;
		this.controlType = controlType;
		this.component = component;
		this.titleSupplier = titleSupplier;
	}

	public final MainFrame getOwner() {
		return owner;
	}

	public final ControlType getControlType() {
		return controlType;
	}

	public final JComponent getComponent() {
		return component;
	}

	/**
	 * The title of the controls, as the supplier gives it now.
	 */
	public final Object getTitle() {
		return titleSupplier.get();
	}

	/**
	 * The vehicle these controls act on, or null when there is none.
	 */
	public final ControlledVehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(ControlledVehicle vehicle) {
		this.vehicle = vehicle;
	}

	public void applyFont(Font font) {
		component.setFont(font);
		subMenu.setFont(font);
	}

	public void setControlsEnabled(boolean enabled) {
		component.setEnabled(enabled);
		subMenu.setEnabled(enabled);
	}

	/**
	 * Adds the sub menu of these controls to the given popup menu.
	 */
	protected void fillPopupMenu(JPopupMenu controlsMenu) {
		controlsMenu.add(subMenu);
	}
}
