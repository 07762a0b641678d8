/*
 * Holds one navigation entry's title and icon resource id; NavAdapter also uses the icon id as the
 * row's item id.
 */
package com.selnoren.scanner.settings.nav;

class NavItem
{
	final NavFragment owner;

    public String title;
    public int iconRes;

    public NavItem(NavFragment navFragment, String itemTitle, int icon)
    {
    	owner = navFragment;
        title = itemTitle;
        iconRes = icon;
    }
}
