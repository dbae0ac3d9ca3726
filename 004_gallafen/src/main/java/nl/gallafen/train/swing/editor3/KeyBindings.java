/*
 * Connects keyboard shortcuts and a popup menu to speed commands and vehicle functions for the
 * vehicle the subclass returns from getTrain. installKeys fills the component's action map and its
 * ancestor-of-focused input map with speed, stop, halt and function actions. It also builds the
 * menu items those actions drive and registers this object as key listener, so setPopupMenu and
 * setFont must come after it to see the function checkboxes. Function keys take a second path:
 * keyPressed and keyReleased look the stroke up in the saved input map and track one pressed key
 * and one held momentary function, so auto-repeat is swallowed and release switches the function
 * off. Speeds move between model and display units through the DecimalUnitFormatter.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.common.MapFactory;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.layout.PercentUtil;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * Koppeling van toetsfuncties en acties.
 * 
 */
public abstract class KeyBindings implements KeyListener, StyleTarget {

	/**
	 * Submenu holding the four speed items. setPopupMenu adds it to the popup, and updateMenu
	 * enables it only while a vehicle is active.
	 */
	private final JMenu speedMenu = new JMenu();

	private final JMenuItem speedUpItem = new JMenuItem();

	private final JMenuItem speedDownItem = new JMenuItem();

	private final JMenuItem stopItem = new JMenuItem();

	private final JMenuItem haltItem = new JMenuItem();

	/**
	 * Raw map from function name to its JCheckBoxMenuItem, filled by installKeys for each default
	 * binding and iterated by setFont, setPopupMenu and updateMenu.
	 */
	private final Map functionItems = MapFactory.createMap();

	/**
	 * Converts speeds between model units and the displayed unit, through toInternalSpeed and
	 * toDisplaySpeed.
	 */
	private final DecimalUnitFormatter panel;

	/**
	 * Catalogue that bindFunction consults for each function's label and icon. A name it lacks
	 * still gets a key binding, but its menu item stays blank.
	 */
	private final KnownFunctions settings = KnownFunctions.carCatalog();

	/**
	 * Input map saved by installKeys so keyPressed can find the action for a stroke. While it is
	 * null, keyPressed ignores every key.
	 */
	private InputMap keyMap;

	/**
	 * Function key stroke currently held down. It is set on the first keyPressed and cleared by
	 * the matching keyReleased.
	 */
	private KeyStroke pressedKey;

	/**
	 * Momentary function started by pressedKey and switched off on release. It is null when the
	 * pressed function is latching.
	 */
	private FunctionAction heldFunction;

	/**
	 * @param panel
	 *            omrekening van snelheden
	 */
	public KeyBindings(DecimalUnitFormatter panel) {
		this.panel = panel;
	}

	/**
	 * @return actief voertuig
	 */
	public abstract LayoutCar getTrain();

	/**
	 * Ken snelkoppelingen toe.
	 * 
	 * @param component
	 *            component
	 */
	public void install(JComponent component) {
		// installKeys ignores the map type and key arguments. Bindings always go into the
		// ancestor-of-focused map, so they fire while component or any descendant has focus.
		installKeys(component, JComponent.WHEN_FOCUSED, null);
	}

