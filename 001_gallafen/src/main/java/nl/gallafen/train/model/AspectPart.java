package nl.gallafen.train.model;

/**
 * A AspectPart of the track layout.
 */
public interface AspectPart extends TrackPart {

    AspectType getType();

    void setType(AspectType type);

    /**
     * @return the note of the aspect
     */
    String getNote();

    void setNote(String note);
}
