package com.norrevik.restaurant.database.constants;

public class FoodbookDatabaseConstant {

    //  Database's name file
    public static final String DATABASE_NAME = "foodbook.db";
    //  Path to Foodbook's database
    public static final String DATABASE_PATH = "/data/data/com.norrevik.restaurant/databases/";

    public static final int DATABASE_VERSION = 2;
}
