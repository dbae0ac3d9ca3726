/*
 * Binds keyboard shortcuts that drive the selected locomotive. bindKeys creates one action object
 * per command, registers each in the component's ActionMap with the action itself as key, and
 * points keystrokes at those same objects through an InputMap. Locomotive functions (lights,
 * sounds, couplers and so on) are collected as name-to-keystroke pairs and handed to bindAll. When
 * a modifier mask is given, a few numpad keys are also bound in the window-wide input map. The
 * command methods below each take the selected item as a DecoderLocomotive and do nothing when
 * nothing is selected.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.MapFactory;

/**
 * Koppelt sneltoetsen voor het bedienen van een locomotief.
 */
public final class LocomotiveControlPanel extends SpeedControlBase {

	/**
	 * Constructeur.
	 */
	public LocomotiveControlPanel(final MainFrame controller, final JComponent displayComponent, final Supplier devices) {
		// The base class gets the function catalog for the locomotive kind, so function names
		// bound later are looked up in that catalog.
		super(controller, FunctionCatalog.forKind(VehicleType2.LOCOMOTIVE), displayComponent, devices);
	}

	public void install() {
		// With modifiers 0 the window-wide block in bindKeys is skipped, so the focus argument is
		// never read and null is acceptable here.
		bindKeys(0, null);
	}

