package nl.gallafen.swing.zoom;

import static org.junit.Assert.assertEquals;

import javax.swing.JPanel;

import org.junit.Test;

import nl.gallafen.swing.print.PagePreview;

/**
 * A fit zoom level chosen before the canvas's parent is laid out keeps the current scale.
 */
public class ZoomableCanvasTest {

	@Test
	public void fitBeforeLayoutKeepsTheScale() {
		PagePreview preview = new PagePreview(null);
		JPanel parent = new JPanel(null);
		parent.add(preview);

		preview.setZoomLevel(ZoomLevel.ZOOM_FIT);
		assertEquals(1.0, preview.getScale(), 0.0);
		assertEquals(801, preview.getPreferredSize().width);
	}
}
