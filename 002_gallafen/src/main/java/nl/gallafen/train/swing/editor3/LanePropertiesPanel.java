/*
 * Properties panel and dialog for one lane tile: a checkbox whose label names the tile and its
 * length, a car selection panel, and a choice of travel direction. handleTile loads a tile into
 * these inputs and installs a LaneFilter for it. showDialog fills the car list, shows a modal
 * dialog with stored preferences, and then saves and releases everything. tileInfo reads back the
 * chosen direction and cars as a Route and clears the car panel. The checkbox state is reported by
 * isActive.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.file.ChoiceField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.TrackSettings;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.control4.LaneTrack;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editing.listeners.LaneFilterRef;
import nl.gallafen.train.swing.editing.sets.LaneListModel;
import nl.gallafen.train.swing.blink.TileHandler;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class LanePropertiesPanel implements TileHandler {

    // local constants ------------------------------------------------------------------------------------------------//

    private static final String PANEL_TITLE = Messages.get("lane.properties");
    /**
     * The label text is this prefix followed by either the tile description or the none text.
     */
    private static final String LABEL_PREFIX = Messages.get("lane") + " = ";
    private static final String NONE_TEXT = Messages.get("lane.none");

    // local fields ---------------------------------------------------------------------------------------------------//

    private final CheckBox checkBox = new CheckBox();
    /**
     * Limited to the previous and next sides; NEXT is the default and also the value
     * clearSelection restores.
     */
    private final ChoiceField directionSelector = ChoiceField.createChoice("lane.direction", TrackSide.NEXT,
            new TrackSide[]{TrackSide.PREV, TrackSide.NEXT});
    /**
     * Filled from the train state's cars on each showDialog call and disposed when the dialog
     * closes.
     */
    private final LaneListModel laneList = new LaneListModel();
    private final LaneCarsPanel laneProvider;

    /**
     * Built once in the constructor and returned by getPanel for every dialog.
     */
    private JPanel panel;

    // constructors ---------------------------------------------------------------------------------------------------//

    public LanePropertiesPanel(MainFrame context) {
        laneProvider = new LaneCarsPanel(context);

        buildPanel();
    }

    //--SETUP VIEW COMPONENTS-----------------------------------------------------------------------------------------//

    private void buildPanel() {
        FormBuilder builder = FormBuilder.panel(null);
        builder.startGroup();
        builder.addWide(checkBox);
        builder.nextRow();
        builder.addWide(laneProvider.getComponent());
        builder.add(directionSelector.getLabel());
        builder.add(directionSelector.getInput());

        panel = builder.build();
    }

    //--VIEW COMPONENTS-----------------------------------------------------------------------------------------------//

    public JComponent getPanel() {
        return panel;
    }

    //--VIEW MODEL----------------------------------------------------------------------------------------------------//

    /**
     * Reset the entire model.
     */
    @Override
    public void reset() {
        // Only the car list is released; the checkbox and direction keep their values.
        laneList.dispose();
    }

    private void updateLabel(Turnout tile) {
        if (tile != null) {
            // For a tile at position 12.5 the label reads the prefix, the tile description, then
            // 12.5 formatted by the renderer inside parentheses.
            EnumFormatter unf = laneProvider.getController().getRenderer();
            float len = ((LaneTrack) tile).getPosition();
            String text = LABEL_PREFIX + DescriptionFormatter.describe(tile);
            checkBox.setText(text + " (" + unf.format(len, true) + ")");
        } else
            checkBox.setText(LABEL_PREFIX + NONE_TEXT);
    }

    /**
     * Clear the selection.
     */
    @Override
    public void clearSelection() {
        // Shows the none text, unticks the box and sets the direction back to NEXT.
        updateLabel(null);
        setSelected(false);
        setDirection(TrackSide.NEXT);
    }

    //--LANE PROPERTIES------------------------------------------------------------------------------------------------------//

    @Override
    public void handleTile(Turnout tile) {
        // The tile must also be a LaneTrack, or the cast below throws ClassCastException.
        Route state = tile.getState();

        laneProvider.setPosition(((LaneTrack) tile).getPosition());
        laneProvider.applyState(state);
        updateLabel(tile);
        setSelected(tile.isActive());
        setDirection(tile.getTravelState());
        // A new filter per tile, so the list only offers reservable cars whose side the tile's
        // travel state covers.
        laneList.setFilter(new LaneFilter(this, tile));
    }

    /**
     * The state is built before the provider is cleared, so the chosen lane cars, this call's
     * direction and feedbacks end up in the result.
     */
    @Override
    public Route tileInfo(Turnout tile) {
        TrackSide direction = getDirection();
        Route state = laneProvider.buildState(direction, tile.getFeedbacks());
        laneProvider.clear();
        return state;
    }

    public TrackSide getDirection() {
        return (TrackSide) directionSelector.getValue();
    }

    public void setDirection(TrackSide direction) {
        directionSelector.setValue(direction);
    }

    @Override
    public boolean isActive() {
        return checkBox.isSelected();
    }

    public void setSelected(boolean selected) {
        checkBox.setSelected(selected);
    }

    //--ACTIVATION-----------------------------------------------------------------------------------------------//

    @Override
    public boolean showDialog(Component anchor) {
        // The car list is rebuilt for this dialog from the train state's cars, and the listener
        // keeps it in step with those settings until the dialog closes.
        MainFrame ctx = laneProvider.getController();
        TrackSettings config = new TrackSettings(ctx.getTrainState().getCars());
        LaneFilterRef currentModel = new LaneFilterRef(laneList);
        config.addListener(currentModel);
        laneList.setItems(config.getItems());

        laneProvider.setModel(laneList);

        boolean result;
        // Without an anchor the dialog is placed relative to the application control.
        if (anchor == null)
            anchor = ctx.getApplicationControl();

        // Preferences are loaded before the dialog shows and saved after it closes, whatever the
        // result.
        ConfigElement prefs = ctx.getPreference("lane.properties", true);
        LanePropertiesDialog dlg = LanePropertiesDialog.createDialog(anchor, PANEL_TITLE, getPanel(), true);
        dlg.load(prefs);
        laneProvider.load(prefs);
        laneProvider.enableEditing(true);
        // Blocks until the dialog closes; the result is returned unchanged.
        result = dlg.show();
        laneProvider.save(prefs);
        dlg.save(prefs);
        dlg.dispose();
        // The listener is removed and the list disposed, so the next call starts from a fresh
        // list.
        config.removeListener(currentModel);
        laneList.dispose();

        return result;
    }

}
