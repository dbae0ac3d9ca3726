/*
 * Shows one block's details and the trains on it, and lets them be edited in a modal dialog. show
 * fills the block, previous and next labels, the check box and the train table from a block, and
 * installs a BlockFilter on the shared train list. select fills that list from the train roster
 * and keeps it in step through a listener while the dialog is open, then detaches and empties it.
 * resolveTrains commits pending table edits and reads back the chosen trains. The label prefixes
 * come from message texts loaded once in the static initializer.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.dialog.ItemDialog;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.blink.BlockPresenter;
import nl.gallafen.train.swing.lists.model.FilteredList;
import nl.gallafen.train.swing.lists.sync.ListenerAdapter;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class BlockPropertiesEditor implements BlockPresenter {

    /**
     * Table of trains for the block; it also supplies the main frame through getController.
     */
    private final TrainTablePanel presenter;
    private final JLabel previousLabel = new JLabel();
    private final CheckBox blockCheckBox = new CheckBox();
    private final JLabel nextLabel = new JLabel();
    private JPanel panel;
    private static final String BLOCK_PREFIX;
    private static final String NONE_TEXT;
    /**
     * Shared by show, which sets its filter, and select, which fills and clears it; detach clears
     * it as well.
     */
    private final FilteredList trainList = new FilteredList();
    private static final String PREVIOUS_PREFIX;
    private static final String NEXT_PREFIX;
    private static final String PROPERTIES_KEY;

    public BlockPropertiesEditor(MainFrame app) {
        super();
        presenter = new TrainTablePanel(app);
        this.buildLayout();
    }

    private void buildLayout() {
        previousLabel.setEnabled(false);
        nextLabel.setEnabled(false);
        Localizer.localize(previousLabel, "block.previous");
        Localizer.localize(nextLabel, "block.next");
        // The static prefixes are already set here, since the static initializer runs before any
        // instance exists; null puts the none text on the check box and only the bare prefixes on
        // the neighbour labels.
        this.updateTexts(null);
        FormBuilder form = FormBuilder.create(null);
        form.newRow();
        form.add(previousLabel);
        form.add(blockCheckBox);
        form.addLast(presenter.getComponent());
        form.add(nextLabel);
        panel = form.build();
    }

    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void detach() {
        trainList.clear();
    }

    private void updateTexts(Block2 block) {
        if(block != null) {
            MainFrame trainAppController = presenter.getController();
            EnumFormatter unitSetting = trainAppController.getRenderer();
            Grouping naming = trainAppController.getViewSettings().getGroup();
            float length = block.getLength();
            // The check box reads as prefix, block description, then the length formatted by the
            // frame's renderer in brackets; descriptions follow the grouping from the view
            // settings.
            StringBuilder textBuilder = new StringBuilder(BLOCK_PREFIX).append(DescriptionFormatter.describe(block, naming));
            textBuilder.append(" (").append(unitSetting.format(length, true)).append(')');
            blockCheckBox.setText(textBuilder.toString());

            // A missing neighbour shows the none text and clears the tooltip, so a description
            // left from an earlier block does not remain.
            Block2 previousBlock = block.getPrevBlock();
            if(previousBlock != null) {
                String description = DescriptionFormatter.describe(previousBlock, naming);
                previousLabel.setText(PREVIOUS_PREFIX + description);
                previousLabel.setToolTipText(description);
            }
            else {
                previousLabel.setText(PREVIOUS_PREFIX + NONE_TEXT);
                previousLabel.setToolTipText(null);
            }

            Block2 nextBlock = block.getNextBlock();
            if(nextBlock != null) {
                String description = DescriptionFormatter.describe(nextBlock, naming);
                nextLabel.setText(NEXT_PREFIX + description);
                nextLabel.setToolTipText(description);
            }
            else {
                nextLabel.setText(NEXT_PREFIX + NONE_TEXT);
                nextLabel.setToolTipText(null);
            }
        }
        else {
            blockCheckBox.setText(BLOCK_PREFIX + NONE_TEXT);
            previousLabel.setText(PREVIOUS_PREFIX);
            previousLabel.setToolTipText(null);
            nextLabel.setText(NEXT_PREFIX);
            nextLabel.setToolTipText(null);
        }
    }

    @Override
    public void reset() {
        this.updateTexts(null);
        this.setChecked(false);
    }

    @Override
    public void show(Block2 block) {
        // The block's length goes to the table through setSpeed, and its train bag becomes the
        // table content.
        presenter.setSpeed(block.getLength());
        presenter.setTrains(block.getTrainBag());
        this.updateTexts(block);
        this.setChecked(block.isActive());
        // The filter is replaced on every show, so the list only ever filters for the last block
        // shown.
        trainList.setFilter(new BlockFilter(this, block));
    }

    @Override
    public ActiveTrainSet resolveTrains(Block2 block) {
        presenter.commitEdit();
        ActiveTrainSet selection = presenter.getTrains();
        // An empty selection on a releasable block, one that is active, becomes ActiveTrainSet.ZOMBIE
        // rather than an empty selection.
        return selection.isFree() && block.isActive() ? ActiveTrainSet.ZOMBIE : selection;
    }

    @Override
    public boolean isChecked() {
        return blockCheckBox.isSelected();
    }

    public void setChecked(boolean value) {
        blockCheckBox.setSelected(value);
    }

    @Override
    public boolean select(Component parent) {
        MainFrame context        = presenter.getController();
        TrainRoster      registry       = context.getContext().getTrainRegistry();
        ListenerAdapter listenerAdapter = new ListenerAdapter(trainList);
        // The listener is registered before the roster items are copied and removed after the
        // dialog closes, so the list follows roster changes only while the dialog is open.
        registry.addListener(listenerAdapter);
        trainList.addAll((Collection) registry.getItems());
        presenter.setTrainList(trainList);
        // A null parent falls back to the application's own control as owner of the dialog.
        if(parent == null) {
            parent = context.getApplicationControl();
        }

        ConfigElement preferences = context.getPreference("block.properties", true);
        ItemDialog  dialog      = ItemDialog.create(parent, PROPERTIES_KEY, this.getComponent(), true);
        // Table settings are loaded and the table made editable before the dialog shows, so
        // resolveTrains can later read the edited selection.
        presenter.loadFrom(preferences);
        presenter.setEditable(true);
        // The dialog restores its size and place from the preferences, shows modally and stores
        // them again; the table preferences are saved whether or not it was accepted.
        boolean accepted = dialog.showDialog(preferences);
        presenter.saveTo(preferences);
        dialog.dispose();
        registry.removeListener(listenerAdapter);
        // Drops the roster items copied in above, leaving the list empty until the next select.
        trainList.clear();
        return accepted;
    }

    static {
        // Message texts are resolved once at class load; the prefixes end in " = " so that a
        // description or the none text can follow directly.
        PROPERTIES_KEY = Messages.get("block.properties");
        BLOCK_PREFIX = Messages.get("block") + " = ";
        NONE_TEXT = Messages.get("block.none");
        PREVIOUS_PREFIX = Messages.get("block.previous") + " = ";
        NEXT_PREFIX = Messages.get("block.next") + " = ";
    }
}
