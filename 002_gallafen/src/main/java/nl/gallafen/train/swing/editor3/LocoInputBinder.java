package nl.gallafen.train.swing.editor3;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.util.ResourceItem;

/**
 * Keyboard bindings and actions for controlling the selected locomotive.
 */
public final class LocoInputBinder extends LocoControlBase
{
    public LocoInputBinder(nl.gallafen.train.swing.MainFrame anEditor,
                           final JComponent what,
                           final Supplier selection)
    {
        super(anEditor,
              FunctionCatalog.forKind(VehicleType2.LOCOMOTIVE),
              what,
              selection);
    }

    /**
     * Installs the key bindings of the locomotive panel.
     */
    public void build()
    {
        final JComponent component = getComponent();
        final ActionMap actionMap = component.getActionMap();

        final ToolAction properties = new ToolAction("locomotive.properties", this::showProperties);
        final ToolAction faster = new ToolAction("locomotive.step.up", this::speedUp);
        final ToolAction slower = new ToolAction("locomotive.step.down", this::speedDown);
        final ToolAction release = new ToolAction("locomotive.release", this::clearRoute);

        actionMap.put(properties, properties);
        actionMap.put(faster, faster);
        actionMap.put(slower, slower);
        actionMap.put(release, release);

        final InputMap inputMap = getKeyInputMap(component);

        // Shift+Enter opens the properties of the selected locomotive.
        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), properties);
        addSpeedUpBinding(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), faster);
        addSpeedDownBinding(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), slower);
        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0), release);
    }

    private void showProperties()
    {
        openProperties((ResourceItem) getSelected());
    }
}
