package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.NaturalOrderComparator;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableListener;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.layout.VehicleAddressControl;

/**
 * Table panel listing items that can be selected and added to the collection.
 */
public class ItemTablePanel extends FormPanel
        implements
            Configurable {
    /**
     * Comparator for names.
     */
    static final Comparator nameComparator = NaturalOrderComparator
            .caseInsensitiveOrder();

    /**
     * Collection of items.
     */
    private final ItemCollection items;

    /**
     * Title of the editor.
     */
    private final String title;

    /**
     * Item class.
     */
    private final Class itemClass;

    /**
     * Button for selecting all items currently presented by the table.
     */
    private final JButton selectAllButton;

    /**
     * Button for deselecting all items currently presented by the table.
     */
    private final JButton selectNoneButton;

    /**
     * Table row definition to use.
     */
    private final SerializableRow columnModel;

    /**
     * Table holding/displaying all items.
     */
    private final ResizableTable table;

    /**
     * scroll pane containing the table.
     */
    private final JScrollPane scrollPane;

    /**
     * Construct the panel.
     */
    public ItemTablePanel(String title, final Class itemClass,
            ItemCollection items) {
        super(new BorderLayout());
        this.selectAllButton = new JButton();
        this.selectNoneButton = new JButton();
        this.title = title;
        this.itemClass = itemClass;
        this.items = items;
        columnModel = new SerializableRow();
        addColumns(columnModel);
        table = new ResizableTable(columnModel);
        // The value from getDefaultDirection serves as the width hint: negative fits the column to
        // its header, positive sets a maximum width, zero leaves it free.
        int mCount = columnModel.getColumnCount();
        for (int m = 0; m < mCount; m++) {
            int width = ((SortableColumn) columnModel.getColumn(m))
                    .getDefaultDirection();
            if (width < 0)
                table.fixColumnWidthToHeader(m);
            else if (width > 0)
                table.setColumnWidthRange(m, -1, width);
        }
        scrollPane = new JScrollPane(table);
        JTableHeader header = table.getTableHeader();
        header.setReorderingAllowed(false);
        header.addMouseListener(new HeaderClickListener(this));
        Localizer.applyTo(selectAllButton, "item.select.all");
        Localizer.applyTo(selectNoneButton, "item.select.none");
        JPanel buttons = new JPanel();
        buttons.add(selectAllButton);
        buttons.add(selectNoneButton);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        selectAllButton.addActionListener(new SelectAllListener(this));
        selectNoneButton.addActionListener(new SelectNoneListener(this));
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sort the rows by the column at the given header position.
     * 
     * @param x
     *            Horizontal position in the table header.
     */
    final void sortColumnAt(int x) {
        // The header position maps to a view column, which differs from the model index only if
        // columns were moved; reordering is switched off below.
        int column = table.getColumnModel().getColumnIndexAtX(x);
        // convert to model position:
        column = table.convertColumnIndexToModel(column);
        // Clicks beside all columns give -1 and are ignored, as are columns that have no
        // comparator.
        if (column >= 0) {
            Comparator comparator = columnModel.getColumn(column)
                    .getComparator();
            if (comparator != null)
                columnModel.sortItems(comparator);
        }
    }

    /**
     * Select all items displayed.
     */
    final void selectAll() {
        columnModel.transformItems(new SelectFilter(this));
    }

    /**
     * Deselect all items.
     */
    final void selectNone() {
        columnModel.transformItems(new DeselectFilter(this));
    }

    /**
     * Retrieve the set of items.
     */
    public ItemCollection getItems() {
        return items;
    }

    public void setItems(List items) {
        columnModel.setItems(items);
    }

    /**
     * Add all required sortable columns, including an optional active state column.
     * 
     * @param row
     *            Row to add the columns into.
     */
    public void addColumns(SerializableRow row) {
        row.addColumn(new SelectedColumn(this, "item.select"));
        // column for the active state:
        if (ReadOnlyDescribed.class.isAssignableFrom(itemClass)) {
            row.addColumn(new ActiveColumn(this, "item.active"));
        }
        row.addColumn(new ItemTableNameColumn(this, "item.name"));
        row.addColumn(new ItemTableDescriptionColumn(this, "item.description"));
        // decoder column for locomotives
        if (Locomotive2.class.isAssignableFrom(itemClass))
            row.addColumn(new ItemTableDecoderColumn(this, "locomotive.decoder"));
        // duplicate column
        row.addColumn(new DuplicateColumn(this, "item.duplicate"));
        if (TurntableModel.class.isAssignableFrom(itemClass)) {
            // The collection itself is assumed to be a TurntableListener when the items are
            // turntable models.
            TurntableListener model = (TurntableListener) getItems();
            row.addColumn(new AddressColumn(this, "item.address.inuse", model));
        }

    }

    final String describeAddress(VehicleAddressControl control, int addr) {
        // Without an interface there is no address control, so no item uses the address.
        if (control == null)
            return "";
        ImmutableSet set = control.getAddress(addr);
        // An empty result gives an empty string, which AddressColumn uses as the signal to try the
        // decoder address.
        if (set.isEmpty())
            return "";
        for (Iterator t = set.iterator(); t.hasNext();) {
            TurntableModel item = (TurntableModel) t.next();
            // Read-only users are preferred; otherwise the first user is shown in parentheses.
            if (item.isReadOnly())
                return addr + " → " + item.getName2();
        }
        return addr + " → (" + ((TurntableModel) set.first()).getName2() + ")";
    }

    /**
     * Add all selected items to the collection, renaming them when their name is in use.
     */
    public void addSelected() {
        for (Iterator i = columnModel.getItemSet().iterator(); i.hasNext();) {
            ValueFlag entry = (ValueFlag) i.next();
            if (entry.isFlag()) {
                Described2 added = (Described2) entry
                        .getValue();
                // Renaming happens before add, so items selected together also avoid each other's
                // names.
                makeNameUnique(added);
                ((EditableHandle) items).add((Configurable2) added);
            }
        }
    }

    /**
     * Rename the given item until its name is not in use in the collection.
     * 
     * @param added
     *            Item to update.
     */
    private void makeNameUnique(Described2 added) {
        String oldName = added.getName2();
        String candidate = oldName;
        // Suffixes start at 2: for "Loco" in use, tries "Loco#2", then "Loco#3".
        int counter = 1;
        while (items.containsName(candidate))
            candidate = oldName + '#' + ++counter;
        if (!candidate.equals(oldName))
            added.setName(candidate);
    }

    /**
     * Restore the options from the given configuration.
     * 
     * @param config
     *            Configuration element to load from.
     */
    public void loadConfig(ConfigElement config) {
        ViewState.restoreColumnWidths(table, config);
    }

    public void saveConfig(ConfigElement config) {
        ViewState.saveColumns(table, config);
    }
}
