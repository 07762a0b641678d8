package com.selnoren.scanner.cardaudit;

/**
 * Marker interface to mark a class as an item in audit list.
 * 
 */
public interface AuditItemMarker {

}
