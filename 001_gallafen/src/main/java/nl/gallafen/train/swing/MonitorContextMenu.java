/*
 * Handles mouse input and the popup menu for a MonitorPanel. It builds seven actions that call the
 * panel, puts them in the component's action map and ancestor input map, and adds their menu items
 * to the inherited popup menu. A mouse press records the column under the pointer in selected,
 * which the insert, remove and move actions then act on. MonitorPopupListener clears that
 * selection when the menu is cancelled. Tooltips are built as HTML from the column's selected
 * element, and left clicks are forwarded to MonitorPanel.columnClicked.
 */
package nl.gallafen.train.swing;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.Slot;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.HtmlBuilder;

/**
 * The generic host passed to the superclass provides the inherited component and popupMenu fields
 * used below.
 */
class MonitorContextMenu extends AbstractMouseHandler<MonitorPanel> {

    private final JMenuItem increaseItem = new JMenuItem();

    private final JMenuItem decreaseItem = new JMenuItem();

    private final JMenuItem insertItem = new JMenuItem();

    private final JMenuItem removeItem = new JMenuItem();

    private final JMenuItem moveItem = new JMenuItem();

    private final JCheckBoxMenuItem addressModeItem = new JCheckBoxMenuItem();

    private final JMenuItem fitWindowItem = new JMenuItem();

    /**
     * Column under the last mouse press, or null when the press was not over a column or the popup
     * was cancelled.
     */
    private MonitorColumn selected;

    /**
     * Panel that the actions, hit tests and settings lookups go to; it may differ from the host
     * given to the superclass.
     */
    final MonitorPanel monitor;

    public MonitorContextMenu(MonitorPanel monitor, final MonitorPanel host) {
        super(host);
        this.monitor = monitor;
        buildMenu();
    }

