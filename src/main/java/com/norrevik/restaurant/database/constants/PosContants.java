/*
 * Holds the table name, column names and ready-made SQL strings for the postable_table SQLite
 * table, whose text column pos_id is the primary key. CREATE_STATEMENT spells out the same column
 * names as the constants above it, so renaming a column means changing both places.
 */
package com.norrevik.restaurant.database.constants;

public class PosContants {

    public static final String TABLE = "postable_table";
    public static final String POS_ID = "pos_id";
    public static final String POS_NAME = "name";
    public static final String POS_ADDRESS = "address";
    public static final String POS_LATITUDE = "latitude";
    public static final String POS_LONGITUDE = "longtitude";
    public static final String IMAGE_PATH_THUMB = "image";
    public static final String ITEM_NAME = "item_name";

    public static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS postable_table (pos_id TEXT PRIMARY KEY, name TEXT, address TEXT,image TEXT,item_name TEXT,latitude TEXT,longtitude TEXT)";
    /**
     * The ? placeholder is filled from the selection-argument array passed with this clause.
     */
    public static final String WHERE_ID = POS_ID + " = ?";
    /**
     * Ends in "pos_id = ", so the caller appends the id value to finish the query.
     */
    public static final String SELECT_MEDIA_BY_ID_STATEMENT ="SELECT * FROM postable_table WHERE pos_id = ";
    public static final String DROP_STATEMENT = "DROP TABLE IF EXISTS postable_table";
    public static final String DELETE_ALL_STATEMENT = "DELETE FROM postable_table";
    /**
     * Returns at most 20 rows.
     */
    public static final String SELECT_ALL_STATEMENT = "SELECT * FROM postable_table LIMIT 20";
}
