package nl.gallafen.train.model;

/**
 * Creates locomotives and receives speed device events.
 */
public interface LocomotiveFactory extends NamedList, SpeedDeviceListener {


    /**
     * Allocate a new locomotive for a given name and train type. 
     * 
     * @param name
     * @param trainType
     * @param locomotivetype    locomotive type
     * @param phaseDetection
     * @param polarity
     */
    DecoderLocomotive createLocomotive(String name, String trainType, LocomotiveType locomotivetype, 
        boolean phaseDetection, Direction2 polarity);

}
