/*
 * Context menu and keyboard bindings for the feedback monitor panel, plus its tooltips and
 * left-click handling. Each menu action calls a method on the owner panel, and the module actions
 * read the selected cell at the moment they run. Opening the popup turns the pointer position into
 * grid coordinates, looks up the module there, stores it as the selection and enables the module
 * items only when a module was found. Tooltips describe either the module label or, for a hit
 * position, the items, value, time, current and tags at that index.
 */
package nl.gallafen.train.swing;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.i18n.Messages;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Slot;
import nl.gallafen.train.model.VehicleType;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.editor3.EditorMenu;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.TextBuilder;

class ModulePopupMenu extends EditorMenu {
    private final JMenuItem increaseItem = new JMenuItem();
    private final JMenuItem decreaseItem = new JMenuItem();
    private final JMenuItem insertItem = new JMenuItem();
    private final JMenuItem removeItem = new JMenuItem();
    private final JMenuItem moveItem = new JMenuItem();
    private final JCheckBoxMenuItem addressModeItem = new JCheckBoxMenuItem();
    private final JMenuItem fitWindowItem = new JMenuItem();
    final FeedbackMonitorPanel owner;

    /**
     * The module under the pointer when the popup was last opened, or null; the insert, remove and
     * move actions pass it to the owner when they run.
     */
    private ModuleCell selected;

    public ModulePopupMenu(FeedbackMonitorPanel owner, FeedbackMonitorPanel component) {
        super(component);
        this.owner = owner;
        initMenu();
    }

