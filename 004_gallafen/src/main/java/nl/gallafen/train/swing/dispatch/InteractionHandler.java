/*
 * Turns mouse and key input on the switchboard into item actions. A left press goes to the
 * MouseHandler cell that hitMap finds under the pointer, and the boolean returned by handleClick
 * decides whether the matching release is a drop or a click. A press that starts no drag, on a
 * GridCell element that is a StatefulItem or LayoutBlock, starts a one-shot Swing timer. If a
 * release, exit, enter or new press does not stop the timer before it fires, onDelayExpired opens
 * a menu beside the cell. Key strokes are looked up in hitMap's KeyMappings and passed to
 * Operations according to the item's type.
 */
package nl.gallafen.train.swing.dispatch;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

import nl.gallafen.common.KeyStroke2;
import nl.gallafen.swing.choice.KeyField;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.layout2.KeyMappings;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Operations;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.contextmenu.LocomotiveMenu;
import nl.gallafen.train.swing.contextmenu.ModuleChoiceMenu;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.MouseHandler;

public final class InteractionHandler extends MouseKeyFocusAdapter {

    /**
     * Cell that received the current left press; cleared on release, on re-entry and once a menu
     * opens.
     */
    private MouseHandler selected = null;
    /**
     * Value returned by the pressed cell's handleClick; while it is true, the release is forwarded
     * as a drop and no timer starts.
     */
    private boolean dragging;
    /**
     * Item under a press that is waiting for the timer; it is only set for items that pass
     * isInteractive.
     */
    private Configurable2 pendingItem = null;
    /**
     * Shift state captured at press time, so the signal menu sees the modifier that was held when
     * the press began rather than the one held when the timer fires.
     */
    private boolean shiftHeld = false;
    /**
     * Stroke whose action is active; while it is set, every further key press is ignored until
     * some key is released.
     */
    private KeyStroke2 heldKeyStroke = null;
    private final TrainListener host;
    private final Timer clickTimer;
    private SwitchboardPanel panel;

    /**
     * Uses a 500 ms delay before a held press opens a menu.
     */
    public InteractionHandler(TrainListener host) {
        this(host, 500);
    }

    public InteractionHandler(TrainListener host, int delay) {
        this.host = host;
        this.clickTimer = new Timer(delay, new TimerActionListener(this));
        // Without this the timer would fire again every delay period and reopen the menu.
        clickTimer.setRepeats(false);
    }

    /** Called by the package-private TimerActionListener when the delay expires. */
    void onDelayExpired() {
        // A Signal opens the module menu and a LayoutBlock opens the locomotive menu; any other
        // pending StatefulItem gets no menu.
        if (pendingItem instanceof Signal) {
            showWagonMenu((Signal) pendingItem, this.selected);
        } else if (pendingItem instanceof LayoutBlock) {
            showStationMenu((LayoutBlock) pendingItem, this.selected);
        }
        // With selected cleared, the later mouseReleased sends the cell neither a click nor a
        // drop.
        selected = null;
        pendingItem = null;
    }

    private boolean isInteractive(Configurable2 item) {
        // A null item fails both instanceof checks, so empty spots never start the timer.
        return item instanceof StatefulItem || item instanceof LayoutBlock;
    }

    public void setPanel(SwitchboardPanel panel) {
        this.panel = panel;
    }

    void beginPress(MouseHandler source, int x, int y, boolean shiftDown) {
        // Other handlers, and a null source, are ignored.
        if (source instanceof GridCell) {
            final GridCell cell = (GridCell) source;
            // Stops the timer of an earlier press so that at most one item is pending.
            cancelPress();
            Configurable2 item = cell.getElementAt(x, y);
            if (isInteractive(item)) {
                pendingItem = item;
                this.shiftHeld = shiftDown;
                clickTimer.start();
            }
        }
    }

    void cancelPress() {
        // If the timer has already fired, onDelayExpired has cleared pendingItem, so nothing is
        // left to reset.
        if (clickTimer.isRunning()) {
            clickTimer.stop();
            pendingItem = null;
        }
    }

    @Override
    public void mouseExited(int x, int y, MouseEvent evt) {
        cancelPress();
    }

