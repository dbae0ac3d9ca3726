/*
 * Immutable value naming a file service. Identity, hash and text depend only on the name, which
 * must be non-null because hashCode and equals dereference it.
 */
package nl.gallafen.communication.iface;

import nl.gallafen.train.accessory.ServiceType;

public final class FileService implements Service {

  public static final FileService of (final String name ) {
    return new FileService(name);
  }

  private final String name;

  private FileService(final String name) {
    this.name = name;
  }

  @Override // Service
  public ServiceType getType() {
    return  ServiceType.FILE;
  }

  public String getName () {
    return this.name;
  }

  @Override // Object
  public int hashCode() {
    final int prime = 31;
    int result      = 1;

    // Evaluates to 31 + name.hashCode(), so equal names always give equal hashes, as equals
    // requires.
    result = prime * result + this.name.hashCode();

    return result;
  }

  @Override // Object
  public boolean equals(Object obj) {
    if( this == obj ) {
      return true;
    }
    if( obj == null || getClass() != obj.getClass() ) {
      return false;
    }

    FileService that = (FileService)obj;

    return this.name.equals( that.name );
  }

  @Override // Object
  public String toString() {
    StringBuilder sb = new StringBuilder();

    // For example, name "log" gives "Name=log".
    sb.append( "Name=" ).append( this.name );

     return sb.toString();
  }
}
