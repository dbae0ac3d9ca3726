/*
 * Holds a fixed set of email addresses, filled in the constructor, and answers whether a given
 * address is in it. A shared instance comes from getInstance.
 */
package nl.gallafen.whitelist;

import java.util.Set;

import nl.gallafen.util.Sets;

public final class Whitelist {

  // ===============
  // Singleton.
  // ===============

  private static final Whitelist INSTANCE = new Whitelist();

  public static Whitelist getInstance() {
    return INSTANCE;
  }

  // =====
  // Data.
  // =====

  private final Set emails = Sets.newHashSet();

  /**
   * The constructor is public, so extra instances can be created besides INSTANCE. Each one fills
   * its own set with the same fourteen addresses.
   */
  public Whitelist() {
    addEmail("user01@mail.example");
    addEmail("user02@mail.example");
    addEmail("user03@mail.example");
    addEmail("user04@mail.example");
    addEmail("user05@mail.example");
    addEmail("user06@mail.example");
    addEmail("user07@mail.example");
    addEmail("user08@mail.example");
    addEmail("user09@mail.example");
    addEmail("user10@mail.example");
    addEmail("user11@mail.example");
    addEmail("user12@mail.example");
    addEmail("user13@mail.example");
    addEmail("user14@mail.example");
  }

  private void addEmail(String email) {
    emails.add(email);
  }

  public synchronized boolean isAllowed(String email) {
    // The argument is checked exactly as given, with no trimming or case folding. The method is
    // synchronized on this instance.
    return emails.contains(email);
  }

}