    @Override
    public void mousePressed(int x, int y, MouseEvent evt) {
        // Other buttons skip cell handling but still reach beginPress below, using the existing
        // selection and drag state.
        if (evt.getButton() == MouseEvent.BUTTON1) { // left press
            MouseHandler cell = hitMap.getCellAt(x, y);

            // A press that arrives while a cell is still selected first sends that cell a
            // synthetic MOUSE_RELEASED, so no cell stays half pressed.
            if (selected != null) { // release the previously pressed cell
                selected.handleClick(x, y, MouseEvent.MOUSE_RELEASED, evt, host);
                selected = null;
            }
            if (cell != null) { // actual press
                dragging = cell.handleClick(x, y, evt.getID(), evt, host);
                selected = cell;
            }
        }

        // Only a press that starts no drag can lead to a menu; beginPress ignores a null
        // selection.
        if (!dragging) {
            beginPress(selected, x, y, evt.isShiftDown());
        }
    }

    @Override
    public void mouseReleased(int x, int y, MouseEvent evt) {
        // Releasing before the delay ends stops the timer, so no menu opens.
        cancelPress();

        if (evt.getButton() == MouseEvent.BUTTON1) { // left release
            MouseHandler cell = hitMap.getCellAt(x, y);
            if (selected != null) { // released over the selected cell or after drag-and-drop
                // A drag forwards the real release event as the drop; a plain click only counts if
                // the pointer is still over the cell it pressed.
                if (dragging) { // dnd
                    selected.handleClick(x, y, evt.getID(), evt, host);
                } else if (selected == cell) { // simple click
                    selected.handleClick(x, y, MouseEvent.MOUSE_CLICKED, evt, host);
                }
                selected = null;
            }
        }
    }

    @Override
    public void mouseEntered(int x, int y, MouseEvent evt) {
        // Coming back in ends an interrupted drag with a synthetic release and drops the
        // selection.
        if (selected != null) {
            if (dragging) {
                selected.handleClick(x, y, MouseEvent.MOUSE_RELEASED, evt, host);
            }
            selected = null;
        }
        cancelPress();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // The heldKeyStroke check ignores repeated presses while a mapped key is held down.
        if (KeyField.isAllowedKey(keyCode) && heldKeyStroke == null) {
            KeyMappings identifyKey = hitMap.getModel();
            KeyStroke2 keys = new KeyStroke2(keyCode, e.getModifiers());
            Configurable2 item = identifyKey.get(keys);
            // Unmapped strokes are neither consumed nor remembered, so other listeners still
            // receive them.
            if (item != null) {
                // The first matching type wins, so an item that is of several of these types gets
                // only the earliest branch.
                if (item instanceof ActionSequence) {
                    Operations.toggleRoute((ActionSequence) item);
                } else if (item instanceof LayoutItem) {
                    // Set to true here and back to false in keyReleased, so the accessory is only
                    // on while the key is held.
                    Operations.setAccessory((LayoutItem) item, true);
                } else if (item instanceof TrackSection) {
                    Operations.advanceLever((TrackSection) item, false);
                } else if (item instanceof TurnoutModel) {
                    Operations.advanceSwitch((TurnoutModel) item, false, true);
                } else if (item instanceof SpeedControl) {
                    Operations.advanceTurntable((SpeedControl) item, false, true);
                }
                e.consume();
                heldKeyStroke = keys;
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Any key release ends the held stroke; the item is found again from the stored stroke,
        // not from the released key.
        if (heldKeyStroke != null) {
            KeyStroke2 keyStroke = heldKeyStroke;
            Configurable2 item = hitMap.getModel().get(keyStroke);
            if (item instanceof LayoutItem) {
                Operations.setAccessory((LayoutItem) item, false);
            }
            heldKeyStroke = null;
        }
    }

    private void showStationMenu(LayoutBlock item, LayoutElement element) {
        Locomotive2 loc = item.getControl();
        // A block with no controlling locomotive gets no menu.
        if (loc == null) {
            return;
        }
        // Places the menu at the element's right edge, level with its top.
        new LocomotiveMenu(item, loc).showAt(panel, element.getX() + element.getWidth(), element.getY());
    }

    private void showWagonMenu(Signal signal, LayoutElement element) {
        // No menu without a panel, or while the signal is reserved.
        if (panel != null && !signal.getReservation().isReserved()) {
            // Passes the shift state that was captured when the press began.
            final ModuleChoiceMenu menu = new ModuleChoiceMenu(
                signal, shiftHeld);
            menu.showAt(panel, element.getX() + element.getWidth(), element.getY());
        }
    }
}
