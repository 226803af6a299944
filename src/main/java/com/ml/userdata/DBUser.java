/*
 * Holds the column names for the user table; User also inherits the _ID and _COUNT columns from
 * BaseColumns.
 */
package com.ml.userdata;

import android.provider.BaseColumns;

/**
 * 该类为用户表数据源
 */
public final class DBUser {

    public DBUser(){};

    public static final class User implements BaseColumns {

        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String ISSAVED = "issaved";
    }

}
