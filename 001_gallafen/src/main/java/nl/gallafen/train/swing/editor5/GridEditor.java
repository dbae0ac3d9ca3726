/*
 * Builds and runs one grid editing tab: a grid view over a grid model, inside a scroll pane with
 * row and column headers, a toolbar from the switchboard controls, and drag handlers on both
 * headers that resize the grid. It keeps one current route as the selection. Clicks on grid
 * elements arrive through handleSelection, updateSelection and attachSelection, which create, swap
 * or extend that route and repaint the view. Size changes go through setSize, which also passes
 * the new size to the controls. Scale, scroll position, toolbar and control state are saved to and
 * restored from a config node.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.gallafen.util.Checks;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.ToolBars;
import nl.gallafen.swing.mouse.ResizeMouseAdapter;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.board.grid.BlockElement;
import nl.gallafen.train.board.grid.CellBounds;
import nl.gallafen.train.board.grid.CellFactory;
import nl.gallafen.train.board.grid.EditMode;
import nl.gallafen.train.board.grid.GridElement;
import nl.gallafen.train.board.edit.ItemFactory;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.train.board.grid.PathElement;
import nl.gallafen.train.board.grid.PathRoute;
import nl.gallafen.train.board.grid.Route;
import nl.gallafen.train.board.grid.SelectableElement;
import nl.gallafen.train.board.grid.SwitchElement;
import nl.gallafen.train.board.grid.SwitchRoute;
import nl.gallafen.train.board.grid.TrackElement;
import nl.gallafen.train.board.grid.TrackRoute;
import nl.gallafen.train.board.grid.TurnoutElement;
import nl.gallafen.train.board.grid.TurnoutRoute;
import nl.gallafen.train.board.item.Item;
import nl.gallafen.train.board.item.Layout;
import nl.gallafen.train.model.RouteBuilder;
import nl.gallafen.train.swing.grid.GridHeader;
import nl.gallafen.train.swing.grid.GridView;
import nl.gallafen.train.swing.grid.SwingCell;
import nl.gallafen.train.swing.scroll.GridControls;
import nl.gallafen.train.swing.scroll.SwitchboardPanel;
import nl.gallafen.train.swing.selection.RouteSelection;

public final class GridEditor implements Configurable, ComponentProvider {

	public GridEditor(SwitchboardPanel3 switchboard, String value) {
		// Parses the text into a grid source and builds the editor from it.
		this(switchboard, GridSource.parse(value));

	}

	/**
	 * Creates a new editor panel.
	 *
	 * @param switchboard
	 *            The owning switchboard
	 * @param source
	 *            The source for this model
	 */
	public GridEditor(final SwitchboardPanel3 switchboard,
			final GridSource source) {
		Switchboard board = switchboard.getContext().getSwitchboard();
		// The lambda asks the board for its look each time a cell is made. Models built later by
		// setSource use the same factory.
		cellFactory = (option) -> {
			return new SwingCell(option, board.getLook());
		};
		editor = new GridView(1.0, true, EditMode.EDIT,
				new GridModel(source, cellFactory));
		editor.setSwitchboardModel(switchboard.getModel());
		// The model field tracks the view's model; setSource later replaces both together.
		this.model = editor.getModel();
		controls = new SwitchboardPanel(switchboard, this);
		editor.setControls(controls);

		header = controls.createToolBar();

		// The viewport and both header areas take the view's background, so only the top-left
		// corner shows a different color, light gray.
		Color bg = editor.getBackground();

		JPanel emptyCorner = new JPanel();
		GridHeader colHeader = editor.getColumnHeader();
		GridHeader rowHeader = editor.getRowHeader();

		this.scrollPane = new JScrollPane(editor);
		scrollPane.getViewport().setBackground(bg);
		scrollPane.setRowHeaderView(rowHeader);
		scrollPane.getRowHeader().setBackground(bg);
		scrollPane.setColumnHeaderView(colHeader);
		scrollPane.getColumnHeader().setBackground(bg);

		scrollPane.setCorner(JScrollPane.UPPER_LEADING_CORNER, emptyCorner);
		emptyCorner.setBackground(Color.LIGHT_GRAY);
		// Double-clicking the empty top-left corner selects entry 1 of the controls.
		emptyCorner.addMouseListener(new DoubleClickHandler(this));

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(header.getComponent(), BorderLayout.NORTH);
		mainPanel.add(scrollPane, BorderLayout.CENTER);

		selection = new RouteSelection(editor);

		// The edge values 11 and 9 are passed unchanged to the base resize adapter; each handler
		// is installed on its own header.
		ResizeMouseAdapter columnAdapter = new ColumnDragHandler(this,
				scrollPane, 11);
		ResizeMouseAdapter rowAdapter = new RowDragHandler(this, scrollPane,
				9);
		columnAdapter.install(colHeader);
		rowAdapter.install(rowHeader);
	}

	/**
	 * Get the root component that should be presented by the application.
	 *
	 */
	@Override
	public JComponent getComponent() {
		return mainPanel;
	}

	public void setName(String title) {
		model.setName(title);
	}

	public String getName() {
		return model.getName();
	}

	public void toggleLocked() {
		model.setLocked(!model.isLocked());
	}

	public boolean isLocked() {
		return model.isLocked();
	}

	/**
	 * @return The editor panel controls of this tab
	 */
	public GridControls getControls() {
		return controls;
	}

	/**
	 * Gets the grid view.
	 *
	 * @return the grid view
	 */
	public GridView getEditor() {
		return editor;
	}

	public GridModel getModel() {
		return model;
	}

	/**
	 * @return the items of the grid, as the editor panel controls keep them
	 */
	public Layout getLayout() {
		return controls.getLayout();
	}

	/**
	 * A new model, with the name, size and parts of the source, replaces the view's one.
	 */
	public void setSource(GridSource source) {
		// The selected route is dropped first, so no route stays selected across the switch. The
		// old model is disposed only after the view holds the new one.
		clearSelection();
		GridModel old = model;
		GridModel newModel = new GridModel(source, cellFactory);
		editor.setModel(newModel);
		model = newModel;
		old.dispose();
	}

	/**
	 * Clean up (internal).
	 */
	public void dispose() {
		// Unflags the selected route without repainting, since the editor is being torn down.
		if (currentRoute != null) {
			currentRoute.setSelected(false);
			currentRoute = null;
		}

		model.dispose();
		controls.dispose();
		selection.dispose();
	}

	/**
	 * Deselects the current selection.
	 */
	public void deselect() {
		clearSelection();
	}

	/**
	 * Update user interface elements like enabling buttons.
	 */

	public void refreshControls() {
		controls.refresh();
	}

	public void addEvent(Item item) {
		controls.selectItem(item);
	}

	/**
	 * A <I>selectable</I> is selected: detach it from editor model
	 *
	 * @param selectable
	 *            the selectable being selected.
	 */
	public void handleSelection(SelectableElement selectable) {
		// Clicking a block that is part of a route detaches it and fires a model change. A block
		// with no route changes nothing, and any other selectable clears the selection.
		if (selectable instanceof BlockElement) {
			Route curRoute = selectable.getRoute();
			if (curRoute != null) {
				selectable.setRoute((Route) null);
				model.fireChanged();
			}
		} else {
			clearSelection();
		}
	}

	/**
	 * An element that is no selectable element, such as a group of items, clears the current
	 * selection.
	 */
	public void handleSelection(GridElement element) {
		if (element instanceof SelectableElement) {
			handleSelection((SelectableElement) element);
		} else {
			clearSelection();
		}
	}

	/**
	 * Selects an item element of the grid, as a click on it does.
	 */
	public void selectItem(ItemFactory item) {
		// Items that are not selectable elements are ignored.
		if (item instanceof SelectableElement) {
			updateSelection((SelectableElement) item);
		}
	}

	public void attachSelection(GridElement selectable) {
		// Only a block with no route is added, and only while a route is selected.
		if (currentRoute != null) {
			if (selectable instanceof BlockElement) {
				BlockElement blk = (BlockElement) selectable;
				if (blk.getRoute() == null) {
					RouteBuilder.extend(currentRoute, blk);
				}
			}
		}
	}

	/**
	 *
	 * new selection replaces current selection, e.g. new route is created
	 *
	 *
	 * @param selectable
	 */
	public void updateSelection(SelectableElement selectable) {
		Route selection = selectable.getRoute();
		// Clicking an element of the route that is already selected keeps the selection as it is.
		if (selection != null && selection == currentRoute) {
			return;
		}
		// Path, track, switch and turnout elements with no route each get a new route of their own
		// kind, and their route becomes the selection.
		if (selectable instanceof PathElement) {
			if (selection == null) {
				((PathElement) selectable).setRoute(new PathRoute(null));
				selection = selectable.getRoute();
			}
			setSelection(selection);
		} else if (selectable instanceof TrackElement) {
			if (selection == null) {
				((TrackElement) selectable).setRoute(new TrackRoute(null));
				selection = selectable.getRoute();
			}
			setSelection(selection);
		} else if (selectable instanceof SwitchElement) {
			if (selection == null) {
				SwitchElement swt = (SwitchElement) selectable;
				// Switch and turnout routes are built around the element's switch.
				swt.setRoute(new SwitchRoute(swt.getSwitch()));
				selection = selectable.getRoute();
			}
			setSelection(selection);
		} else if (selectable instanceof TurnoutElement) {
			if (selection == null) {
				TurnoutElement swt = (TurnoutElement) selectable;
				swt.setRoute(new TurnoutRoute(swt.getSwitch()));
				selection = selectable.getRoute();
			}
			setSelection(selection);
		} else if (currentRoute == null) {
			if (selection != null) {
				setSelection(selection);
			}
		} else {
			// let current selection try attach
			if (RouteBuilder.extend(currentRoute, selectable)) {
				// A change is fired only when extend reports that it took the element.
				model.fireChanged();
			}
		}
	}

	private void setSelection(Route route) {
		// Keeps the selected flag on the current route alone: the old route is unflagged before
		// the new one is flagged, then the view repaints.
		if (currentRoute != null) {
			currentRoute.setSelected(false);
		}
		currentRoute = route;
		if (route != null) {
			route.setSelected(true);
		}
		refreshView();
	}

	public void clearSelection() {
		// Does nothing, not even a repaint, when no route is selected.
		if (currentRoute != null) {
			currentRoute.setSelected(false);
			currentRoute = null;
			refreshView();
		}
	}

	public final int getWidth() {
		return model.getWidth();
	}

	public final int getHeight() {
		return model.getHeight();
	}

	public final void setSize(int width, int height) {
		model.setSize(width, height);
		// The controls get the new size after the model is resized.
		controls.clampSelection(width, height);
	}

	public void resize(int xDiff, int yDiff) {
		int oldWidth = getWidth();
		int oldHeight = getHeight();

		// Growing in both directions is applied as is. Any shrink is limited to the used bounds,
		// so no occupied cell is cut off. For example, width 10, used width 7 and xDiff −5 give
		// max(5, 7) = 7.
		if (xDiff >= 0 && yDiff >= 0) {
			setSize(oldWidth + xDiff, oldHeight + yDiff);
		} else {
			// compute minimal increments

			CellBounds bounds = model.getUsedBounds();
			int newWidth = Math.max(oldWidth + xDiff, bounds.getWidth());
			int newHeight = Math.max(oldHeight + yDiff, bounds.getHeight());
			// Skips setSize when the limits leave both sizes unchanged.
			if (newWidth != oldWidth || newHeight != oldHeight) {
				setSize(newWidth, newHeight);
			}
		}
	}

	/**
	 * Grows or shrinks the grid by the given columns and rows, as a block is moved out by its
	 * edge; see {@link #resize(int, int)}.
	 */
	public void moveBy(int dx, int dy) {
		resize(dx, dy);
	}

	public void refreshView() {
		editor.refresh();
	}

	public void setBounds(CellBounds bounds) {
		// Asks the view to show the area from the bounds' minimum cell to their maximum cell.
		editor.showArea(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(),
				bounds.getMaxY());
	}

	@Override
	public void readState(ConfigElement node) {
		// A null node leaves the view as it is. Scale defaults to 1.0, and the control state comes
		// from the "editor" child that writeState fills.
		if (node != null) {
			editor.setScale(node.getDouble("scale", 1.0));
			ViewState.restoreScroll(scrollPane, node);
			header.loadState(node);
			controls.loadState(node.getChild("editor", false));
		}
	}

	@Override
	public void writeState(ConfigElement node) {
		// Unlike readState, this rejects a null node.
		Checks.requireNonNull(node, "node");
		node.putDouble("scale", editor.getScale());
		ViewState.saveScroll(scrollPane, node);
		header.saveState(node);
		controls.saveState(node.getChild("editor", true));
	}

	private final JScrollPane scrollPane;
	private final JPanel mainPanel;

	/**
	 * The created business logic for this editor.
	 */
	private final GridView editor;
	/**
	 * Not final, because setSource swaps it.
	 */
	private GridModel model;
	private final SwitchboardPanel controls;

	/**
	 * Handle route creation
	 */
	private final RouteSelection selection;

	/**
	 * maintain selection.
	 */
	private Route currentRoute;
	private final ToolBars header;
	/**
	 * Kept so that setSource can build new models with the same kind of cells.
	 */
	private final CellFactory cellFactory;
}
