package com.selnoren.scanner.export;

/**
 * Listener for Selection Changed of radio buttons.
 *
 */
public interface ClearCheckable {
  /**
   * Called when a single contact is toggled so the bulk-selection radio buttons show nothing
   * checked.
   */
  public void clearCheck();
}