    private void initMenu() {
        ToolAction inc = new ToolAction("monitor.column.count.increase", () -> owner.increaseColumns());
        ToolAction dec = new ToolAction("monitor.column.count.decrease", () -> owner.decreaseColumns());
        ToolAction insert = new ToolAction("module.edit.insert", () -> owner.insert(selected));
        ToolAction remove = new ToolAction("module.edit.remove", () -> owner.remove(selected));
        ToolAction move = new ToolAction("module.edit.move", () -> owner.move(selected));
        ToolAction addressMode = new ToolAction("monitor.address.mode", () -> owner.toggleAddressMode());
        ToolAction fit = new ToolAction("monitor.fit.window", () -> owner.fitWindow());
        // Each action is its own key in the panel's action map, and it is registered before the
        // input map entries that refer to it.
        ActionMap actionMap = ((FeedbackMonitorPanel) super.component).getActionMap();
        actionMap.put(inc, inc);
        actionMap.put(dec, dec);
        actionMap.put(insert, insert);
        actionMap.put(remove, remove);
        actionMap.put(move, move);
        actionMap.put(addressMode, addressMode);
        actionMap.put(fit, fit);

        InputMap inputMap = ((FeedbackMonitorPanel) super.component).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // INC/DEC
        bindDecrease(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), dec);
        bindIncrease(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), inc);
        // These three actions get a null default key stroke and are reached only through the menu.
        bindInsert(inputMap, null, insert);
        bindRemove(inputMap, null, remove);
        bindMove(inputMap, null, move);
        bindAddressMode(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), addressMode);
        bindFitWindow(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), fit);

        popupMenu.add(this.increaseItem);
        popupMenu.add(this.decreaseItem);
        popupMenu.addSeparator();
        popupMenu.add(this.insertItem);
        popupMenu.add(this.removeItem);
        popupMenu.add(this.moveItem);
        popupMenu.addSeparator();
        popupMenu.add(this.addressModeItem);
        popupMenu.add(this.fitWindowItem);
        popupMenu.addPopupMenuListener(new MenuOpenListener(this));
    }

    void clearSelection() {
        this.selected = null;
    }

    public ModuleCell getSelected() {
        return selected;
    }

    /**
     * Each bind helper sets the menu item's text from a message key and then links the action, its
     * key stroke and the item through ToolAction.bind.
     */
    private void bindIncrease(final InputMap map, final KeyStroke defaultKey, final Action action) {
        Messages.setText(this.increaseItem, "monitor.column.count.increase");
        ToolAction.bind(map, defaultKey, action, this.increaseItem);
    }

    private void bindDecrease(final InputMap map, final KeyStroke defaultKey, final Action action) {
        Messages.setText(this.decreaseItem, "monitor.column.count.decrease");
        ToolAction.bind(map, defaultKey, action, this.decreaseItem);
    }

    private void bindInsert(final InputMap map, final KeyStroke defaultKey, final Action action) {
        Messages.setText(this.insertItem, "feedback.monitor.module.edit.insert");
        ToolAction.bind(map, defaultKey, action, this.insertItem);
    }

    private void bindRemove(final InputMap map, final KeyStroke defaultKey, final Action action) {
        Messages.setText(this.removeItem, "feedback.monitor.module.edit.remove");
        ToolAction.bind(map, defaultKey, action, this.removeItem);
    }

    private void bindMove(final InputMap map, final KeyStroke defaultKey, final Action action) {
        Messages.setText(this.moveItem, "feedback.monitor.module.edit.move");
        ToolAction.bind(map, defaultKey, action, this.moveItem);
    }

    private void bindAddressMode(final InputMap map, final KeyStroke defaultKey, final Action action) {
        Messages.setText(this.addressModeItem, "monitor.address.mode");
        ToolAction.bind(map, defaultKey, action, this.addressModeItem);
    }

    private void bindFitWindow(final InputMap map, final KeyStroke defaultKey, final Action action) {
        Messages.setText(this.fitWindowItem, "monitor.fit.window");
        ToolAction.bind(map, defaultKey, action, this.fitWindowItem);
    }

    @Override
    public void onPopupOpen(MouseEvent event) {
        final double scale = owner.getScale();
        // Pixel coordinates are divided by the panel scale to get grid coordinates. For example,
        // with scale 2 a pointer at x 101 becomes column 50.
        final int col = (int) (event.getX() / scale);
        final int row = (int) (event.getY() / scale);
        final ModuleCell module = owner.cellAt(col, row);
        final boolean enabled = module != null;
        this.selected = module;
        this.insertItem.setEnabled(enabled);
        this.removeItem.setEnabled(enabled);
        this.moveItem.setEnabled(enabled);
        // The check box reflects the owner's relative mode each time the menu opens.
        this.addressModeItem.setSelected(owner.isRelative());
    }

    @Override
    public String getToolTip(int x, int y, MouseEvent event) {
        final ModuleCell cell = owner.cellAt(x, y);
        if (cell == null) {
            return null;
        }
        else {
            final int index = cell.getHitIndex();
            if (index < 0) {
                return cell.getLabel();
            }
            else {
                final FeedbackGrid element = cell.getElement();
                final TimedState state = element.getStatus(index);
                final CurrentInfo range = element.getRange(index);
                final FeedbackList tags = element.getTags(index);
                final ImmutableList names = element.getItems(index);
                final TrackInfoFormatter formatter = owner.getMonitor();

                TextBuilder text = TextBuilder.create();
                // Each item at the index is described on its own line, with no newline before the
                // first one.
                names.forEach(item -> {
                    if (!text.isEmpty()) {
                        text.newLine();
                    }
                    text.append(formatter.describe((RailItem) item));
                });
                if (state.isValid()) {
                    text.append(" = ");
                    text.appendValue(state.getValue());
                }
                if (state.hasTimestamp()) {
                    text.newLine();
                    text.appendValue(state.getLocalTime().toString());
                }
                if (range.isKnown()) {
                    // The current is shown as a rounded percentage, so 0.456 becomes 46%.
                    final int percent = Math.round(range.getCurrent() * 100f);
                    text.newLine();
                    text.append(FeedbackMonitorPanel.FEEDBACK_CURRENT_KEY);
                    text.append(' ');
                    text.appendValue(percent);
                    text.append('%');
                }
                // The tag list's cursor decides the last part. VEHICLE adds one line per slot with
                // its address and, when the polarity is known, a "+" or "-" sign. CAR casts the
                // tags to CarRef and names the car, or shows "???" when there is none. Any other
                // type adds nothing.
                final VehicleType type = tags.cursor();
                switch (type) {
                case VEHICLE -> tags.forEach((Consumer<Slot>) tag -> {
                    final Polarity pol = tag.getKind();

                    text.newLine();
                    text.append(FeedbackMonitorPanel.INTERFACE_ADDRESS_KEY);
                    text.append(' ');
                    text.appendValue(tag.getIndex());
                    if (pol.isKnown()) {
                        text.append(", ");
                        text.append(FeedbackMonitorPanel.POLARITY_KEY);
                        text.append(' ');
                        text.append(pol.isInverted() ? "-" : "+");
                    }
                });
                case CAR -> {
                    ControlledVehicle car = ((CarRef)tags).getCar();

                    text.newLine();
                    text.append(FeedbackMonitorPanel.CAR_KEY);
                    text.append('=');
                    text.append(car != null ? car.getName() : "???");
                }
                default -> {
                }
                }

                return text.toString();
            }
        }
    }

    @Override
    public void onMouseClick(int x, int y, MouseEvent event) {
        // Only primary-button clicks on a module are passed on to the panel's static click
        // handler.
        if (event.getButton() == MouseEvent.BUTTON1) {
            ModuleCell cell = owner.cellAt(x, y);
            if (cell != null) {
                FeedbackMonitorPanel.handleClick(cell, event);
            }
        }
    }
}
