package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.train.control.HubController;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 *     Base of the editor panels that show one item chosen from a selection list. The selection
 * sits on top; below it the values that the controller of the panel reported for the selected
 * item are shown, by port.
 */
public abstract class SelectionEditorPanel extends JPanel {
    protected final MainFrame mainFrame;

    /**
     * The values reported for the selected item, by port; emptied when another item is selected.
     */
    private final Map<Integer, Integer> readings = new TreeMap<>();
    private final JLabel readingLabel = new JLabel();

    /**
     * The controller whose input events reach this panel; null while there is none. It is set by
     * the owner of the panel, or taken from the selected item when that item is driven through a
     * hub.
     */
    private HubController controller;

    /**
     * The controller set by the owner of the panel; null while there is none.
     */
    private HubController ownerController;

    /**
     * Constructor
     *
     * @param frame the main window
     */
    protected SelectionEditorPanel(final MainFrame frame) {
        super(new BorderLayout());
        this.mainFrame = frame;
    }

    public final MainFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * @return the kind of equipment the panel edits
     */
    public abstract ControlType getEquipmentType();

    /**
     * @return the selection list of the items the panel edits
     */
    protected abstract BaseComboModel getSelectionModel();

    /**
     * Forgets the values reported for the item shown before; subclasses fill their selection
     * after this.
     */
    public void loadItems() {
        clearReadings();
    }

    /**
     * Called when the panel is closed; subclasses remove their listeners after this.
     */
    public void close() {
        clearReadings();
        controller = null;
    }

    /**
     * Puts the selection on top and the reported values below it.
     */
    protected void layoutComponents() {
        final BaseComboModel selection = getSelectionModel();
        final JPanel top = new JPanel(new BorderLayout());
        top.add(selection.getLabel(), BorderLayout.WEST);
        top.add(selection.getComponent(), BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        add(readingLabel, BorderLayout.CENTER);
        selection.addChangeListener(event -> onSelectionChanged());
    }

    /**
     * Selects the locomotive in the selection list.
     */
    protected void showLocomotive(final Locomotive locomotive) {
        getSelectionModel().select(locomotive);
        onSelectionChanged();
    }

    /**
     * Forgets the values reported for the item shown before; an item that is driven through a
     * hub makes the controller of that hub the controller of the panel.
     */
    private void onSelectionChanged() {
        final Object selected = getSelectionModel().getSelected();
        if (selected instanceof Accessory2 && ((Accessory2) selected).getController() != null) {
            controller = ((Accessory2) selected).getController();
        } else {
            controller = ownerController;
        }
        clearReadings();
    }

    public HubController getController() {
        return controller;
    }

    public void setController(final HubController controller) {
        this.controller = controller;
        this.ownerController = controller;
    }

    /**
     * Records a value reported for the selected item.
     *
     * @param port the port the value was reported on
     * @param value the value reported
     */
    protected void handleInput(final int port, final int value) {
        readings.put(port, value);
        updateReadings();
    }

    private void clearReadings() {
        readings.clear();
        updateReadings();
    }

    private void updateReadings() {
        final StringBuilder text = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : readings.entrySet()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        readingLabel.setText(text.toString());
    }
}
