package nl.gallafen.swing.icon.tree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.swing.tree.TreeEntry;

/**
 * Icon of an entry of a tree: indented by the depth of the entry, the icon of the state of the
 * item in its parent followed by the main icon of the item itself. Either icon may be absent.
 */
public final class CompositeIcon implements Icon {

	private final int height;

	private final int indent;

	private int depth;

	private Icon stateIcon;

	private Icon mainIcon;

	/**
	 * @param height the height of the icon
	 * @param indent the indent in pixels for each level of the tree
	 */
	public CompositeIcon(int height, int indent) {
		this.height = height;
		this.indent = indent;
	}

	/**
	 * Removes the state and main icons and the indent.
	 */
	public void clear() {
		depth = 0;
		stateIcon = null;
		mainIcon = null;
	}

	public void setEntry(TreeEntry entry) {
		depth = entry != null ? entry.getDepth() : 0;
	}

	public void setStateIcon(Icon stateIcon) {
		this.stateIcon = stateIcon;
	}

	public void setMainIcon(Icon mainIcon) {
		this.mainIcon = mainIcon;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public int getIconWidth() {
		int width = depth * indent;
		if (stateIcon != null) {
			width += stateIcon.getIconWidth();
		}
		if (mainIcon != null) {
			width += mainIcon.getIconWidth();
		}
		return width;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int offset = x + depth * indent;
		// Each icon is centred vertically within the height of the row.
		if (stateIcon != null) {
			stateIcon.paintIcon(c, g, offset, y + (height - stateIcon.getIconHeight()) / 2);
			offset += stateIcon.getIconWidth();
		}
		if (mainIcon != null) {
			mainIcon.paintIcon(c, g, offset, y + (height - mainIcon.getIconHeight()) / 2);
		}
	}
}
