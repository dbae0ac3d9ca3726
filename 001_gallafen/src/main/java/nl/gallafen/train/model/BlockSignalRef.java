package nl.gallafen.train.model;

import nl.gallafen.file.ResourceKey;

/**
 * A BlockSignalRef of the track layout: a sound accessory, played from a file or by a decoder.
 */
public interface BlockSignalRef extends ElementState {

    void setId(String id);

    void setTitle(String title);

    SoundType getMode();

    void setMode(SoundType mode);

    /**
     * @return how long the sound plays, in seconds
     */
    float getDuration();

    void setDuration(float duration);

    float getVolume();

    void setVolume(float volume);

    float getBalance();

    void setBalance(float balance);

    ResourceKey getFile();

    void setFile(ResourceKey file);

    /**
     * @return the name of the sound device, or an empty string for the default one
     */
    String getPath();

    void setPath(String path);

    /**
     * @return the accessory of the sound: the options it offers of a type are the states of its
     *         mode that are of that type.
     */
    default AccessoryOptions getAccessory() {
        return type -> getMode().getStates().filter(type::isInstance);
    }
}
