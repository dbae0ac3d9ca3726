package nl.gallafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void parseSplitsBuildSuffixAndRejectsMissingMajor() {
        Version v = Version.parse(" 2022.3.1-b7 ");
        assertEquals(2022, v.getMajor());
        assertEquals(3, v.getMinor());
        assertEquals(1, v.getPatch());
        assertEquals(7, v.getBuild());
        // "-b" is tried before "-", so the build is 3, not UNSET
        assertEquals(3, Version.parse("1.2-b3").getBuild());
        assertEquals(15, Version.parse("17.0_15").getBuild());
        assertEquals(Version.UNSET, Version.parse("5.1").getPatch());
        assertNull(Version.parse("   "));
        assertNull(Version.parse("x.1"));
    }

    @Test
    public void comparesUnsetPartsBelowZero() {
        assertTrue(Version.parse("2.1").isAtLeast(2, 0));
        assertFalse(Version.parse("2.1").isAtLeast(2, 2));
        assertFalse(Version.parse("17").isAtLeast(17, 0));
        assertTrue(Version.of(2, 0, 0).isAtLeast(1, 9, 9));
        assertTrue(Version.parse("5.1").compareVersions(Version.parse("5.1.0")) < 0);
        assertTrue(Version.parse("5.1.0-b2").compareVersions(Version.parse("5.1.0-b1")) > 0);
        assertEquals(0, Version.parse("4.2.1").compareVersions(Version.of(4, 2, 1)));
    }
}
