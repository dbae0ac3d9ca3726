package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.grid.EditMode;
import nl.gallafen.train.item.Look;
import nl.gallafen.train.plan.diagram.DiagramModel;
import nl.gallafen.train.swing.grid.GridView;

/**
 * A grid view of a diagram, drawn in the look of the switchboard; editing can be turned off so
 * that the view only shows.
 */
public class DiagramView extends GridView {

	private static final long serialVersionUID = 1L;

	private Look style = Look.getDefault();
	private boolean editable = true;

	public DiagramView(double scale, boolean doubleBuffered, EditMode mode, DiagramModel model) {
		super(scale, doubleBuffered, mode, model);
	}

	@Override
	public DiagramModel getModel() {
		return (DiagramModel) super.getModel();
	}

	public Look getStyle() {
		return style;
	}

	public void setStyle(Look style) {
		this.style = style == null ? Look.getDefault() : style;
		repaint();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setMouseHandler(DiagramMouseHandler handler) {
		setControls(handler);
	}

	/**
	 * Shows no route again.
	 */
	public void reset() {
		getModel().clearSelection();
		refresh();
	}
}
