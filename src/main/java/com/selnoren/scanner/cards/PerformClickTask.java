package com.selnoren.scanner.cards;

/**
 * Runnable that clicks the hide-group button later, running its normal click handling.
 */
class PerformClickTask implements Runnable {
    final CardsFragment fragment;

    PerformClickTask(CardsFragment cardsFragment) {
        fragment = cardsFragment;
    }

    public void run() {
        fragment.hideGroupButton.performClick();
    }
}
