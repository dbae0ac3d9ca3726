/*
 * Adapts the generic item panel to lanes: it passes the lane resources and a lane renderer to the
 * base panel, builds the result from the lane list and the clear flag, and turns a route item into
 * a row.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.LaneInfo;
import nl.gallafen.train.model.LaneSpec;
import nl.gallafen.train.model.RouteEntry;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.widget.resource.ItemResources;
import nl.gallafen.util.ImmutableList;

/**
 * An editor for item type lane.
 */
public final class LaneEditorFactory extends AbstractItemPanel {
	
	/**
	 * Create panel.
	 * @param	host			The tool.
	 */
	public LaneEditorFactory(MainFrame host) {
		super(host, ItemResources.get("lane"), new LaneItemRenderer(false));
	}
	
	@Override
	protected LaneSpec buildResult(ImmutableList lanes, boolean clear) {
		return LaneSpec.create(lanes, clear);
	}
	
	/**
	 * Each route item picked in the panel becomes one LaneInfo row.
	 */
	@Override
	protected RouteEntry createRow(RouteItem signal) {
		return LaneInfo.create(signal);
	}
	
}
