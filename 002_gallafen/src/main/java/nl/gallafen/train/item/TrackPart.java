package nl.gallafen.train.item;

/**
 * Board item that belongs to a track; the track is also the XML item it hangs on.
 */
public interface TrackPart {
	Track getTrack();

	XmlItem getParent();
}
