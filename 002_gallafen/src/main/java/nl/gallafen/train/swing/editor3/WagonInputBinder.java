/*
 * Keyboard and menu control for a selected wagon. The constructor hands the wagon function catalog
 * and a device supplier to the base class, and build installs the key bindings. Each binding maps
 * a key stroke to a ToolAction that is stored in the component's action map with itself as key.
 * Each action calls a method that reads the current selection from the base class, and the action
 * methods of this class do nothing when nothing is selected. Speed moves one step per key press,
 * between zero and the vehicle's maximum.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.util.MapFactory;

public final class WagonInputBinder extends LocoControlBase
{
    public WagonInputBinder(nl.gallafen.train.swing.MainFrame controller,
                            final JComponent displayComponent,
                            final Supplier devices)
    {
        // FunctionCatalog.forKind(WAGON) supplies the set of functions that this control offers
        // for wagons.
        super(controller,
              FunctionCatalog.forKind(VehicleType2.WAGON),
              displayComponent,
              devices);
    }
    
    public final Train2 getWagon()
    {
        // The cast expects the selection to be a TrainVehicle, and with no selection the method
        // returns null instead of a train.
        final TrainVehicle selected = (TrainVehicle) getSelected();
        
        return selected != null ? selected.getTrain3() : null;
    }
    
    /**
     * Installs the key bindings of the wagon panel.
     */
    public void build()
    {
        // Only the default bindings are installed, so no focus key stroke is bound.
        bindDefaults();
    }
    
    public void bindDefaults()
    {
        // A null request skips the window-wide focus binding at the end of bindKeys.
        bindKeys(0, null);
    }
    
    public void bindKeys(final int offset,
                         final KeyStroke request)
    {
        final JComponent component = getComponent();
        final ActionMap actionMap = getComponent().getActionMap();

        // Each action is stored in the action map with itself as key, so an input map entry must
        // hold this same ToolAction object to reach it.
        final ToolAction propertiesAction = new ToolAction("wagon.properties", this::showProperties);
        final ToolAction stepUpAction = new ToolAction("wagon.step.up", this::stepUp);
        final ToolAction stepDownAction = new ToolAction("wagon.step.down", this::stepDown);
        final ToolAction directionAction = new ToolAction("wagon.direction", this::toggleDirection);
        final ToolAction stopDirectionAction = new ToolAction("wagon.stop.direction", this::toggleStopDirection);
        final ToolAction releaseAction = new ToolAction("wagon.release", this::clearRoute);

        actionMap.put(propertiesAction, propertiesAction);
        actionMap.put(stepUpAction, stepUpAction);
        actionMap.put(stepDownAction, stepDownAction);
        actionMap.put(directionAction, directionAction);
        actionMap.put(stopDirectionAction, stopDirectionAction);
        actionMap.put(releaseAction, releaseAction);

        final InputMap inputMap = getKeyInputMap(component);

		// Shift+Enter opens the properties of the selected wagon.
		KeyStroke propertiesKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        bind(inputMap, propertiesKey, propertiesAction);

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0);
        addSpeedUpBinding(inputMap, keyStroke, stepUpAction);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0);
        addSpeedDownBinding(inputMap, keyStroke, stepDownAction);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
        bind(inputMap, keyStroke, stopDirectionAction, delayWait);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, 0);
        bind(inputMap, keyStroke, directionAction);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0);
        bind(inputMap, keyStroke, releaseAction);

        // additional keys for stepping the speed
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0);
        // InputMap.put replaces any earlier entry for the same stroke, so these lines leave plus
        // and minus mapped straight to the step actions whatever the helper calls above stored.
        // Equals is added as a second step-up key.
        inputMap.put(keyStroke, stepDownAction);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0);
        inputMap.put(keyStroke, stepUpAction);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0);
        inputMap.put(keyStroke, stepUpAction);

        // Function names are mapped to keys, and the Shift variant of a letter selects a related
        // second function of the same group. For example, L drives the main light and Shift+L the
        // rear main light. bindAll then ties these names to both maps.
        final Map keys = MapFactory.newMap();
        keys.put("light.main", KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
        keys.put("light.main.rear", KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_DOWN_MASK));
        keys.put("light.head", KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
        keys.put("light.head.rear", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_DOWN_MASK));
        keys.put("light.tail", KeyStroke.getKeyStroke(KeyEvent.VK_S, 0));
        keys.put("light.tail.rear", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_DOWN_MASK));
        keys.put("light.cabin", KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));
        keys.put("light.cabin.rear", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK));
        keys.put("light.interior", KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
        keys.put("light.driving.wheel", KeyStroke.getKeyStroke(KeyEvent.VK_W, 0));
        keys.put("light.engine", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_DOWN_MASK));
        keys.put("light.flashing", KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0));
        keys.put("light.flashing.red", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.SHIFT_DOWN_MASK));
        keys.put("sound.bell", KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
        keys.put("sound.whistle", KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
        keys.put("sound.horn", KeyStroke.getKeyStroke(KeyEvent.VK_N, 0));
        keys.put("sound.fan", KeyStroke.getKeyStroke(KeyEvent.VK_Z, 0));
        keys.put("sound.pump", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_DOWN_MASK));
        keys.put("sound.air", KeyStroke.getKeyStroke(KeyEvent.VK_J, 0));
        keys.put("sound.brake", KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.SHIFT_DOWN_MASK));
        keys.put("sound.buffer", KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0));
        keys.put("sound.coupler", KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.SHIFT_DOWN_MASK));
        keys.put("sound.door", KeyStroke.getKeyStroke(KeyEvent.VK_X, 0));
        keys.put("sound.door.close", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.SHIFT_DOWN_MASK));
        keys.put("sound.announce", KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
        keys.put("sound.announce.train", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.SHIFT_DOWN_MASK));
        keys.put("decouple", KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
        keys.put("decouple.rear", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_DOWN_MASK));
        keys.put("pantograph", KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
        keys.put("pantograph.rear", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_DOWN_MASK));
        bindAll(keys,
                inputMap,
                actionMap);

        // A given request stroke is bound with WHEN_IN_FOCUSED_WINDOW, so it fires while any part
        // of the focused window has focus and calls requestFocus on this control.
        if (request != null)
        {
            InputMap inputMap2 = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            final ToolAction f = new ToolAction("wagon.focus", this::requestFocus);

            actionMap.put(f, f);
            inputMap2.put(request, f);
        }
    }

    @Override
    public void addMenuItems(final JPopupMenu aPopupMenu)
    {
        // The menu is localized under the decoder.step key before the base class adds its items to
        // the popup.
        Localizer.localize(menu, "decoder.step");

        super.addMenuItems(aPopupMenu);
    }

    void showProperties()
    {
        final TrainVehicle object = (TrainVehicle) getSelected();

        if (object != null)
        {
        	openProperties(object);
        }
    }

    void toggleDirection()
    {
        final TrainVehicle object = (TrainVehicle) getSelected();

        if (object != null)
        {
            // The stored direction is flipped without checking readiness or motion, unlike
            // toggleStopDirection.
            object.setDirection(object.getDirection().reverse());
        }
    }

    void toggleStopDirection()
    {
        final TrainVehicle object = (TrainVehicle) getSelected();

        if (object == null)
        {
            return;
        }
        else
        {
            // A moving wagon with speed is stopped first; only a standing, enabled wagon is
            // reversed.
            if (object.isMoving() && object.getSpeed() > 0)
            {
                object.stop();
            }
            else if (object.isEnabled())
            {
                // This branch also catches a wagon that is flagged as moving but has speed 0, and
                // such a wagon is reversed rather than stopped.
                object.reverse();
            }
        }
    }

    void stepUp()
    {
        final TrainVehicle object = (TrainVehicle) getSelected();

        // Ignored while the wagon is not ready for commands, so repeated key presses do not queue speed
        // changes.
        if (object == null || !object.isReady())
        {
            return;
        }
        else
        {
            int speed = object.getSpeedStep();

            // The step is capped at getMaxSpeed: with a maximum of 28, step 27 becomes 28, and a
            // further press at 28 changes nothing.
            if (speed < object.getMaxSpeed())
            {
                object.setSpeed(speed + 1);
            }
        }
    }

    void stepDown()
    {
        final TrainVehicle object = (TrainVehicle) getSelected();

        // Same guard as stepUp: a missing or not-ready wagon ignores the key.
        if (object == null || !object.isReady())
        {
            return;
        }
        else
        {
            int speed = object.getSpeedStep();

            // Zero is the floor: at step 1 one press sets 0, and further presses change nothing.
            if (speed > 0)
            {
                object.setSpeed(speed - 1);
            }
        }
    }
}
