/*
 * Base panel that shows a NamedList document in a filterable single-selection table with a
 * toolbar, and lets the user open, configure, delete, reorder, sort and create items from
 * templates. Subclasses supply the table model, the document editor or listener through
 * createEditor and createListener, extra columns in initComponents, and template rows through
 * createRow. The model is a working copy: reorders and sorts only mark the panel modified,
 * resetItems reloads it from the document, and commitItems adds its new items back. Selection,
 * opens and structural changes go to the one ItemTableListener set with setListener.
 */
package nl.gallafen.train.swing.editor2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.dialog.ItemDialog;
import nl.gallafen.swing.file.ToolBar;
import nl.gallafen.swing.listeners.TableListeners;
import nl.gallafen.swing.mouse.SingleClickAdapter;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SortableTable;
import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.events.TableEventListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.Messages;
import nl.gallafen.util.listener.Listenable;
import nl.gallafen.util.listener.TableListener;

public abstract class ItemTablePanel extends ItemPanelFactory implements Listenable
{
	/**
	 * Passed by the subclasses to table.addColumn along with a column index.
	 */
	public static final String NUMBER_PATTERN = "XXX 0000-00";
	public static final String SPEED_PATTERN = "XX.X 00.00";

	protected final NamedList document;
	private final boolean editable;
	/**
	 * The editor and tableListener are created in the constructor through overridable methods,
	 * before any subclass field is set, so overrides may use only their argument. register
	 * attaches them to the document and unregister detaches them.
	 */
	private final ListenerBase editor;
	private final TableEventListener tableListener;
	protected final AbstractTableModel2 tableModel;
	protected final SortableTable table = new SortableTable();
	protected final ToolBar toolbar;

	private final JPanel panel;
	private ItemTableListener listener;
	/**
	 * Set by dropItem and sortItems, and cleared by resetItems and by a commitItems in which the
	 * document accepts every item.
	 */
	private boolean modified;

	/**
	 * Subclass constructors must call initComponents themselves after this returns, because the
	 * table, toolbar and panel are only assembled there.
	 */
	protected ItemTablePanel(MainFrame app, NamedList document, AbstractTableModel2 tableModel, boolean editable)
	{
		super(app);
		this.document = document;
		this.tableModel = tableModel;
		this.panel = new JPanel(new BorderLayout());
		this.toolbar = ToolBar.create(0, 20, true);
		this.editable = editable;
		this.editor = createEditor(tableModel);
		this.tableListener = createListener(tableModel);
	}

	protected final NamedList getDocument()
	{
		return document;
	}

	/**
	 * Returns the list the rows come from; the row editors create their new items in it.
	 */
	final NamedList getCollection()
	{
		return document;
	}

