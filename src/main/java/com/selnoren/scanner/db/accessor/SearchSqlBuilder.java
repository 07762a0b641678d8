/*
 * Turns a SearchFilter into one raw SQLite query over search_index. A negative group id gives a
 * grouped query of the contacts outside that group or in no group, always ordered by
 * name_phonetic. Any other id joins contacts, filters by group membership, drops rows with
 * sync_state 2, and has orderClause append the sort column.
 */
package com.selnoren.scanner.db.accessor;

import android.text.TextUtils;

import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.util.L;

public class SearchSqlBuilder {

	private static char[] separators = { '|', '#', ',' };

	public static String buildQuery(SearchFilter query) {
		String cond = null;
		String qry;
		long group_id = query.getGroupId();
		SearchSortOrder type = query.getOrderType();
		// Time is the only order that runs descending; every other order is ascending.
		boolean asc = type != SearchSortOrder.ByTime;
		// Example: id -5 gives gid 5. The query keeps contacts with no relationship row, or whose
		// memberships exclude group 5. min(r.group_id) with group by collapses several memberships
		// to one row. The requested sort order is ignored on this path.
		if (group_id < 0) {
			long gid = Math.abs(group_id);
			String part1 = "select s.contact_id,min(r.group_id) as group_id,s.thumbnail,s.content,s.name,s.primary_phone,"
					+ " s.province,s.email,s.name_phonetic,company_phonetic,s.company,s.title,s.time"
					+ " from search_index s LEFT JOIN relationship r ON s.contact_id = r.contact_id "
					+ "where ((r.group_id <> "
					+ gid
					+ " AND s.contact_id NOT IN"
					+ " (SELECT contact_id FROM relationship WHERE group_id = "
					+ gid
					+ "))" + " OR r.group_id is null)" + " group by s.contact_id";
			part1 += " order by s.name_phonetic;";
			return part1;
		} else {
			StringBuilder where = new StringBuilder(
					"SELECT * FROM search_index s INNER JOIN contacts c"
							+ " ON s.contact_id = c._id");
			// Integer.MAX_VALUE selects the contacts that belong to no group
			if (group_id == Integer.MAX_VALUE) {
				where.insert(where.length(),
						" LEFT JOIN relationship r ON s.contact_id = r.contact_id");
				cond = " WHERE r.group_id is null ";
			} else if (group_id > 0) {
				where.insert(where.length(),
						" LEFT JOIN relationship r ON s.contact_id = r.contact_id");
				cond = " WHERE r.group_id = " + group_id;
			}
			// With group id 0 neither join is added, so the query becomes "... WHERE c.sync_state
			// <> 2  ORDER BY name ASC;" for a name sort.
			cond = TextUtils.isEmpty(cond) ? " WHERE c.sync_state <> 2 "
					: cond + " AND c.sync_state <> 2 ";
			qry = where.append(cond).append(orderClause(type, asc)).append(";").toString();
		}
		L.d("SearchHelper", qry);
		return qry;

	}

	private static String orderClause(SearchSortOrder type, Boolean asc) {
		String field;
		switch (type) {
		case ByName:
			field = "name";
			break;
		case ByCompany:
			field = "company";
			break;
		case ByTime:
			field = "time";
			break;
		case ByCallerLoc:
			field = "province";
			break;
		// BySurname and any other value fall back to sorting by name.
		default:
			field = "name";
			break;
		}
		return new StringBuilder(" ORDER BY ").append(field)
				.append(asc ? " ASC" : " DESC").toString();
	}

}
