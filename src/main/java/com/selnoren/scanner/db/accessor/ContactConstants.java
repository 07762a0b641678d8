/*
 * Declares an empty constant-holder class with no members.
 */
package com.selnoren.scanner.db.accessor;

public final class ContactConstants {
}