    private void buildMenu() {
        // Insert, remove and move read selected only when they run, so they act on the column from
        // the most recent press.
        final NamedAction increaseAction = new RunnableAction("monitor.column.count.increase", () -> {
            monitor.increaseColumnCount();
        });

        final NamedAction decreaseAction = new RunnableAction("monitor.column.count.decrease", () -> {
            monitor.decreaseColumnCount();
        });

        final NamedAction insertAction = new RunnableAction("module.edit.insert", () -> {
            monitor.insertModule(selected);
        });

        final NamedAction removeAction = new RunnableAction("module.edit.remove", () -> {
            monitor.removeModule(selected);
        });

        final NamedAction moveAction = new RunnableAction("module.edit.move", () -> {
            monitor.moveModule(selected);
        });

        final NamedAction addressAction = new RunnableAction("monitor.address.mode", () -> {
            monitor.toggleAddressMode();
        });

        final NamedAction fitAction = new RunnableAction("monitor.fit.window", () -> {
            monitor.fitWindow();
        });

        // Each action is its own key in the action map, which is the key the input map entries
        // point to.
        final ActionMap actionMap = component.getActionMap();
        actionMap.put(increaseAction, increaseAction);
        actionMap.put(decreaseAction, decreaseAction);
        actionMap.put(insertAction, insertAction);
        actionMap.put(removeAction, removeAction);
        actionMap.put(moveAction, moveAction);
        actionMap.put(addressAction, addressAction);
        actionMap.put(fitAction, fitAction);

        // The bindings fire while focus is anywhere inside the component: minus, equals, A and F
        // map to decrease, increase, address mode and fit window.
        final InputMap inputMap = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        bindDecrease(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), decreaseAction);
        bindIncrease(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), increaseAction);
        // Insert, remove and move are given no key stroke, so they are reached only through the
        // menu.
        bindInsert(inputMap, null, insertAction);
        bindRemove(inputMap, null, removeAction);
        bindMove(inputMap, null, moveAction);
        bindAddressMode(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), addressAction);
        bindFitWindow(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), fitAction);

        // The menu has three groups, split by separators: column count, module editing, and view
        // options.
        popupMenu.add(increaseItem);
        popupMenu.add(decreaseItem);
        popupMenu.addSeparator();

        popupMenu.add(insertItem);
        popupMenu.add(removeItem);
        popupMenu.add(moveItem);
        popupMenu.addSeparator();
        popupMenu.add(addressModeItem);
        popupMenu.add(fitWindowItem);

        // Clear the selection when the popup menu is canceled.
        popupMenu.addPopupMenuListener(new MonitorPopupListener(this));
    }

    /**
     * Called by MonitorPopupListener when the menu is cancelled.
     */
    void clearSelection() {
        selected = null;
    }

    public MonitorColumn getSelected() {
        return selected;
    }

    private void bindIncrease(final InputMap inputMap, final KeyStroke keyStroke,
            final Action action) {
        Localizer.setButton(increaseItem, "monitor.column.count.increase");
        NamedAction.bindMenuItem(inputMap, keyStroke, action, increaseItem);
    }

    private void bindDecrease(final InputMap inputMap, final KeyStroke keyStroke,
            final Action action) {
        Localizer.setButton(decreaseItem, "monitor.column.count.decrease");
        NamedAction.bindMenuItem(inputMap, keyStroke, action, decreaseItem);
    }

    private void bindInsert(final InputMap inputMap, final KeyStroke keyStroke, final Action action) {
        Localizer.setButton(insertItem, "feedback.monitor.module.edit.insert");
        NamedAction.bindMenuItem(inputMap, keyStroke, action, insertItem);
    }

    private void bindRemove(final InputMap inputMap, final KeyStroke keyStroke, final Action action) {
        Localizer.setButton(removeItem, "feedback.monitor.module.edit.remove");
        NamedAction.bindMenuItem(inputMap, keyStroke, action, removeItem);
    }

    private void bindMove(final InputMap inputMap, final KeyStroke keyStroke, final Action action) {
        Localizer.setButton(moveItem, "feedback.monitor.module.edit.move");
        NamedAction.bindMenuItem(inputMap, keyStroke, action, moveItem);
    }

    private void bindAddressMode(final InputMap inputMap, final KeyStroke keyStroke,
            final Action action) {
        Localizer.setButton(addressModeItem, "monitor.address.mode");
        NamedAction.bindMenuItem(inputMap, keyStroke, action, addressModeItem);
    }

    private void bindFitWindow(final InputMap inputMap, final KeyStroke keyStroke,
            final Action action) {
        Localizer.setButton(fitWindowItem, "monitor.fit.window");
        NamedAction.bindMenuItem(inputMap, keyStroke, action, fitWindowItem);
    }

    @Override
    public void onMousePressed(MouseEvent me) {
        final double scaling = monitor.getScale();
        // Divides by the panel scale to get unscaled coordinates for columnAt. For example, at
        // scale 2 a press at x 300 tests x 150.
        final int x = (int) (me.getX() / scaling);
        final int y = (int) (me.getY() / scaling);
        final MonitorColumn column = monitor.columnAt(x, y);
        final boolean columnSelected = column != null;
        selected = column;
        // Module editing is enabled only when the press hit a column, so these actions run only
        // with a non-null selection when started from the menu.
        insertItem.setEnabled(columnSelected);
        removeItem.setEnabled(columnSelected);
        moveItem.setEnabled(columnSelected);
        // The check box is synced to the panel on each press, so it shows the current mode when
        // the menu opens.
        addressModeItem.setSelected(monitor.isAddressMode());
    }

    @Override
    public String tooltipAt(int x, int y, MouseEvent event) {
        final MonitorColumn column = monitor.columnAt(x, y);
        if (column == null) {
            return null;
        } else {
            // A negative selected index shows just the column label; otherwise the tooltip
            // describes the selected element.
            final int index = column.getSelectedIndex();
            if (index < 0) {
                return column.getLabel();
            } else {
                final FeedbackGrid model = column.getModel();
                final TimedState attribute = model.getStatus(index);
                final CurrentInfo orientation = model.getState(index).getCurrent();
                final FeedbackList items = model.getTags(index);
                final ImmutableList commands = model.getItems(index);

                final FeedbackSetting setting = monitor.getFeedbackSetting();
                // Start this mutable tooltip to be filled in consecutive steps.
                final HtmlBuilder format = HtmlBuilder.create();

                // Print a single line describing each command.
                commands.forEach(command -> {
                    // A line break goes before every command except the first, so the text does
                    // not start with an empty line.
                    if (!format.isEmpty()) {
                        format.appendLineBreak();
                    }
                    format.append(setting.describe(command));
                });

                // Append the attribute value and its details.
                if (attribute.isValid()) {
                    // The value goes at the end of the last command line. With no commands, the
                    // text starts with " = ".
                    format.append(" = ");
                    format.appendObject(attribute.getValue());
                }

                if (attribute.hasTimestamp()) {
                    format.appendLineBreak();
                    format.appendObject(attribute.getLocalTime().toString());
                }

                // Print a line with the position as a percentage.
                if (orientation.isKnown()) {
                    // The fraction becomes a rounded percentage; for example, 0.375 gives
                    // Math.round(37.5) = 38, shown as 38%.
                    final int percent = Math.round(orientation.getCurrent() * 100);
                    format.appendLineBreak();
                    format.append(MonitorPanel.positionLabel);
                    format.append(' ');
                    format.appendObject(percent);
                    format.append('%');
                }

                // Print the items, depending on their type.
                switch (items.cursor()) {
                // Each entry in a vehicle list is cast to Slot, and one line is written per
                // vehicle.
                case VEHICLE:
                    items.forEach(item -> {
                        final Polarity info = ((Slot) item).getKind();
                        format.appendLineBreak();
                        format.append(MonitorPanel.vehicleLabel);
                        format.append(' ');
                        format.appendObject(((Slot) item).getName());
                        if (info.isKnown()) {
                            format.append(", ");
                            format.append(MonitorPanel.directionLabel);
                            format.append(' ');
                            // The sign is shown only when the direction is known: "-" when
                            // inverted, "+" otherwise.
                            format.append(info.isInverted() ? "-" : "+");
                        }
                    });
                    break;

                case CAR:
                    // Only the CAR type is expected to be a CarRef. The cast fails for any
                    // other list type.
                    final ControlledVehicle car = ((CarRef)items).getCar();
                    format.appendLineBreak();
                    format.append(MonitorPanel.carLabel);
                    format.append('=');
                    // A car reference with no car is shown as "???".
                    format.append(car != null ? car.getName() : "???");
                    break;
                default:
                    // Other types are not shown.
                    break;
                }

                return format.toString();
            }
        }
    }

    @Override
    public void onClick(int x, int y, MouseEvent event) {
        // Handle only left mouse.
        if (event.getButton() == MouseEvent.BUTTON1) {
            // Click coordinates are used here as given, without dividing by the panel scale the
            // way onMousePressed does.
            final MonitorColumn column = monitor.columnAt(x, y);
            if (column != null) {
                MonitorPanel.columnClicked(column, event);
            }
        }
    }
}
