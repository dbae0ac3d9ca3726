package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.plan.ItemName;
import nl.gallafen.train.board.grid.EditMode;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.plan.diagram.DiagramModel;
import nl.gallafen.train.swing.MonitorHost;
import nl.gallafen.train.swing.scroll.DiagramCell;
import nl.gallafen.train.swing.scroll.DiagramMouseHandler;
import nl.gallafen.train.swing.scroll.DiagramView;
import nl.gallafen.train.swing.scroll.MonitorLinkProvider;

/**
 * Main display and editor-pane for RouteEditor.
 */
public final class RouteEditorPane implements ComponentProvider
{
	/**
	 * Shared empty name for the diagram model, which only displays a route.
	 */
	private static final ItemName emptyName = ItemName.of("");
	private final DiagramView editor;
	private final JScrollPane scrollPane;
	/**
	 * Create the editor pane.
	 *
	 * @param switchboard the switchboard.
	 */
	public RouteEditorPane(final Switchboard switchboard, final MonitorHost monitorHost)
	{
		final DiagramModel model =
				new DiagramModel(emptyName, parent -> new DiagramCell(parent, switchboard.getItems()));
		final MonitorLinkProvider provider = new MonitorLinkProvider(monitorHost);

		// Edit mode at scale 1.0, but with editing turned off, so the view only shows routes.
		editor = new DiagramView(1.0, true, EditMode.EDIT, model);
		editor.setStyle(switchboard.getLook());
		editor.setEditable(false);
		editor.setMouseHandler(new DiagramMouseHandler(editor, provider));

		// Scrollbars are never shown; a resize refreshes the view instead, through ResizeListener.
		scrollPane = new JScrollPane(editor, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The viewport matches the editor background so no other color shows around the diagram.
		scrollPane.getViewport().setBackground(editor.getBackground());
		scrollPane.addComponentListener(new ResizeListener(this));
	}
	/**
	 * Called when size changes.
	 */
	void onResized()
	{
		editor.refresh();
	}
	@Override
	public JComponent getComponent()
	{
		return scrollPane;
	}
	/**
	 * Show a route.
	 *
	 * @param route the route to show.
	 */
	public void show(ImmutableList route)
	{
		final DiagramModel model = editor.getModel();
		// The level is reset to 1 after each command is set, before the view is refreshed.
		model.setCommand(route, true);
		model.setLevel(1);
		editor.refresh();
	}
	/**
	 * Show the route of the items an editor selected.
	 *
	 * @param route the items to show.
	 */
	public void setRoute(ImmutableList route)
	{
		show(route);
	}
	/**
	 * Show the switchboard items an editor keeps selected.
	 *
	 * @param selection the items to show.
	 */
	public void setSelection(ImmutableList selection)
	{
		show(selection);
	}
	/**
	 * Clear the current selection.
	 */
	public void clearSelection()
	{
		editor.getModel().clearSelection();
	}
	/**
	 * Reset the editor.
	 */
	public void resetEditor()
	{
		editor.reset();
	}
}
