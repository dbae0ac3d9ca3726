package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.handlers.LayoutUtil;
import nl.gallafen.train.swing.MainFrame;

/**
 * Adds halt and reset menu items and key bindings, and speed stepping through the owner's style
 * converter, to the vehicle controls.
 */
public abstract class SpeedControls extends VehicleControls {
	
	// Halt the train.
	private final JMenuItem haltItem = new JMenuItem();
	
	// Reset the totals.
	private final JMenuItem resetItem = new JMenuItem();
	private final NumberEnumFormatter converter;

	public SpeedControls(MainFrame owner, ControlType controlType,
			JComponent component, Supplier titleSupplier) {
		super(owner, controlType, component, titleSupplier);
		this.converter = owner.getStyle();
	}

	/**
	 * <p>
	 * Koppelt de halt actie aan het menu en aan de toets.
	 * </p>
	 */
	protected final void bindHalt(InputMap inputs, KeyStroke halt, Action haltKey) {

		// Setup the menu item.
		Localizer.setText(haltItem, "speed.halt");
		// The accelerator here only shows the key in the menu; the input map entry below makes the
		// key act.
		haltItem.setAccelerator(halt);
		haltItem.addActionListener(haltKey);

		// Setup the key bindings for these functions.
		inputs.put(halt, haltKey);
	}

	protected final void bindReset(InputMap inputs, KeyStroke reset, Action resetKey) {

		// Setup the menu item.
		Localizer.setText(resetItem, "total.reset");
		// The reset key is optional, so the menu item can exist without an accelerator.
		if (reset != null)
			resetItem.setAccelerator(reset);
		resetItem.addActionListener(resetKey);

		// Setup the key bindings for these functions.
		inputs.put(reset, resetKey);
	}

	@Override
	public void applyFont(Font font) {
		super.applyFont(font);

		// Setup the font for the menu items.
		haltItem.setFont(font);
		resetItem.setFont(font);
	}

	@Override
	public void setControlsEnabled(boolean enabled) {
		super.setControlsEnabled(enabled);

		// Update the state of the reset item.
		resetItem.setEnabled(enabled);
	}

	@Override
	protected void fillPopupMenu(JPopupMenu controlsMenu) {
		// The reset item at the top.
		controlsMenu.add(resetItem);
		// The reset item is kept above the separator so it comes first in the popup.
		controlsMenu.addSeparator();

		// Add the controls of the panel.
		super.fillPopupMenu(controlsMenu);

		// Add the items to the menu.
		Localizer.setText(this.subMenu, "speed");
		this.subMenu.add(haltItem);
	}

	/**
	 * <p>
	 * Halt actie.
	 * </p>
	 */
	protected final void halt() {
		// Speed 0 with a delay of 0 stops at once, unlike stop, which is left to the locomotive.
		Locomotive2 train = (Locomotive2) getVehicle();
		if (train != null) {
			// Halt the train directly.
			train.setSpeed(0.0, 0L);
		}
	}

	/**
	 * <p>
	 * Stop actie.
	 * </p>
	 */
	protected final void stop() {
		Locomotive2 locomotive = (Locomotive2) getVehicle();
		if (locomotive != null) {
			locomotive.stop();
		}
	}

	/**
	 * <p>
	 * Accelerate.
	 * </p>
	 */
	protected final void accelerate() {
		Locomotive2 locomotive = (Locomotive2) getVehicle();
		if (locomotive != null) {
			// Steps in the internal unit by 5 and converts back before the value is set.
			float angle = toDisplay(LayoutUtil.stepUp(toInternal(locomotive.getSpeed()), 5));
			locomotive.setSpeed(angle);
		}
	}

	/**
	 * <p>
	 * Decelerate.
	 * </p>
	 */
	protected void decelerate() {
		Locomotive2 locomotive = (Locomotive2) getVehicle();
		if (locomotive != null) {
			// Steps down by 5 in the internal unit; the result is capped by computeSpeed so
			// deceleration never raises the speed.
			float angle = LayoutUtil.stepDown(toInternal(locomotive.getSpeed()), 5);
			locomotive.setSpeed(Math.min(toDisplay(angle), computeSpeed(locomotive)));
		}
	}

	protected abstract float computeSpeed(Locomotive2 locomotive);

	/**
	 * Converts with the style of the owning frame, taken once in the constructor.
	 */
	final float toDisplay(float value) {
		return converter.toDisplay(value);
	}

	final float toInternal(float display) {
		return converter.toInternal(display);
	}
}
