package nl.gallafen.train.model;

import java.awt.Color;

/**
 * A wagon of the rolling stock: a car that runs in a train, registered when active and carrying
 * an image of its own. Its decoder is the one that drives the consist it runs in.
 */
public interface Accessories extends Accessory2, Carriage {

    /**
     * The type of the wagon. Wagons that hold one override this.
     * @return the type, {@link WagonType#UNKNOWN} when none is set.
     */
    default WagonType getKind() {
        return WagonType.UNKNOWN;
    }

    /**
     * @return what the wagon is built as, as chosen in the wagon editor.
     */
    WagonSource getSource();

    void setSource(WagonSource source);

    String getCategory();

    void setCategory(String category);

    void setLength(float length);

    float getWeight();

    void setWeight(float weight);

    /**
     * @return the highest speed the wagon may run at.
     */
    int getMaxSpeed();

    void setMaxSpeed(int maxSpeed);

    Color getColor();

    void setColor(Color color);

    String getNote();

    void setNote(String note);

    Owner getOwner();

    void setOwner(Owner owner);

    String getCode();

    void setCode(String code);

    int getAxles();

    void setAxles(int axles);

    String getTag();

    void setTag(String tag);
}
