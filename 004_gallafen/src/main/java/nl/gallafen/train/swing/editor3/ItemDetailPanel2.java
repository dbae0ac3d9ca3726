package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutBlock;

/**
 * Detail view of one train: it shows the train it is given and shows its details anew on request.
 */
interface ItemDetailPanel2 {

    LayoutBlock getCurrentTrain();

    void setCurrentTrain(LayoutBlock train);

    void updateDetails();
}
