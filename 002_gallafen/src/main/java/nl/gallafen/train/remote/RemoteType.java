package nl.gallafen.train.remote;

/**
 * De soorten afstandsbediening die de RemoteManager kan opstarten.
 */
public enum RemoteType
{
   Z21
}
