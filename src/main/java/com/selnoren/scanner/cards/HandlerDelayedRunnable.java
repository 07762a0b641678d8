/*
 * Runs after the side bar closes and, when the adapter is checkable, shows the contacts operation
 * bar plus the add-to-group button for a negative group id or the group bar otherwise.
 */
package com.selnoren.scanner.cards;

class HandlerDelayedRunnable implements Runnable
{
    final FragmentHandler handler;

    HandlerDelayedRunnable(FragmentHandler fragmenthandler)
    {
        handler = fragmenthandler;
    }

    @Override
    public void run()
    {
        if(handler.fragment.contactsAdapter.isCheckable())
        {
            handler.fragment.contactsOperationBar.setVisibility(0);
            if(handler.fragment.groupManager.getGroupId() < 0L)
                handler.fragment.addToGroupButton.setVisibility(0);
            else
                handler.fragment.groupOperationBar.setVisibility(0);
        }
    }
}
