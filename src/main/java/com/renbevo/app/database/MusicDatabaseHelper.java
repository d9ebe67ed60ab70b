/*
 * Holds the table names, column names and SQL strings for the favourites, playlist and artist
 * tables. Implementing BaseColumns supplies _ID, which serves as the row key in every create
 * statement. The favourites create statement is assembled from small spacing and type fragments,
 * while the ALTER statements add the DATE and NO_OF_TIMES columns to an existing FAVORITE table.
 * Nothing here runs SQL; the strings are only defined for callers to execute.
 */
package com.renbevo.app.database;

import android.provider.BaseColumns;

public class MusicDatabaseHelper implements BaseColumns {

	public static final String FAVORITE_TABLE_NAME = "FAVORITE";

	public static final String COLUMN_ENTRY_ID = "MUSIC_ID";

	public static final String COLUMN_TITLE = "TITLE";

	public static final String COLUMN_ABSOLUTE_PATH = "PATH";

	public static final String COLUMN_ALBUM = "ALBUM";

	public static final String COLUMN_ALBUM_ID = "ALBUM_ID";

	public static final String COLUMN_ARTIST = "ARTIST";

	public static final String COLUMN_DATE = "DATE";
	
	/**
	 * A ready-made projection expression that counts rows by the BaseColumns id column.
	 */
	public static final String COUNT = "COUNT(_id)";

	public static final String COLUMN_GENRE = "GENRE";

	public static final String COLUMN_AUDIO_DURATION = "AUDIO_DURATION";

	public static final String COLUMN_PLAYLIST_NAME = "PLAYLIST_NAME";

	/**
	 * The playlist table has only the row id and the name. It spells the table name as a literal
	 * rather than using PLAYLIST_TABLE_NAME, so the two must be kept in step.
	 */
	public static final String CREATE_PLAYLIST_TABLE = "CREATE TABLE PLAYLIST ("
			+ _ID
			+ " INTEGER PRIMARY KEY,"
			+ COLUMN_PLAYLIST_NAME
			+ " TEXT "
			+ ")";

	public static final String PLAYLIST_TABLE_NAME = "PLAYLIST";

	public static final String COLUMN_ARTIST_ID = "ARTIST_ID";

	public static final String COLUMN_ARTIST_IMAGE_URL = "IMAGE_URL";

	public static final String COLUMN_NO_OF_TIMES = "NO_OF_TIMES";

	/**
	 * The artist table name is also written as a literal here and must match ARTIST_TABLE_NAME.
	 */
	public static final String CREATE_ARTIST_TABLE = "CREATE TABLE ARTISTTABLE ("
			+ _ID
			+ " INTEGER PRIMARY KEY,"
			+ COLUMN_ARTIST
			+ " TEXT,"
			+ COLUMN_ARTIST_ID
			+ " INTEGER,"
			+ COLUMN_ARTIST_IMAGE_URL + " TEXT " + ")";

	public static final String ARTIST_TABLE_NAME = "ARTISTTABLE";

	public static final String DELETE_ARTIST_TABLE = "DROP TABLE IF EXISTS "
			+ ARTIST_TABLE_NAME;

	/**
	 * The type fragments begin with a space, so each can be appended straight after a column name.
	 */
	public static final String TEXT_TYPE = " TEXT";

	public static final String INTEGER_TYPE = " INTEGER";

	public static final String COMMA_SEP = ",";

	public static final String OPEN_BRACKET = "(";

	public static final String CLOSE_BRACKET = ")";

	public static final String SPACE = " ";

	public static final String UNIQUE = "UNIQUE";

	private static final String CREATE_TABLE = "CREATE TABLE";

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS";

	private static final String INTEGER_PRIMARY_KEY = "INTEGER PRIMARY KEY";

	/**
	 * The DATE and NO_OF_TIMES columns are already part of CREATE_FAVORITE_TABLE. These ALTER
	 * statements therefore apply only to a FAVORITE table that lacks them, and SQLite rejects
	 * adding a column that already exists.
	 */
	public static final String FAVORITE_ADD_COLUMN_DATE = "ALTER TABLE "
			+ FAVORITE_TABLE_NAME + " ADD COLUMN " + COLUMN_DATE + TEXT_TYPE;

	public static final String FAVORITE_ADD_COLUMN_NO_OF_TIMES = "ALTER TABLE "
			+ FAVORITE_TABLE_NAME
			+ " ADD COLUMN "
			+ COLUMN_NO_OF_TIMES
			+ " "
			+ INTEGER_TYPE;

	/**
	 * Columns in order: _id, MUSIC_ID, TITLE, PATH, ALBUM, ALBUM_ID, ARTIST, DATE, GENRE,
	 * AUDIO_DURATION, PLAYLIST_NAME, NO_OF_TIMES. COMMA_SEP carries no spacing, so separation
	 * comes only from the type fragments and SPACE.
	 */
	public static final String CREATE_FAVORITE_TABLE = CREATE_TABLE + SPACE
			+ FAVORITE_TABLE_NAME + SPACE + OPEN_BRACKET + _ID + SPACE
			+ INTEGER_PRIMARY_KEY + COMMA_SEP + COLUMN_ENTRY_ID + TEXT_TYPE
			+ COMMA_SEP + COLUMN_TITLE + TEXT_TYPE + COMMA_SEP
			+ COLUMN_ABSOLUTE_PATH + TEXT_TYPE + COMMA_SEP + COLUMN_ALBUM
			+ TEXT_TYPE + COMMA_SEP + COLUMN_ALBUM_ID + INTEGER_TYPE
			+ COMMA_SEP + COLUMN_ARTIST + TEXT_TYPE + COMMA_SEP + COLUMN_DATE
			+ TEXT_TYPE + COMMA_SEP + COLUMN_GENRE + TEXT_TYPE + UNIQUE
			+ COMMA_SEP + COLUMN_AUDIO_DURATION + TEXT_TYPE + UNIQUE
			+ COMMA_SEP + COLUMN_PLAYLIST_NAME + TEXT_TYPE + SPACE + COMMA_SEP
			+ COLUMN_NO_OF_TIMES + INTEGER_TYPE + SPACE + CLOSE_BRACKET;

	/**
	 * IF EXISTS lets the drop run without error when the table has never been created.
	 */
	public static final String DELETE_FAVORITE_TABLE = DROP_TABLE + SPACE
			+ FAVORITE_TABLE_NAME;

	public static final String DELETE_PLAYLIST_TABLE = DROP_TABLE + SPACE
			+ PLAYLIST_TABLE_NAME;

}
