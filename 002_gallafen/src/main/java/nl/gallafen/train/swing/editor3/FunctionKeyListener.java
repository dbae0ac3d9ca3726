package nl.gallafen.train.swing.editor3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SparseTable;

/**
 * Switches the functions of the selected locomotive: by the actions it creates per function id,
 * and by the keys pressed on the display, looked up in the key map of function ids to key strokes.
 */
final class FunctionKeyListener extends KeyAdapter
{
    private final Supplier keyMap;
    private final Supplier devices;

    FunctionKeyListener(Supplier keyMap, Supplier devices)
    {
        this.keyMap = keyMap;
        this.devices = devices;
    }

// .................................................................................................................

    Action createAction(String id)
    {
        return new ToolAction("function." + id, () -> toggle(id));
    }

// .................................................................................................................

    @Override
    public void keyPressed(KeyEvent event)
    {
        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(event);
        Map map = (Map) keyMap.get();
        if (map == null) {
            return;
        }
        // The first id bound to the stroke is switched; the event is consumed so the key binding
        // of the same stroke does not switch it back.
        String[] found = new String[1];
        map.forEach((BiConsumer<String, KeyStroke>) (id, keyStroke) -> {
            if (found[0] == null && stroke.equals(keyStroke)) {
                found[0] = id;
            }
        });
        if (found[0] != null) {
            toggle(found[0]);
            event.consume();
        }
    }

// .................................................................................................................

    void toggle(String id)
    {
        Object device = devices.get();
        if (!(device instanceof Locomotive)) {
            return;
        }
        Locomotive locomotive = (Locomotive) device;
        if (!locomotive.isControllable()) {
            return;
        }
        SparseTable table = locomotive.getSoundGroup();
        int ix = table.indexOfPrefix(id);
        // A locomotive without this function ignores the key.
        if (ix >= 0) {
            locomotive.setFunction(ix, !locomotive.getFunctionGroup().get(ix));
        }
    }
}
