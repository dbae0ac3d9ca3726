/*
 * Three roles. isAssigned is true for SLAVE and MASTER, the exact complement of isNone.
 */
package nl.gallafen.train.model;

public enum Role {

    NONE, SLAVE, MASTER;

    public boolean isNone(){
        return this==NONE;
    }

    public boolean isAssigned(){
        return this!=NONE;
    }

    public boolean isSlave(){
        return this==SLAVE;
    }

    public boolean isMaster(){
        return this==MASTER;
    }
}
