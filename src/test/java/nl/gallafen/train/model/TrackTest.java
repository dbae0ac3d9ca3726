package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Program track codes as they come from a command station: only code 0 is the service track.
 */
public class TrackTest {

	@Test
	public void codesMapToTracks() {
		assertSame(Track.SERVICE, Track.fromCode(0));
		assertSame(Track.MAIN, Track.fromCode(1));
		assertSame(Track.MAIN, Track.fromCode(7));
		assertSame(Track.MAIN, Track.fromCode(-1));
		for (Track track : Track.values()) {
			assertSame(track, Track.fromCode(track.getCode()));
			assertSame(track, track.byCode(track.getCode()));
		}
		assertSame(Track.SERVICE, Track.MAIN.relative(0));
		assertEquals(1, Track.MAIN.getCode());
	}
}