	/**
	 * modifiers is a KeyEvent modifier mask for the window-wide bindings, 0 for none; focus is an
	 * optional keystroke that moves focus to this panel and only takes effect when modifiers is
	 * non-zero.
	 */
	public void bindKeys(final int modifiers, final KeyStroke focus) {

		JComponent comp = getComponent();
		// Actions are stored under themselves as key, so each InputMap entry must hold the very
		// same object that was put here, not a copy or a name.
		ActionMap inner = comp.getActionMap();
		ToolAction prop = new ToolAction("locomotive.properties", this::showProperties);
		ToolAction resetTotalAction = new ToolAction("total.reset", this::resetTotal);

		ToolAction speedUpAction = new ToolAction("loc.speed.increase", this::increaseSpeed);
		ToolAction speedDownAction = new ToolAction("loc.speed.decrease", this::decreaseSpeed);
		ToolAction dir  = new ToolAction("loc.direction", this::toggleDirection);
		ToolAction stopDirectionAction = new ToolAction("loc.stop.direction", this::stopDirection);
		ToolAction stp  = new ToolAction("loc.stop", this::stopVehicle);
		ToolAction haltAction = new ToolAction("loc.halt", this::halt);
		ToolAction releaseAction = new ToolAction("loc.release", this::clearRoute);

		// Each SpeedAction gets a fixed number: 10 to 90 here, in steps of 10, one for each digit
		// key 1 to 9.
		SpeedAction spa = new SpeedAction(this, 10);
		SpeedAction spb = new SpeedAction(this, 20);
		SpeedAction spc = new SpeedAction(this, 30);
		SpeedAction spd = new SpeedAction(this, 40);
		SpeedAction spe = new SpeedAction(this, 50);
		SpeedAction spf = new SpeedAction(this, 60);
		SpeedAction spg = new SpeedAction(this, 70);
		SpeedAction sph = new SpeedAction(this, 80);
		SpeedAction spi = new SpeedAction(this, 90);

		// The second set, 100 to 190, serves Shift with the digit keys 0 to 9, so Shift plus digit
		// n gives 100 + 10n.
		SpeedAction spa2 = new SpeedAction(this, 100);
		SpeedAction spb2 = new SpeedAction(this, 110);
		SpeedAction spc2 = new SpeedAction(this, 120);
		SpeedAction spd2 = new SpeedAction(this, 130);
		SpeedAction spe2 = new SpeedAction(this, 140);
		SpeedAction spf2 = new SpeedAction(this, 150);
		SpeedAction spg2 = new SpeedAction(this, 160);
		SpeedAction sph2 = new SpeedAction(this, 170);
		SpeedAction spi2 = new SpeedAction(this, 180);
		SpeedAction spl2 = new SpeedAction(this, 190);

		inner.put(prop, prop);
		inner.put(speedUpAction, speedUpAction);
		inner.put(speedDownAction, speedDownAction);
		inner.put(spa, spa);
		inner.put(spb, spb);
		inner.put(spc, spc);
		inner.put(spd, spd);
		inner.put(spe, spe);
		inner.put(spf, spf);
		inner.put(spg, spg);
		inner.put(sph, sph);
		inner.put(spi, spi);
		inner.put(spa2, spa2);
		inner.put(spb2, spb2);
		inner.put(spc2, spc2);
		inner.put(spd2, spd2);
		inner.put(spe2, spe2);
		inner.put(spf2, spf2);
		inner.put(spg2, spg2);
		inner.put(sph2, sph2);
		inner.put(spi2, spi2);
		inner.put(spl2, spl2);
		inner.put(dir, dir);
		inner.put(stopDirectionAction, stopDirectionAction);
		inner.put(haltAction, haltAction);
		inner.put(stp, stp);

		// Locomotiefbedienings-tabel
		InputMap inmap = getKeyInputMap(comp);

		// The numpad follows the same scheme: numpad n selects 10n, so NUMPAD4 reaches spd with
		// 40. NUMPAD0 stops the locomotive and the numpad decimal key reverses its direction.
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), spa);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), spb);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0), spc);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), spd);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0), spe);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), spf);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), spg);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), sph);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0), spi);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), speedUpAction);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), speedDownAction);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, 0), stp);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, 0), dir);

		// The top-row digits repeat the numpad table. Key 7 goes to spg with 70, and key 0 stops
		// the locomotive rather than selecting a speed.
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0), stp);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), spa);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0), spb);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0), spc);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0), spd);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0), spe);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, 0), spf);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, 0), spg);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, 0), sph);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, 0), spi);
		// Shift moves the row up by one step of ten past 90. Shift+0 gives spa2 with 100 and
		// Shift+4 gives spe2 with 140.
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.SHIFT_DOWN_MASK), spa2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.SHIFT_DOWN_MASK), spb2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.SHIFT_DOWN_MASK), spc2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.SHIFT_DOWN_MASK), spd2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.SHIFT_DOWN_MASK), spe2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.SHIFT_DOWN_MASK), spf2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.SHIFT_DOWN_MASK), spg2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.SHIFT_DOWN_MASK), sph2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.SHIFT_DOWN_MASK), spi2);
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.SHIFT_DOWN_MASK), spl2);

		// The unshifted equals key is a second way to speed up, besides VK_ADD and VK_PLUS.
		inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), speedUpAction);

		// Andere sneltoetsen
		bind(inmap, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), prop);

		bindResetKey(inmap, null, resetTotalAction);
		// Plus, minus, Backspace, H, backslash and D go through the base-class helpers rather than
		// plain inmap.put. Backspace also passes the inherited delayWait value.
		addSpeedUpBinding(inmap, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), speedUpAction);
		addSpeedDownBinding(inmap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), speedDownAction);
		bind(inmap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), stopDirectionAction, delayWait);
		bindHaltKey(inmap,  KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), haltAction);
		bind(inmap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0), releaseAction);
		bind(inmap,  KeyStroke.getKeyStroke(KeyEvent.VK_D, 0), dir);

		// Sneltoetsen voor de functies van de locomotief.
		Map<String, KeyStroke> cmds = MapFactory.create();

		// Unshifted letters bind the main or front variant of a function. The same letter with
		// Shift binds its rear or related variant, for example L and Shift+L.
		cmds.put("light.main", KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
		cmds.put("light.main.rear", KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("light.head", KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
		cmds.put("light.head.rear", KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("light.cabin", KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));
		cmds.put("light.cabin.rear", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("light.interior", KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
		cmds.put("light.driving.wheel", KeyStroke.getKeyStroke(KeyEvent.VK_W, 0));
		cmds.put("light.engine", KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("light.flashing", KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0));
		cmds.put("light.flashing.red", KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("sound.bell", KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
		cmds.put("sound.whistle", KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
		cmds.put("sound.horn", KeyStroke.getKeyStroke(KeyEvent.VK_N, 0));
		cmds.put("sound.engine", KeyStroke.getKeyStroke(KeyEvent.VK_E, 0));
		cmds.put("sound.cylinder", KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("sound.generator", KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
		cmds.put("sound.relay.steps", KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("sound.fan", KeyStroke.getKeyStroke(KeyEvent.VK_Z, 0));
		cmds.put("sound.pump", KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("sound.air", KeyStroke.getKeyStroke(KeyEvent.VK_J, 0));
		cmds.put("sound.brake", KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyEvent.SHIFT_DOWN_MASK));

		cmds.put("sound.buffer", KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0));
		cmds.put("sound.coupler", KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("sound.door", KeyStroke.getKeyStroke(KeyEvent.VK_X, 0));
		cmds.put("sound.door.close", KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("sound.announce", KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
		cmds.put("sound.announce.train", KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("sound.coal", KeyStroke.getKeyStroke(KeyEvent.VK_K, 0));
		cmds.put("sound.grate.shake", KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.SHIFT_DOWN_MASK));

		cmds.put("smoke", KeyStroke.getKeyStroke(KeyEvent.VK_O, 0));
		cmds.put("direct", KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
		cmds.put("slow", KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.SHIFT_DOWN_MASK));
		cmds.put("decouple", KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
		cmds.put("decouple.rear", KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.SHIFT_DOWN_MASK));

		cmds.put("pantograph", KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
		cmds.put("pantograph.rear", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.SHIFT_DOWN_MASK));

		// bindAll receives both maps, so it must create and register the function actions as well
		// as bind their keystrokes.
		bindAll(cmds, inmap, inner);

		// Sneltoetsen die aan een scherm zijn gekoppeld.
		if (modifiers != 0) {
			final int mask = modifiers;
			// WHEN_IN_FOCUSED_WINDOW makes these keys fire while any component in the same window
			// has focus, not only this component.
			inmap = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

			if (focus != null) {
				// The focus action is created only when a focus keystroke is supplied, and it is
				// registered in the same ActionMap as the other actions.
				ToolAction focusCmd = new ToolAction("loc.focus", this::requestFocus);
				inner.put(focusCmd, focusCmd);
				inmap.put(focus, focusCmd);
			}
			inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, mask), speedDownAction);
			inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, mask), speedUpAction);
			inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, mask), stp);
			inmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, mask), dir);
		}
	}

	void showProperties() {
		// The cast assumes the selector only holds DecoderLocomotive items, and the null check
		// makes the key a no-op when nothing is selected.
		DecoderLocomotive loc = (DecoderLocomotive)getSelectedItem();
		if (loc != null) {
			openProperties(loc);
		}
	}

	void toggleDirection() {
		DecoderLocomotive loc = (DecoderLocomotive)getSelectedItem();
		if (loc != null) {
			// The new direction is computed from the current one, so pressing the key twice brings
			// the locomotive back to its original direction.
			loc.setDirection(loc.getDirection().reverse());
		}
	}

	void halt() {
		DecoderLocomotive loc = (DecoderLocomotive)getSelectedItem();
		if (loc != null) {
			loc.halt();
		}
	}

	/**
	 * Bound to Backspace; the change itself is left to TrainSpeeds.adjustThrottle for the selected
	 * locomotive.
	 */
	void stopDirection() {
		DecoderLocomotive loc = (DecoderLocomotive)getSelectedItem();
		if (loc != null) {
			TrainSpeeds.adjustThrottle(loc);
		}
	}

	protected final float maxSpeed(final DecoderLocomotive loc) {
		return TrainSpeeds.getMaxSpeed(loc);
	}

	/**
	 * The speed limit comes from TrainSpeeds for a locomotive. A device that is not a
	 * DecoderLocomotive makes the cast throw ClassCastException.
	 */
	@Override
	protected float computeSpeedLimit(final SpeedDevice dev) {
		return maxSpeed((DecoderLocomotive)dev);
	}

}
