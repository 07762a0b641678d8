package com.selnoren.scanner.module.common;

/**
 * Names of the download table (created by download2/DatabaseHelper) and of the launch extras.
 */
public class Constants {
	public static final String TABLE_NAME = com.selnoren.scanner.market.util.Constants.TABLE_NAME;
	public static final String COLUMN_TEMP_PATH = com.selnoren.scanner.market.util.Constants.COL_1;
	public static final String COLUMN_URL = com.selnoren.scanner.market.util.Constants.COL_2;
	public static final String COLUMN_FILENAME = com.selnoren.scanner.market.util.Constants.COL_3;
	public static final String COLUMN_MAP_KEY = com.selnoren.scanner.market.util.Constants.COL_4;
	public static final String COLUMN_MAP_VALUE = com.selnoren.scanner.market.util.Constants.COL_5;
	public static final String COLUMN_TYPE = com.selnoren.scanner.market.util.Constants.COL_6;
	public static final String SELECT_ALL_FROM = "SELECT * FROM";
	public static final String INSERT_INTO = "INSERT INTO";
	public static final String INSERT_VALUES = ") VALUES (?,?,?,?,?,?)";
	public static final String DELETE_FROM = "DELETE FROM";
	public static final String WHERE = "WHERE";
	public static final String SQL_SELECT_PROGRESS = "SELECT " + COLUMN_MAP_KEY + "," + COLUMN_MAP_VALUE + " FROM "
			+ TABLE_NAME + " WHERE " + COLUMN_TEMP_PATH + "=?";
	public static final String SQL_UPDATE_PROGRESS = "UPDATE " + TABLE_NAME + " SET " + COLUMN_MAP_VALUE + "=? WHERE "
			+ COLUMN_TEMP_PATH + "=? AND " + COLUMN_MAP_KEY + "=?";
}
