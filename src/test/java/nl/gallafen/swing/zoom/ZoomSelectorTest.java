package nl.gallafen.swing.zoom;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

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
}
