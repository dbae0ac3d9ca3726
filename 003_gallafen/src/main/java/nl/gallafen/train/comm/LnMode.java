/*
 * Selects which writer and reader pair LnController.create builds.
 */
package nl.gallafen.train.comm;

public enum LnMode {

    DEFAULT, LBSERVER;

    public boolean isLbServer() {
        return this == LBSERVER;
    }
}
