package nl.gallafen.swing.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.Test;

import nl.gallafen.swing.print.PrintPreviewPanel;

/**
 * The zoom selector drives a zoom view and follows it: typed text is capped at 1000%, and a zoom
 * change of the view shows in the selector.
 */
public class ZoomSelectorTest {

	@Test
	public void typedZoomIsCappedAndViewChangesAreShown() {
		PrintPreviewPanel panel = new PrintPreviewPanel(null);
		ZoomSelector selector = new ZoomSelector();
		selector.setListener(panel);
		selector.setEditable(true);
		JComboBox combo = (JComboBox) selector.getComponent();

		combo.setSelectedItem("2500%");
		assertEquals(10.0, panel.getZoom(), 0.0);

		panel.zoomOut();
		assertEquals(8.0, ((ZoomLevel) combo.getSelectedItem()).getFactor(), 0.0);
	}

	@Test
	public void chosenFitModeStaysWhenTheViewReportsItsScale() {
		PrintPreviewPanel panel = new PrintPreviewPanel(null);
		JPanel parent = new JPanel(null);
		parent.setSize(401, 301);
		parent.add(panel);
		ZoomSelector selector = new ZoomSelector();
		selector.setListener(panel);
		JComboBox combo = (JComboBox) selector.getComponent();

		combo.setSelectedItem(ZoomLevel.ZOOM_FIT);
		assertEquals(0.5, panel.getZoom(), 0.0);
		// the window grows and the view fits itself again, as a zoom panel does on a resize
		parent.setSize(801, 601);
		panel.setZoom(panel.getZoomLevel());
		assertEquals(1.0, panel.getZoom(), 0.0);
		assertTrue(panel.getZoomLevel().isFitMode());
	}
}
