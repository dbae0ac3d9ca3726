package nl.gallafen.train.model;

/**
 * A sound part of the track layout: the mode it plays in and a note.
 */
public interface SoundPart extends TrackPart {

    /**
     * @return the mode the sound is played in
     */
    Mode getMode();

    void setMode(Mode mode);

    /**
     * @return the note of the sound
     */
    String getNote();

    void setNote(String note);
}