	/**
	 * Ken snelkoppelingen toe.
	 * 
	 * @param component
	 *            component
	 * @param mapType
	 *            niet gebruikt; altijd de invoerkaart voor voorouders van het
	 *            focuscomponent
	 * @param key
	 *            niet gebruikt
	 */
	public void installKeys(JComponent component, int mapType, KeyStroke key) {
		// Each action is its own key in the action map, and the input map stores the same objects,
		// so a stroke resolves straight to the action instance.
		ActionMap am = component.getActionMap();

		Action speedUp = new IncreaseSpeedAction(this, "car.speed.increase");
		Action speedDown = new DecreaseSpeedAction(this, "car.speed.decrease");
		Action halt = new HaltAction(this, "car.halt");
		Action stop = new StopAction(this, "car.stop");

		// Presets from 10 to 190 in steps of 10, given in display units. SetSpeedAction converts
		// each one to model units when it fires.
		Action speed10 = new SetSpeedAction(this, 10f);
		Action speed20 = new SetSpeedAction(this, 20f);
		Action speed30 = new SetSpeedAction(this, 30f);
		Action speed40 = new SetSpeedAction(this, 40f);
		Action speed50 = new SetSpeedAction(this, 50f);
		Action speed60 = new SetSpeedAction(this, 60f);
		Action speed70 = new SetSpeedAction(this, 70f);
		Action speed80 = new SetSpeedAction(this, 80f);
		Action speed90 = new SetSpeedAction(this, 90f);
		Action speed100 = new SetSpeedAction(this, 100f);
		Action speed110 = new SetSpeedAction(this, 110f);
		Action speed120 = new SetSpeedAction(this, 120f);
		Action speed130 = new SetSpeedAction(this, 130f);
		Action speed140 = new SetSpeedAction(this, 140f);
		Action speed150 = new SetSpeedAction(this, 150f);
		Action speed160 = new SetSpeedAction(this, 160f);
		Action speed170 = new SetSpeedAction(this, 170f);
		Action speed180 = new SetSpeedAction(this, 180f);
		Action speed190 = new SetSpeedAction(this, 190f);

		am.put(speedUp, speedUp);
		am.put(speedDown, speedDown);
		am.put(speed10, speed10);
		am.put(speed20, speed20);
		am.put(speed30, speed30);
		am.put(speed40, speed40);
		am.put(speed50, speed50);
		am.put(speed60, speed60);
		am.put(speed70, speed70);
		am.put(speed80, speed80);
		am.put(speed90, speed90);
		am.put(speed100, speed100);
		am.put(speed110, speed110);
		am.put(speed120, speed120);
		am.put(speed130, speed130);
		am.put(speed140, speed140);
		am.put(speed150, speed150);
		am.put(speed160, speed160);
		am.put(speed170, speed170);
		am.put(speed180, speed180);
		am.put(speed190, speed190);
		am.put(halt, halt);
		am.put(stop, stop);

		InputMap im = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// numeriek toetsenblok
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), speed10);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), speed20);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0), speed30);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), speed40);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0), speed50);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), speed60);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), speed70);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), speed80);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0), speed90);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), speedUp);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), speedDown);
		// Keypad 0 and the unshifted 0 key both stop the vehicle. Shift+0 is bound to 100 further
		// down.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, 0), stop);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0), stop);

		// cijfertoetsen
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), speed10);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0), speed20);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0), speed30);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0), speed40);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0), speed50);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, 0), speed60);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, 0), speed70);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, 0), speed80);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, 0), speed90);
		// Shifted digits give the speeds above 90: Shift+n sets 100 plus 10n, so Shift+5 sets 150.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.SHIFT_MASK), speed100);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.SHIFT_MASK), speed110);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.SHIFT_MASK), speed120);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.SHIFT_MASK), speed130);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.SHIFT_MASK), speed140);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.SHIFT_MASK), speed150);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.SHIFT_MASK), speed160);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.SHIFT_MASK), speed170);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.SHIFT_MASK), speed180);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.SHIFT_MASK), speed190);

		// +
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), speedUp);
		// Each bind helper labels its menu item, shows the stroke as its accelerator and adds the
		// same action as listener, so choosing the item and pressing the key run one action.
		bindSpeedUp(im, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), speedUp);
		// -
		bindSpeedDown(im, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), speedDown);
		// <x
		bindStop(im, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), stop);
		// H brakes the vehicle instead of stopping it.
		bindHalt(im, KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), halt);
		// Saved for keyPressed, which resolves function strokes itself.
		keyMap = im;

		// The listener lets function keys act on both press and release, not once per stroke.
		component.addKeyListener(this);

		// speciale functies
		Map<String, KeyStroke> defaultBindings = MapFactory.createMap();
		defaultBindings.put("light", KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
		defaultBindings.put("light.brake", KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
		defaultBindings.put("light.turn.left", KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
		defaultBindings.put("light.turn.right", KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
		defaultBindings.put("light.head", KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
		defaultBindings.put("light.flashing", KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
		defaultBindings.put("light.flashing.yellow", KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0));
		defaultBindings.put("light.flashing.red", KeyStroke.getKeyStroke(KeyEvent.VK_E, 0));
		defaultBindings.put("light.flashing.blue", KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
		defaultBindings.put("direct", KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));

		for (Map.Entry entry : defaultBindings.entrySet()) {
			String functionName = (String) entry.getKey();
			KeyStroke keyStroke = (KeyStroke) entry.getValue();

			// The item must be stored before the call, because bindFunction looks it up by name
			// and skips menu setup when it is absent.
			functionItems.put(functionName, new JCheckBoxMenuItem());
			bindFunction(functionName, im, am, keyStroke);
		}
	}

	/**
	 * Always binds the stroke to a new FunctionAction in both maps. The checkbox is only labelled,
	 * given an icon and wired when the catalogue knows the function.
	 */
	private void bindFunction(String functionName, InputMap im, ActionMap am, KeyStroke keyStroke) {
		JMenuItem item = (JMenuItem) functionItems.get(functionName);
		Function function = settings.find(functionName);
		FunctionAction action = new FunctionAction(this, functionName);
		if (function != null && item != null) {
			item.setText(function.getLabel());
			item.setAccelerator(keyStroke);
			item.setIcon(ImageConverter.iconFromObject(function));
			item.addActionListener(action);
		}

		// The FunctionAction type of this entry is how keyPressed recognises a function key.
		im.put(keyStroke, action);
		am.put(action, action);
	}

	/**
	 * bindSpeedDown, bindStop and bindHalt follow the same pattern: the Localizer key sets the
	 * item text, and the input map entry handles the key itself.
	 */
	private void bindSpeedUp(InputMap im, KeyStroke keyStroke, Action action) {
		Localizer.applyTo(speedUpItem, "speed.up");
		speedUpItem.setAccelerator(keyStroke);
		speedUpItem.addActionListener(action);
		im.put(keyStroke, action);
	}

	private void bindSpeedDown(InputMap im, KeyStroke keyStroke, Action action) {
		Localizer.applyTo(speedDownItem, "speed.down");
		speedDownItem.setAccelerator(keyStroke);
		speedDownItem.addActionListener(action);
		im.put(keyStroke, action);
	}

	private void bindStop(InputMap im, KeyStroke keyStroke, Action action) {
		Localizer.applyTo(stopItem, "speed.stop");
		stopItem.setAccelerator(keyStroke);
		stopItem.addActionListener(action);
		im.put(keyStroke, action);
	}

	private void bindHalt(InputMap im, KeyStroke keyStroke, Action action) {
		Localizer.applyTo(haltItem, "speed.halt");
		haltItem.setAccelerator(keyStroke);
		haltItem.addActionListener(action);
		im.put(keyStroke, action);
	}

	/**
	 * @param font
	 *            lettertype
	 */
	public void setFont(Font font) {
		// Function checkboxes are included, so call this after installKeys has created them.
		speedMenu.setFont(font);
		speedUpItem.setFont(font);
		speedDownItem.setFont(font);
		stopItem.setFont(font);
		haltItem.setFont(font);

		for (JCheckBoxMenuItem item : (Collection<JCheckBoxMenuItem>) functionItems.values()) {
			item.setFont(font);
		}
	}

	/**
	 * Voeg eigen items toe aan het popup menu.
	 * 
	 * @param menu
	 *            menu
	 */
	public void setPopupMenu(JPopupMenu menu) {
		Localizer.applyTo(speedMenu, "speed");

		speedMenu.add(speedUpItem);
		speedMenu.add(speedDownItem);
		speedMenu.add(stopItem);
		speedMenu.add(haltItem);
		menu.add(speedMenu);

		menu.addSeparator();

		for (JCheckBoxMenuItem item : (Collection<JCheckBoxMenuItem>) functionItems.values()) {
			menu.add(item);
		}

		// The listener refreshes enablement and check marks each time the menu opens, so items
		// need no other tracking of the active vehicle.
		menu.addPopupMenuListener(new PopupMenuOpenListener(this));
	}

	/**
	 * With no active vehicle, the speed submenu is disabled and every function item is disabled
	 * and unchecked but left visible.
	 */
	void updateMenu() {
		LayoutCar train = getTrain();
		speedMenu.setEnabled(train != null);

		for (String functionName : (Set<String>) functionItems.keySet()) {
			updateItem(train, functionName);
		}
	}

	/**
	 * An item is shown only if the vehicle's speed profile lists the function by name. A negative
	 * index hides and disables it; otherwise it is enabled and checked from the function state bit
	 * at that index.
	 */
	private void updateItem(LayoutCar train, String functionName) {
		JMenuItem item = (JMenuItem) functionItems.get(functionName);

		if (item != null) {
			boolean visible = true;
			boolean enabled = false;
			boolean selected = false;

			if (train == null) {
				enabled = false;
				selected = false;
			} else {
				SparseList functionIds = train.getSpeedProfile();
				int functionId = functionIds.indexOfName(functionName, true);

				if (functionId < 0) {
					visible = false;
					enabled = false;
					selected = false;
				} else {
					visible = true;
					enabled = true;
					selected = train.getFunctionState().isSet(functionId);
				}
			}

			item.setSelected(selected);
			item.setEnabled(enabled);
			item.setVisible(visible);
		}
	}

	/**
	 * Typed events carry no key code to match, so only press and release are handled.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// A repeated press of the held key with the same modifiers is auto-repeat. Consuming it
		// keeps the function from toggling again.
		if (pressedKey != null && pressedKey.getKeyCode() == e.getKeyCode() && pressedKey.getModifiers() == KeyStroke.getKeyStrokeForEvent(e).getModifiers()) {
			// al ingedrukt
			e.consume();
			return;
		}

		// Built without a released flag so it matches the input map strokes, for example VK_L with
		// no modifiers for the left turn light.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());

		if (keyMap != null) {
			Object action = keyMap.get(keyStroke);

			// Only function keys are handled here. Speed keys stay unconsumed and reach the input
			// map bindings.
			if (action instanceof FunctionAction) {
				// While a momentary function is held, other function keys are consumed but ignored
				// until it is released.
				if (heldFunction == null) {
					// nieuw ingedrukt
					FunctionAction functionAction = (FunctionAction) action;

					// alleen functies die vasthoudbaar zijn
					boolean isHeld = activateFunction(functionAction.getFunctionName(), true);

					if (isHeld) {
						heldFunction = functionAction;
					}

					// Recorded for latching functions too, so auto-repeat of this key cannot
					// toggle it back and forth.
					pressedKey = keyStroke;
				}

				// Swing runs key listeners before key bindings and skips bindings for a consumed
				// event, so when the component has focus the bound FunctionAction does not run a
				// second time.
				e.consume();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Only the release of the recorded stroke counts. A latching function needs nothing here
		// because it was toggled on press.
		if (pressedKey != null && pressedKey.getKeyCode() == e.getKeyCode() && pressedKey.getModifiers() == KeyStroke.getKeyStrokeForEvent(e).getModifiers()) {
			if (heldFunction != null) {
				// Passing false switches the momentary function off.
				activateFunction(heldFunction.getFunctionName(), false);
				heldFunction = null;
			}

			pressedKey = null;
			e.consume();
		}
	}

	/**
	 * @param functionName
	 *            naam
	 * @param value
	 *            ingedrukt
	 * @return true als vasthoudbaar
	 */
	boolean activateFunction(String functionName, boolean value) {
		// Resolves the name to an index in the vehicle's speed profile. With no vehicle or an
		// unknown name, nothing changes and the result is false.
		LayoutCar train = getTrain();

		if (train != null) {
			SparseList sparseList = train.getSpeedProfile();
			int functionId = sparseList.indexOfName(functionName, true);

			if (functionId >= 0) {
				Function functionDef = sparseList.get(functionId);

				// Momentary: the function follows the key, on with true and off with false.
				// Returning true tells keyPressed to wait for the release.
				if (functionDef.isMomentary()) {
					// tijdelijk, value = indicatie ingedrukt
					train.setFunction(functionId, value);
					return true;
				}

				// Latching: only the press toggles, so a light that is on goes off, and false
				// changes nothing.
				if (value) {
					// blijvend, value = aan/uit
					train.setFunction(functionId, !train.getFunctionState().isSet(functionId));
				}
			}
		}

		return false;
	}

	/**
	 * Zet de snelheid van de actieve wagon een stap van 5 lager, gerekend in
	 * de eenheid van de weergave.
	 * 
	 * @param car
	 *            actieve wagon
	 */
	protected void increaseSpeed(LayoutCar car) {
		// Converts to display units before rounding so the step of 5 applies to the shown value,
		// then converts back. DecreaseSpeedAction calls it.
		float newSpeed = car.getSpeed();
		newSpeed = toDisplaySpeed(newSpeed);
		newSpeed = PercentUtil.floorToStep(newSpeed, 5.0f);
		newSpeed = toInternalSpeed(newSpeed);
		car.setSpeed(newSpeed);
	}

	/**
	 * Zet de snelheid van de actieve wagon een stap van 5 hoger, gerekend in
	 * de eenheid van de weergave, en hoogstens de maximumsnelheid van de
	 * wagon.
	 * 
	 * @param car
	 *            actieve wagon
	 */
	protected void decreaseSpeed(LayoutCar car) {
		float newSpeed = car.getSpeed();
		newSpeed = toDisplaySpeed(newSpeed);
		newSpeed = PercentUtil.ceilToStep(newSpeed, 5.0f);
		newSpeed = toInternalSpeed(newSpeed);
		// The cap is applied after converting back, so it is compared with the model value passed
		// to setSpeed. IncreaseSpeedAction calls this method.
		newSpeed = Math.min(newSpeed, PercentUtil.getMaxSpeed(car));
		car.setSpeed(newSpeed);
	}

	/**
	 * @param value
	 *            waarde
	 * @return waarde in eenheid model
	 */
	final float toInternalSpeed(float value) {
		// Inverse of toDisplaySpeed. SetSpeedAction uses it to turn its display-unit preset into a
		// model speed.
		return panel.convertReverse(value);
	}

	/**
	 * @param value
	 *            waarde
	 * @return waarde in eenheid view
	 */
	final float toDisplaySpeed(float value) {
		return panel.convertForward(value);
	}

}
