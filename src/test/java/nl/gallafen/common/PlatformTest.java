package nl.gallafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start class picks its default look and feel from the operating system type and version
 * that Platform reads from the os.name and os.version properties.
 */
public class PlatformTest {

	@Test
	public void detectsTheSystemAndComparesVersionsByNumber() {
		Platform xp = Platform.of("Windows XP", "x86", "5.1");
		assertEquals(OperatingSystem.WINDOWS, xp.getOsType());
		assertTrue(xp.supportsVersion(5, 1));
		assertFalse(Platform.of("Windows 2000", "x86", "5.0").supportsVersion(5, 1));

		Platform solaris = Platform.of("SunOS", "sparc", "5.11");
		assertEquals(OperatingSystem.SOLARIS, solaris.getOsType());
		assertTrue(solaris.supportsVersion(5, 11));
		// 5.10 is below 5.11 although "5.10" sorts after "5.1" as text
		assertFalse(Platform.of("SunOS", "sparc", "5.10").supportsVersion(5, 11));
		assertTrue(Platform.of("SunOS", "sparc", "5.10").supportsVersion(5, 9));

		assertTrue(Platform.of("Mac OS X", "x86_64", "10.6.8").getOsType().isMac());
		assertEquals(OperatingSystem.LINUX, Platform.of("Linux", "arm", "4.19.0-b2").getOsType());
		assertEquals(OperatingSystem.UNKNOWN, Platform.of("Plan 9", "x86", "4").getOsType());
	}
}
