package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/**
 * Message keys built from enum names stay the same under a Turkish default locale, where a
 * plain toLowerCase turns 'I' into a dotless 'ı'.
 */
public class LaneDirectionTest {

	@Test
	public void keysIgnoreTurkishLocale() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals("One way", LaneDirection.SINGLE.toString());
			assertEquals("restriction.restricted", Restriction.RESTRICTED.getMessageKey());
		} finally {
			Locale.setDefault(saved);
		}
	}
}
