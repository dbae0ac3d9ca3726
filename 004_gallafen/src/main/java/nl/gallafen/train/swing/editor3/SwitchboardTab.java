package nl.gallafen.train.swing.editor3;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.layout2.KeyMappings;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.items.PaletteCallback;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * One document tab of the switchboard editor: the diagram of one track layout with its editor.
 */
final class SwitchboardTab implements Configurable, ComponentProvider {

	private final BlockDiagramPanel diagram;

	SwitchboardTab(SwitchboardController controller) {
		diagram = new BlockDiagramPanel(controller);
	}

	public JComponent getComponent() {
		return diagram.getComponent();
	}

	public String getName() {
		return diagram.getSelectedName();
	}

	public void setName(String name) {
		diagram.setSelectedName(name);
	}

	public TrackLayout getLayout() {
		return diagram.getTrackList();
	}

	public SwitchboardPanel getView() {
		return diagram.getDiagram();
	}

	/**
	 * The editor of this tab, which the item palette drives while the tab is selected.
	 */
	public PaletteCallback getCallback() {
		return diagram.getPalette();
	}

	public void activate() {
		diagram.repaintDiagram();
	}

	public void dispose() {
		diagram.resetAll();
	}

	public int getGridX() {
		return diagram.getWidth();
	}

	public int getGridY() {
		return diagram.getHeight();
	}

	/**
	 * The layout keeps the diagram size as its rotation and direction.
	 */
	public void setRotationAndDirection(int rotation, int direction) {
		diagram.setPosition(rotation, direction);
	}

	public List getItems() {
		return diagram.getItems();
	}

	/**
	 * Replaces the items of the diagram with the given ones.
	 */
	public void setItems(Collection items) {
		getLayout().clear();
		diagram.addItems(items);
	}

	public KeyMappings getKeyMappings() {
		return diagram.getModel();
	}

	public void setKeyMappings(KeyMappings mappings) {
		diagram.setMappings(mappings);
	}

	public void selectCell(GridCell cell) {
		if (cell instanceof LayoutElement) {
			diagram.selectItem((LayoutElement) cell);
		}
	}

	@Override
	public void loadState(ConfigElement node) {
		diagram.readState(node);
	}

	@Override
	public void saveState(ConfigElement node) {
		diagram.writeState(node);
	}
}