	/**
	 * Returns the editor that keeps the table in step with the document, or null for a table that
	 * follows the document through createListener instead.
	 */
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return null;
	}

	/**
	 * Returns the listener that keeps the table in step with the document, or null for a table
	 * that follows it through createEditor instead. Called from the constructor, like createEditor.
	 */
	protected TableEventListener createListener(AbstractTableModel2 tableModel)
	{
		return null;
	}

	public void register()
	{
		// Only the non-null listeners are added, and unregister removes the same two.
		if (editor != null)
		{
			document.addListener(editor);
		}
		if (tableListener != null)
		{
			document.addListener(tableListener);
		}
	}

	public void unregister()
	{
		if (editor != null)
		{
			document.removeListener(editor);
		}
		if (tableListener != null)
		{
			document.removeListener(tableListener);
		}
	}

	public void setListener(ItemTableListener listener)
	{
		this.listener = listener;
	}

	@Override
	public JComponent getComponent()
	{
		return panel;
	}

	/**
	 * Restores the order and widths of the columns; a null node keeps them.
	 */
	public void load(ConfigElement node)
	{
		ViewState.restoreColumnWidths(table, node);
	}

	public void save(ConfigElement node)
	{
		ViewState.saveColumns(table, node);
	}

	public int getPreferredWidth()
	{
		return table.getPreferredSize().width;
	}

	protected void initComponents()
	{
		Font font = Fonts.fontOf(table);
		JScrollPane pane = new JScrollPane(table);
		panel.add(pane, BorderLayout.CENTER);
		panel.add(toolbar.getView(), BorderLayout.NORTH);
		toolbar.setFont(font);

		toolbar.setListener(new ToolbarListener(this));
		// The toolbar's change value is the filter text; a null value leaves the rows as they are.
		toolbar.setChangeListener((s, p, v) ->
		{
			if (v != null)
			{
				filterRows(v.toString());
			}
		});

		table.setFont(font);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		table.setModel(tableModel);
		// Selection is reported only once it stops adjusting and only when a row is selected, so
		// clearing the selection notifies nobody.
		table.getSelectionModel().addListSelectionListener(e ->
		{
			if (!e.getValueIsAdjusting())
			{
				ResourceItem item = getSelectedItem();
				if (item != null)
				{
					notifySelected(item);
				}
			}
		});

		table.addMouseListener(new TableMouseListener(this));
		table.getTableHeader().addMouseListener(new SingleClickAdapter((Consumer<MouseEvent>) this::onHeaderClicked));
		table.addKeyListener(new TableKeyListener(this));

		tableModel.addTableModelListener(e ->
		{
			int type = e.getType();
			// A first row of -1 or a last row of Integer.MAX_VALUE means the whole table changed; row
			// inserts and deletes also change the item list, while plain cell updates do not fire.
			if (e.getFirstRow() == -1 || e.getLastRow() == Integer.MAX_VALUE || type == TableModelEvent.DELETE || type == TableModelEvent.INSERT)
			{
				fireChanged();
			}
		});

		// With read-only settings and a non-editable panel, there is no popup, no key binding and
		// no drag support. An editable panel adds the properties action on space. Settings that
		// are not read-only add delete on Delete, template on T, select all or none, and row
		// dragging.
		boolean ro = panelContext.getSettings().isReadOnly();
		if (!ro || editable)
		{
			JPopupMenu popup = new JPopupMenu();
			ActionMap iMap = table.getActionMap();
			InputMap kMap = table.getInputMap();

			if (editable)
			{
				ToolAction propertiesAction = new ToolAction("item.properties", "configure", this::configureSelected);
				ToolAction.bindAction(iMap, propertiesAction);
				ToolAction.bindKey(kMap, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), propertiesAction);
				popup.add(propertiesAction);
			}
			if (!ro)
			{
				ToolAction deleteAction = new ToolAction("edit.delete", "trash", this::deleteSelected);
				ToolAction templateAction = new ToolAction("item.template", "template", this::createFromSelected);

				PopupListener l = new PopupListener(this, popup, deleteAction);
				table.addMouseListener(l);
				pane.addMouseListener(l);

				ToolAction.bindAction(iMap, deleteAction);
				ToolAction.bindAction(iMap, templateAction);
				ToolAction.bindKey(kMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
				ToolAction.bindKey(kMap, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), templateAction);
				popup.add(deleteAction);
				popup.add(templateAction);

				// The select all and select none entries are decided once, from the document's
				// first item, when the table is built.
				if (!document.isEmpty() && document.getFirst().isEditable())
				{
					ToolAction selectAllAction = new ToolAction("item.select.all", this::selectAll);
					ToolAction selectNoneAction = new ToolAction("item.select.none", this::selectNone);

					popup.addSeparator();
					popup.add(selectAllAction);
					popup.add(selectNoneAction);
				}
				installDragSupport();
			}
		}
	}

	/**
	 * Filters shorter than two characters clear the toolbar's result instead of filtering. For
	 * example, "a" clears it, while "ab" keeps the items whose name, or whose description for
	 * Configurable items, matches through EqualityHelper.matches.
	 */
	private void filterRows(String filter)
	{
		if (filter.length() < 2)
		{
			toolbar.clear();
			return;
		}
		ConnectionSet result = tableModel.filter((Predicate<ResourceItem>) i ->
			EqualityHelper.matches(i.getName(), filter) || (i instanceof Configurable && EqualityHelper.matches(((Configurable) i).getDescription(), filter)));
		toolbar.setResult(result);
	}

	void openSelected()
	{
		ResourceItem item = getSelectedItem();
		if (item != null)
		{
			openItem(item);
		}
	}

	void configureSelected()
	{
		ResourceItem item = getSelectedItem();
		if (item != null)
		{
			editAny(item);
		}
	}

	public boolean isModified()
	{
		return modified;
	}

	public void installDragSupport()
	{
		new TableDragSource(this, document, DnDConstants.ACTION_COPY_OR_MOVE).attach(table);
	}

	public void createFromSelected()
	{
		createFromTemplate(getSelectedItem());
	}

	public void selectAll()
	{
		applyToAll(true);
	}

	public void selectNone()
	{
		applyToAll(false);
	}

	/**
	 * Only Location items change, and only those whose canSetActive accepts the new state; every
	 * other row is left alone.
	 */
	private void applyToAll(final boolean active)
	{
		tableModel.forEachItem((Consumer<ResourceItem>) v ->
		{
			if (v instanceof Location)
			{
				Location loc = (Location) v;
				if (loc.canSetActive(active))
				{
					loc.setActive(active);
				}
			}});
	}

	/**
	 * Picks the row to select after the selected item goes, depending on the reversed setting,
	 * and then removes the item from the document, whose editor drops its row; with nothing
	 * selected or an item not in the document, nothing happens.
	 */
	public void deleteSelected()
	{
		// The next selection is chosen before the removal, so the size still counts the row being
		// deleted.
		int index = getSelectedRow();
		if (index >= 0)
		{
			ResourceItem item = getItem(index);
			if (document.contains(item))
			{
				int size = getRowCount();
				// In reversed mode with 5 rows, deleting row 2 selects row 3, and deleting the
				// last row 4 selects row 3. A lone row 0 leaves the selection as it is.
				if (panelContext.getSettings().isReversed())
				{
					if (index + 1 < size)
					{
						selectRow(index + 1);
					}
					else if (index > 0)
					{
						selectRow(index - 1);
					}
				}
				else
				{
					// Otherwise the same position is selected again, so deleting row 2 of 5 keeps
					// position 2 for the row that follows.
					if (index < size)
					{
						selectRow(index);
					}
					else if (size > 0)
					{
						selectRow(size - 1);
					}
				}
				document.remove(item);
			}
		}
	}

	/**
	 * Moves the dragged item to the row under the drop point and marks the panel modified. An item
	 * not in the model, a point outside every row, or a drop on the item's own row returns false
	 * and changes nothing.
	 */
	final boolean dropItem(ResourceItem item, Point location)
	{
		int from = indexOf(item);
		if (from >= 0)
		{
			int to = rowAt(location);
			if (to >= 0 && from != to)
			{
				moveItem(from, to);
				modified = true;
				return true;
			}
		}
		return false;
	}

	final ResourceItem itemAt(Point location)
	{
		int row = rowAt(location);
		return row < 0 ? null : getItem(row);
	}

	private int rowAt(Point location)
	{
		return table.rowAtPoint(location);
	}

	ResourceItem findItem(String name)
	{
		return name == null ? null : document.get(name);
	}

	public AbstractTableModel2 getTableModel()
	{
		return tableModel;
	}

	protected void notifySelected(ResourceItem item)
	{
		if (listener != null)
		{
			listener.onSelect(this, item);
		}
	}

	protected void openItem(ResourceItem item)
	{
		// The listener may claim the open by returning true; otherwise, or with no listener, the
		// item is edited through editAny.
		boolean taken = false;
		if (listener != null)
		{
			taken = listener.itemOpened(this, item);
		}
		if (!taken)
		{
			editAny(item);
		}
	}

	private void fireChanged()
	{
		if (listener != null)
		{
			listener.onChange(this, tableModel.getItems());
		}
	}

	public int getSelectedRow()
	{
		return table.getSelectedRow();
	}

	public void selectRow(int index)
	{
		// An index outside 0 to rowCount-1, such as -1, clears the selection instead.
		if (index < 0 || index >= table.getRowCount())
		{
			table.getSelectionModel().clearSelection();
		}
		else
		{
			table.getSelectionModel().setSelectionInterval(index, index);
		}
	}

	public int getRowCount()
	{
		return table.getRowCount();
	}

	public ResourceItem getItem(int index)
	{
		return (ResourceItem) tableModel.getRow(index);
	}

	public int indexOf(ResourceItem item)
	{
		return tableModel.indexOf(item);
	}

	public ResourceItem getSelectedItem()
	{
		// The view row is used directly as a model index, which holds because sorting reorders the
		// model itself through tableModel.sort.
		int row = table.getSelectedRow();
		return row < 0 ? null : (ResourceItem) tableModel.getRow(row);
	}

	public void scrollToItem(ResourceItem item)
	{
		int index = tableModel.indexOf(item);
		table.scrollToRow(index);
	}

	public void moveItem(int from, int to)
	{
		tableModel.move(from, to);
	}

	private void onHeaderClicked(MouseEvent e)
	{
		int x = e.getX();
		// The click's view column is turned into a model column. A click past the last column
		// gives -1 and is ignored, as is a column whose comparator is null.
		int index = table.getColumnModel().getColumnIndexAtX(x);
		index = table.convertColumnIndexToModel(index);
		if (index >= 0)
		{
			Comparator<? super ResourceItem> comparator = tableModel.getColumn(index).getComparator();
			if (comparator != null)
			{
				sortItems(comparator);
			}
		}
	}

	private void sortItems(Comparator<? super ResourceItem> comparator)
	{
		// The selected item is remembered before sorting so the view can scroll back to it at its
		// new row.
		ResourceItem item = getSelectedItem();
		tableModel.sort(comparator);
		if (item != null)
		{
			scrollToItem(item);
		}
		modified = true;
	}

	public void clearSelection()
	{
		table.getSelectionModel().clearSelection();
	}

	public void clearItems()
	{
		// Empties the model only; the document keeps its items, and resetItems brings them back.
		tableModel.clear();
		fireChanged();
	}

	public void resetItems()
	{
		tableModel.setItems(document.toList());
		modified = false;
		fireChanged();
	}

	public void commitItems()
	{
		// Writes the model snapshot back to the document and clears the modified flag when the
		// document accepts every item. An item the document holds already is not added again: a
		// refused add detaches it from the document.
		boolean[] refused = new boolean[1];
		// A one-element array lets the lambda record a refusal. Every missing item is still tried
		// after a refusal, and the flag stays set if any one of them fails.
		tableModel.snapshot().filter(item -> !document.contains((ResourceItem) item))
				.forEach(item -> refused[0] |= !document.add((ResourceItem) item));
		if (refused[0])
		{
			panelContext.showError(Messages.text("item.count.max.exceeded"));
			return;
		}
		modified = false;
	}

	public boolean canAddItem()
	{
		// A size of 0 means no limit; with a size of 10, a model that already holds ten rows
		// refuses a further item.
		int max = document.getSize();
		return (max == 0) || (tableModel.getRowCount() < max);
	}

	@Override
	public void addListener(TableListener l)
	{
		if (l != null)
		{
			TableListeners.add(table, l);
		}
	}

	@Override
	public void removeListener(TableListener l)
	{
		TableListeners.remove(table, l);
	}

	/**
	 * Returns a row class to add new items.
	 *
	 * @param item a template item or null
	 * @return a new row, or null when no templates are supported
	 */
	protected TableRow createRow(ResourceItem item)
	{
		// The base createEditor returns null, so a subclass that overrides neither method offers
		// no template creation.
		return createEditor(item);
	}

	/**
	 * Returns a row that edits items like the template item, or null when the table has none.
	 *
	 * @param item a template item or null
	 */
	protected TableRow createEditor(ResourceItem item)
	{
		return null;
	}

	public final void createFromTemplate(ResourceItem template)
	{
		// A null template, as when nothing is selected, still reaches createRow, which decides
		// whether a row can be built without one.
		TableRow row = createRow(template);
		if (row == null)
		{
			return;
		}
		RowDetails rd = row.getDetails();
		String title = Messages.text("item.template");
		// isConfirmed is read as soon as open returns, and the dialog is closed at the end on
		// every path past this point.
		ItemDialog dialog = ItemDialog.open(getComponent(), title, rd.getLabel(), true);
		dialog.setListener((TableListener) null);
		if (dialog.isConfirmed())
		{
			int min = rd.getFrom();
			int max = rd.getTo();

			// With from 1 and to 3, the loop formats three ids and names from the patterns; a from
			// greater than to creates nothing.
			if (min <= max)
			{
				boolean overwrite = rd.isOverwrite();

				for (int i = min; i <= max; i++)
				{
					String pattern = rd.getIdPattern();
					String id = RowDetails.format(pattern, i);
					String name = RowDetails.format(rd.getNamePattern(), i);
					ResourceItem found = document.get(id);
					// Free ids get a new item from the row, and a null item from the row adds
					// nothing. Taken ids are renamed and updated only in overwrite mode; otherwise
					// they are kept as they are.
					if (found == null)
					{
						ResourceItem item = row.createItem(id, name);
						// A refused add stops the whole loop, so later ids in the range are not
						// tried.
						if (item != null && !document.add(item))
						{
							panelContext.showError(Messages.text("item.count.max.exceeded"));
							break;
						}
					}
					else if (overwrite)
					{
						((Configurable) found).setName(name);
						row.updateItem(found);
					}

					// A pattern that formats to itself gives the same id for every number, so the
					// loop stops after its first pass.
					if (id.equals(pattern))
					{
						break;
					}
				}
			}
		}
		dialog.close();
	}
}
