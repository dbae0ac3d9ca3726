/*
 * Keeps a combo box of ZoomLevel presets in step with a ZoomableCanvas. A user selection, or a
 * typed percentage when the box is editable, goes to canvas.setZoomLevel. Canvas scale changes
 * come back through onZoomChanged and update the shown item. Programmatic selections are wrapped
 * in enter()/leave(), and onZoomSelected applies a selection only when isIdle() holds.
 */
package nl.gallafen.swing.zoom;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import nl.gallafen.swing.NestingCounter;
import nl.gallafen.swing.list.SizedComboBox;
import nl.gallafen.util.Messages;
import nl.gallafen.util.SafeParsers;

@SuppressWarnings("serial")
public final class ZoomSelector extends NestingCounter implements ZoomListener {

	private final SizedComboBox comboBox = new SizedComboBox();

	private ZoomableCanvas canvas;


	public ZoomSelector() {
		initComboBox();
	}


	private void initComboBox() {

		comboBox.setToolTipText(Messages.getMessage("main.zoom"));

		// tall enough to show all items without scrolling
		comboBox.setMaximumRowCount(16);

		comboBox.addItem(ZoomLevel.ZOOM_10);
		comboBox.addItem(ZoomLevel.ZOOM_25);
		comboBox.addItem(ZoomLevel.ZOOM_50);
		comboBox.addItem(ZoomLevel.ZOOM_75);
		comboBox.addItem(ZoomLevel.ZOOM_100);
		comboBox.addItem(ZoomLevel.ZOOM_125);
		comboBox.addItem(ZoomLevel.ZOOM_150);
		comboBox.addItem(ZoomLevel.ZOOM_200);
		comboBox.addItem(ZoomLevel.ZOOM_300);
		comboBox.addItem(ZoomLevel.ZOOM_400);
		comboBox.addItem(ZoomLevel.ZOOM_800);

		comboBox.addItem(ZoomLevel.FIT_BOTH);
		comboBox.addItem(ZoomLevel.FIT_WIDTH);
		comboBox.addItem(ZoomLevel.FIT_HEIGHT);
		
		// The start value is selected before the action listener is added, so it reaches no
		// canvas.
		comboBox.setSelectedItem(ZoomLevel.ZOOM_100);

		comboBox.addActionListener(this::onZoomSelected);

	}

	private void onZoomSelected(ActionEvent e) {

		if (isIdle())
			applySelection();

	}


	private void applySelection() {

		Object item = this.comboBox.getSelectedItem();
		ZoomLevel magnification = null;

		if (item instanceof ZoomLevel) {
			
			magnification = (ZoomLevel)item;
			
		} else if (item != null) {

			String text = item.toString().trim();
	
			int pos = text.indexOf('%');
	
			if (pos > 0)
				text = text.substring(0, pos);
	
			// Typed text is cut at the '%': "150%" gives 150 and scale 1.5. Values above 1000 are
			// capped at 1000, and 0 or less leaves the zoom unchanged.
			int percent = Math.min(SafeParsers.parseInt((CharSequence)text, -1), 1000);
	
			if (percent > 0)
				magnification = ZoomLevel.ofScale(percent / 100.0);
		
		}
		
		if (magnification != null) {
			
			if (magnification != item && magnification.isFitMode()) {

				enter();
				this.comboBox.setSelectedItem(magnification);
				leave();
				
			}
			
			if (this.canvas != null)
				this.canvas.setZoomLevel(magnification);

		}

	}


	public JComponent getComponent() {
		return this.comboBox;
	}
	
	
	public void setEditable(boolean editable) {
		this.comboBox.setEditable(editable);
	}

	
	/**
	 * Detaches from the old canvas first, so only one canvas reports here. Attaching triggers
	 * onZoomChanged through setZoomListener, and setScale then shows the canvas scale.
	 */
	public void setCanvas(ZoomableCanvas newCanvas) {

		if (this.canvas != newCanvas) {

			if (this.canvas != null) {
				this.canvas.setZoomListener((ZoomListener)null);
			}

			this.canvas = newCanvas;

			if (newCanvas != null) {
				
				newCanvas.setZoomListener(this);

				setScale(newCanvas.getScale());

			}

		}

	}

	public ZoomableCanvas getCanvas() {
		return this.canvas;
	}
	

	public void setScale(double scale) {
		enter();
		this.comboBox.getModel().setSelectedItem(itemForScale(scale));
		leave();
	}


	/**
	 * Prefers the preset with exactly this value, so the list marks it, and skips fit modes. Other
	 * scales get a new level; for example, 0.6 shows "60%".
	 */
	private Object itemForScale(double scale) {
		for (int i = 0; i < this.comboBox.getItemCount(); i++) {
			Object candidate = this.comboBox.getItemAt(i);
			if (candidate instanceof ZoomLevel && !((ZoomLevel)candidate).isFitMode()
					&& ((ZoomLevel)candidate).getValue() == scale)
				return candidate;
		}
		return ZoomLevel.ofScale(scale);
	}


	@Override
	public void onZoomChanged(ZoomableCanvas canvas) {

		double scale = canvas.getScale();

		Object item = this.comboBox.getSelectedItem();

		// The shown item is replaced only when its value differs, so after a fit mode the box
		// shows the computed percentage.
		if (!(item instanceof ZoomLevel) || ((ZoomLevel)item).getValue() != scale) {
			enter();
			this.comboBox.getModel().setSelectedItem(ZoomLevel.ofScale(scale));
			leave();
		}

	}

	
}
