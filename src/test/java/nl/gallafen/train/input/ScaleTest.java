package nl.gallafen.train.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The layout scale as read from a layout file's settings (the ratio text of its scale element).
 */
public class ScaleTest {

	@Test
	public void ratioFromLayoutFileSelectsScale() {
		assertEquals(Scale.HO, Scale.fromRatio(87f));
		assertEquals(Scale.G, Scale.fromRatio(22.5f));
		assertEquals(Scale.N, Scale.fromRatio(160f));
		// No nearest match: a ratio that is not listed gives no scale.
		assertNull(Scale.fromRatio(86.9f));
	}

	@Test
	public void measuresConvertThroughRealSize() {
		assertEquals(10f, Scale.HO.convert(Scale.HO, 10f), 0f);
		assertEquals(10f * 87f / 160f, Scale.HO.convert(Scale.N, 10f), 1e-4f);
		assertEquals(160f / 87f, Scale.N.ratioTo(Scale.HO), 1e-6f);
	}
}
