/*
 * Opens the app's SQLite database file under the app files directory. It creates a cart table and
 * a country table seeded with four rows, and rebuilds both whenever the schema version changes.
 * All callers share one connection: openDatabase and closeDatabase count the current users,
 * opening on the first and closing when the count falls back to zero. Each openDatabase must
 * therefore be matched by exactly one closeDatabase.
 */
package com.ralrero.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "db_roumaan.sqlite";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes the
     * cart.
     */
    private static final int SCHEMA_VERSION = 4;
    private static DatabaseHelper instance;
    /**
     * Static and shared, so every handler works on the same connection for as long as the count
     * stays above zero.
     */
    private static SQLiteDatabase mDatabase;
    private AtomicInteger mOpenCounter = new AtomicInteger();


    private DatabaseHelper(Context ctx) {
        super(ctx, ctx.getFilesDir().getAbsolutePath() + "/database/" + DATABASE_NAME, null, SCHEMA_VERSION);
    }


    /**
     * The first caller's context is used to build the helper; later contexts are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AddToCartHandler.getCartListTable reads these columns by position, so adding or
        // reordering columns shifts its indices. ItemCode is UNIQUE across all users and
        // countries.
        String Create_tb_cart = "CREATE TABLE  IF NOT EXISTS  tb_cart ("
                + "id                 INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ItemName           VARCHAR,"
                + "ItemCode           VARCHAR UNIQUE,"
                + "ItemImage          VARCHAR,"
                + "ItemPrice          INTEGER,"
                + "OriginalPrice          INTEGER,"
                + "DiscountPercentage INTEGER,"
                + "FreeShipping       BOOLEAN,"
                + "Currency           VARCHAR,"
                + "Stock              INTEGER,"
                + "UserId             INTEGER,"
                + "Quantity           INTEGER,"
                + "SupplierId         VARCHAR,"
                + "Weight             VARCHAR,"
                + "specCode             VARCHAR,"
                + "CountryCode          VARCHAR);";
        db.execSQL(Create_tb_cart);


        String Create_tb_country = "CREATE TABLE  IF NOT EXISTS  tb_country ("
                + "id                 INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "CountryName           VARCHAR,"
                + "CountryCode           VARCHAR);";
        db.execSQL(Create_tb_country);

        //Insert Country data
        String insertCountry = "INSERT INTO tb_country (CountryName, CountryCode) VALUES('Oman','OMN')";
        db.execSQL(insertCountry);

        String insertCountry1 = "INSERT INTO tb_country (CountryName, CountryCode) VALUES('Kuwait','KWT')";
        db.execSQL(insertCountry1);

        String insertCountry2 = "INSERT INTO tb_country (CountryName, CountryCode) VALUES('Saudi Arabia','SAU')";
        db.execSQL(insertCountry2);

        String insertCountry3 = "INSERT INTO tb_country (CountryName, CountryCode) VALUES('United Arab Emirates','UAE')";
        db.execSQL(insertCountry3);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // Any version change discards all cart rows. tb_country holds only the seed rows, so it is
        // dropped too and onCreate seeds it once again.
        String dropCart = "DROP TABLE IF EXISTS tb_cart";
        db.execSQL(dropCart);
        db.execSQL("DROP TABLE IF EXISTS tb_country");
        onCreate(db);

    }

    public synchronized SQLiteDatabase openDatabase() {
        // With two overlapping callers, the count goes 1 (opens), then 2 (reuses), then 1 on the
        // first close (stays open), then 0 (closes).
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = instance.getWritableDatabase(); // Opening new database
        }
        return mDatabase;
    }


    public synchronized void closeDatabase() {
        // Must follow a matching openDatabase; the connection is closed only when the last user
        // releases it.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close(); // Closing database
        }
    }


}
