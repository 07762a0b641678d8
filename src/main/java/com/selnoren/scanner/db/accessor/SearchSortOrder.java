/*
 * Lists the orderings a contact search can request from SearchSqlBuilder.
 */
package com.selnoren.scanner.db.accessor;

public enum SearchSortOrder {
	ByName, ByCompany, ByTime, ByCallerLoc, @Deprecated BySurname
}
