/*
 * Reads the seeded tb_country table through the shared DatabaseHelper connection. It looks up the
 * code for a country name and passes it to RoumaanApplication.saveCountryCode, and it counts the
 * table's rows. Both methods pair openDatabase with closeDatabase in a finally block.
 */
package com.ralrero.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrero.common.RoumaanApplication;

public class GetCountryCode {
    private static GetCountryCode instance;

    public static String Tbl_Country = "tb_country";

    private final String
            COLUMN_Id = "id",
            COLUMN_CountryName = "CountryName",
            COLUMN_CountryCode = "CountryCode"
            ;

    private GetCountryCode() {
    }

    public static GetCountryCode getInstance() {
        if (instance == null) {
            instance = new GetCountryCode();
        }
        return instance;
    }


    public void insertCountryCode()
    {
    }


    /*----------------- get country code name  -------------------------*/
    public void getCountryCode(String countryName, Context context)
    {
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();
        try {
            // The name match is exact and case-sensitive: 'Oman' finds OMN, but 'oman' finds
            // nothing.
            Cursor cc = db.rawQuery("SELECT CountryCode FROM " +Tbl_Country + " WHERE CountryName='"+ countryName + "';", null);
            if (cc.getCount() > 0)
            {
                cc.moveToFirst();
                // Each matching row is saved in turn, so the last one wins. If nothing matches, no
                // code is saved and any previously saved code stays.
                do {
                    RoumaanApplication.saveCountryCode(cc.getString(0));
                } while (cc.moveToNext());
            }
            cc.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHelper.closeDatabase();
        }
    }
    /*----------------- get country code name  -------------------------*/


    public int getRowCount(Context context) {
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();
        int rowCount = 0;
        try {
            // Counts all rows with no filter; right after creation this is the four seeded
            // countries.
            String countQuery = "SELECT COUNT(*) FROM " + Tbl_Country;
            Cursor cc = db.rawQuery(countQuery, null);
            cc.moveToFirst();
            rowCount = cc.getInt(0);
            cc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHelper.closeDatabase();
        }
        return rowCount;
    }
}
