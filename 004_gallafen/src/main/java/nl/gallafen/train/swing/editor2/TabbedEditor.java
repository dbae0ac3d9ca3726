/*
 * Base for the item editors: a two-tab pane whose first tab holds a list selector, any subclass
 * rows and a key-mapping field, and whose second tab shows an EditorModel. A subclass constructor
 * must call initialize once with its edit panel and selector before any other method, since all of
 * them use the controller or selector. Selecting an item in the list shows it in the controller
 * and switches to the second tab. load reselects the last item and begins an edit, and unload
 * cancels it.
 */
package nl.gallafen.train.swing.editor2;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import nl.gallafen.common.KeyStroke2;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.choice.KeyField;
import nl.gallafen.swing.editor2.EditorModel;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.list.AbstractListSelector;

public class TabbedEditor implements EditorContract {

    /**
     * Name of the child config element that holds the edit panel's own state.
     */
    private static final String definitionKey = "definition";

    private final JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Holds the key stroke returned by getDefinition and set by setDefinition.
     */
    private final KeyField listPanel = new KeyField();
    private AbstractListSelector model;
    private EditorModel controller;
    private Configurable2 item;

    /**
     * The argument is not kept; subclasses read what they need from it themselves.
     */
    protected TabbedEditor(TrainController trainController) {
    }

    protected EditorModel getController() {
        return controller;
    }

    /**
     * buildLayout is overridable and runs inside this method, so subclass fields it uses must be
     * assigned before the call.
     */
    protected void initialize(EditorModel editorController,
                              AbstractListSelector model) {
        this.controller = editorController;
        this.model = model;
        // Each selection change calls refreshSelection, which shows the item and switches tabs.
        this.model.addChangeListener(new TabChangeListener(this));
        FormLayout layout = new FormLayout("right:default, 4dlu, default:grow",
                "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.append(this.model.getLabel());
        builder.append(this.model.getComponent());
        // Both builder hooks get a cols of 1, the growing field column of the three-column layout.
        buildLayout(builder, 1);
        buildKeyMapping(builder, 1);
        // Tab 0 is the selector form; tab 1, titled with the selector's label text, is the edit
        // panel.
        this.tabbedPane.addTab(Messages.get("item.editor.board"),
                builder.getPanel());
        this.tabbedPane.addTab(model.getLabel().getText(),
                editorController.getComponent());
    }

    protected void buildKeyMapping(DefaultFormBuilder builder, int cols) {
        builder.appendSeparator(Messages.get("item.key.mapping"));
        builder.append(this.listPanel.getLabel());
        builder.append(this.listPanel.getComponent(), cols);
    }

    protected void buildLayout(DefaultFormBuilder builder, int cols) {
    }

    @Override
    public JComponent getComponent() {
        return this.tabbedPane;
    }

    @Override
    public void load() {
        // Selects the item remembered from earlier, which may be null before any selection.
        this.model.setValue(this.item);
        this.controller.beginEdit();
    }

    @Override
    public void unload() {
        this.controller.cancelEdit();
    }

    /**
     * Shows the item in the controller and remembers it for the next load.
     */
    public void setItem(Configurable2 item) {
        this.controller.show(item);
        this.item = item;
    }

    // Shows the selected item and switches to its definition tab.
    void refreshSelection() {
        Configurable2 selection = (Configurable2) this.model.getValue();
        if (selection != null) {
            bindItem(selection);
        } else {
            this.controller.discard();
        }
        // Index 1 is the edit panel tab added by initialize; the switch happens even when the
        // selection is empty.
        this.tabbedPane.setSelectedIndex(1);
    }

    public Configurable2 getItem() {
        // Reads the controller's current item, which need not be the remembered item field.
        return (Configurable2) this.controller.getCurrent();
    }

    private void bindItem(Configurable2 item) {
        this.controller.show(item);
        this.item = item;
    }

    @Override
    public void restoreState(ConfigElement attrs) {
        ViewState.restoreTab(this.tabbedPane, attrs);
        // The tab choice is stored on attrs itself, while the edit panel's state goes under the
        // definition child.
        this.controller.loadState(attrs.getChild(definitionKey, true));
    }

    @Override
    public void saveState(ConfigElement attrs) {
        ViewState.saveTab(this.tabbedPane, attrs);
        this.controller.saveState(attrs.getChild(definitionKey, true));
    }

    @Override
    public KeyStroke2 getDefinition() {
        return this.listPanel.getKey();
    }

    @Override
    public void setDefinition(KeyStroke2 definition) {
        this.listPanel.setKey(definition);
    }

}
