/*
 * Base for the editor tabs. A JTabbedPane holds a board page, with the selection combo, the
 * subclass's fields and a key-mapping field, and a second page with the item editor. A subclass
 * constructor calls setup once with its editor and combo; choosing in the combo loads that item
 * into the editor and switches to the editor page. Every editor change, every selection and every
 * new acceptor hands the editor's current item to the acceptor, which detaching drops. Tab state
 * and the editor's settings are saved under a given config element.
 */
package nl.gallafen.train.swing.editor2;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import nl.gallafen.common.Handle;
import nl.gallafen.function.Acceptor;
import nl.gallafen.swing.input.KeyField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.tableeditor.TableEditor;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.BaseComboModel;
import nl.gallafen.util.Messages;
import nl.gallafen.util.KeyStroke2;
import nl.gallafen.common.config.ConfigElement;

public class EditorTab implements ItemAccess {
    /**
     * Set by setup and null until a subclass calls it, like selectionModel, so the other methods
     * rely on setup having run first.
     */
    private TableEditor itemEditor;
    private final JTabbedPane tabs;
    private final KeyField keyMapping;
    private BaseComboModel selectionModel;
    private Item2 item;
    private Handle handle;
    private Acceptor acceptor;

    protected EditorTab(MainFrame context) {
        tabs = new JTabbedPane();
        keyMapping = new KeyField();
    }

    protected TableEditor getItemEditor() {
        return itemEditor;
    }

    /**
     * The board page is added first and the item editor page second, which is why onSelection
     * selects index 1; the editor page is titled with the text of the combo's label.
     */
    protected void setup(TableEditor itemEditor, BaseComboModel selectionModel) {
        this.itemEditor = itemEditor;
        this.selectionModel = selectionModel;
        itemEditor.setChangeListener(event -> notifyAccept());
        selectionModel.addListener(event -> onSelection());
        var builder = LayoutBuilder.create(null);
        builder.startLayout();
        builder.add(selectionModel.getLabel());
        builder.addRow(selectionModel.getCombo());
        buildLayout(builder);
        tabs.addTab(Messages.getString("item.editor.board"), builder.getComponent());
        tabs.addTab(selectionModel.getLabel().getText(), this.itemEditor.getComponent());
    }

    /**
     * Sets up the tab with the item editor and the combo that chooses its item, as
     * {@link #setup(TableEditor, BaseComboModel) setup} does.
     */
    protected void addTab(TableEditor itemEditor, BaseComboModel selectionModel) {
        setup(itemEditor, selectionModel);
    }

    protected void addKeyMappingFields(LayoutBuilder builder) {
        builder.addHeading(Messages.getString("item.key.mapping"));
        builder.add(keyMapping.getLabelComponent());
        builder.addRow(keyMapping.getInputComponent());
    }

    protected void addFields(LayoutBuilder builder) {
    }

    /**
     * Lays out the board tab below the selection combo: the fields of the subclass, then the key
     * mapping. A subclass may replace this layout as a whole.
     */
    protected void buildLayout(LayoutBuilder builder) {
        addFields(builder);
        addKeyMappingFields(builder);
    }

    @Override
    public JComponent getComponent() {
        return tabs;
    }

    /**
     * Passes on the item the editor currently shows, which may be null after a clear, and does
     * nothing while no acceptor is set.
     */
    private void notifyAccept() {
        if (acceptor != null) {
            acceptor.accept(itemEditor.getItem());
        }
    }

    // Loads the chosen item into the editor and switches to the editor tab.
    private void onSelection() {
        var selected = (Item2) selectionModel.getSelected();
        if (selected != null) {
            applyItem(selected);
        } else {
            itemEditor.clear();
        }
        // Index 1 is the item editor page, and it is shown even when the selection was cleared.
        tabs.setSelectedIndex(1);
        notifyAccept();
    }

    public void setItem(Item2 item) {
        // The item is loaded first, so the item field already holds it when the combo is set to
        // it.
        applyItem(item);
        selectionModel.setSelected(this.item);
    }

    /**
     * Keeps the handle under which the shown item was lent for editing.
     */
    public void setItem(Handle handle) {
        this.handle = handle;
    }

    /**
     * @return the item last shown, or null for a new one
     */
    public Item2 getItem() {
        return item;
    }

    private void applyItem(Item2 item) {
        itemEditor.setItem(item);
        this.item = item;
    }

    public Item2 getCurrentItem() {
        // Unlike getItem, this asks the editor for the item as it stands after editing.
        return (Item2) itemEditor.getEditedItem();
    }

    @Override
    public KeyStroke2 getKeyMapping() {
        return keyMapping.getKey();
    }

    @Override
    public void setKeyMapping(KeyStroke2 key) {
        keyMapping.setKey(key);
    }

    @Override
    public void onAttach() {
        itemEditor.attach();
    }

    @Override
    public void onDetach() {
        itemEditor.detach();
        // Because the acceptor is dropped, an owner must call setAcceptor again after the next
        // attach.
        acceptor = null;
    }

    public void onDispose() {
        itemEditor.dispose();
    }

    @Override
    public void setAcceptor(Acceptor acceptor) {
        // The new acceptor receives the current item at once rather than waiting for the next
        // change.
        this.acceptor = acceptor;
        notifyAccept();
    }

    @Override
    public void loadState(ConfigElement element) {
        ViewState.restoreTab(tabs, element);
        // The editor's own settings go in a definition child, the same layout that ItemEditor's
        // dialogs use for their preferences.
        itemEditor.loadElement(element.getChild("definition", true));
    }

    @Override
    public void saveState(ConfigElement element) {
        ViewState.saveTab(tabs, element);
        itemEditor.saveElement(element.getChild("definition", true));
    }

}
