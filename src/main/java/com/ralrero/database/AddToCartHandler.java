/*
 * Stores shopping cart items in the tb_cart SQLite table through the shared DatabaseHelper
 * connection. Each method calls openDatabase and releases it with closeDatabase in a finally
 * block, so the helper's open count stays balanced. Most reads filter by both user id and country
 * code, while removal by country and the row count filter by country alone. Errors are printed and
 * turned into empty lists, an empty map, false or zero rather than being thrown.
 */
package com.ralrero.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrero.models.AddToCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddToCartHandler {

    private static AddToCartHandler instance;
    /**
     * Must match the table name created in DatabaseHelper.onCreate, which also fixes the column
     * order that getCartListTable reads by position.
     */
    public static String Tbl_Cart = "tb_cart";

    /**
     * Names must match the columns in DatabaseHelper.onCreate; "SupplierID" still matches
     * "SupplierId" because SQLite column names ignore case.
     */
    private final String
            COLUMN_Id = "id",
            COLUMN_ItemName = "ItemName",
            COLUMN_ItemCode = "ItemCode",
            COLUMN_ItemImage = "ItemImage",
            COLUMN_ItemPrice = "ItemPrice",
            COLUMN_OriginalPrice = "OriginalPrice",
            COLUMN_DiscountPercentage = "DiscountPercentage",
            COLUMN_Stock = "Stock",
            COLUMN_FreeShipping = "FreeShipping",
            COLUMN_Currency = "Currency",
            COLUMN_UserId = "UserId",
            COLUMN_Quantity = "Quantity",
            COLUMN_SupplierId = "SupplierID",
            COLUMN_Weight = "Weight",
            COLUMN_SpecCode = "specCode",
            COLUMN_CountryCode = "CountryCode"
    ;

    private AddToCartHandler() {
    }

    /**
     * Lazily created on first call; the handler keeps no per-call state, so every caller shares
     * this one object.
     */
    public static AddToCartHandler getInstance() {
        if (instance == null) {
            instance = new AddToCartHandler();
        }
        return instance;
    }

    /*----------------- Insert Products into Table Cart -------------------------*/
    public void insertCart(AddToCart detail, Context context)
    {
        // A null item is ignored without opening the database.
        if (detail != null)
        {
            DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = mHelper.openDatabase();
            ContentValues initialValues = new ContentValues();

            initialValues.put(COLUMN_ItemName, detail.getItemName());
            initialValues.put(COLUMN_ItemCode, detail.getItemCode());
            initialValues.put(COLUMN_ItemImage, detail.getImage());
            initialValues.put(COLUMN_ItemPrice, detail.getItemPrice());
            initialValues.put(COLUMN_OriginalPrice, detail.getOriginalPrice());
            initialValues.put(COLUMN_DiscountPercentage, detail.getDiscountPercentage());
            initialValues.put(COLUMN_Stock, detail.getStock());
            initialValues.put(COLUMN_FreeShipping, detail.isFreeShipping());
            initialValues.put(COLUMN_Currency, detail.getCurrency());
            initialValues.put(COLUMN_UserId, detail.getUserId());
            initialValues.put(COLUMN_Quantity, detail.getQuantity());
            initialValues.put(COLUMN_SupplierId, detail.getSupplierID());
            initialValues.put(COLUMN_Weight, detail.getWeight());
            initialValues.put(COLUMN_SpecCode, detail.getSpecCode());
            initialValues.put(COLUMN_CountryCode, detail.getCountryCode());

            try {
                // SQLiteDatabase.insert reports a constraint failure by returning -1 instead of
                // throwing. Because ItemCode is UNIQUE, inserting a code already in the table
                // leaves the table unchanged, and the caller is not told.
                db.insert(Tbl_Cart, null, initialValues);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success or failure, undoing the openDatabase above.
                mHelper.closeDatabase();
            }
        }

    }
    /*----------------- Insert Products into Table Cart -------------------------*/


    /*----------------- get All products name from Cart ------------------------*/
    public ArrayList<String> getCartProductNames(int userId, String countryCode, Context context)
    {
        ArrayList<String> proNames = new ArrayList<String>();
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();
        // userId is an int, so the quoted literal holds only digits. The column's INTEGER affinity
        // turns '7' into 7 before comparing, so the match still works. countryCode is bound as a
        // parameter.
        String query = "SELECT ItemName FROM " + Tbl_Cart + " WHERE UserId='" + userId +"' AND CountryCode=? ;";
        try {
            Cursor cc = db.rawQuery(query, new String[]{countryCode});
            // The do-while reads a row before advancing, so moveToFirst must come first. An empty
            // result skips the loop and returns an empty list.
            if (cc.getCount() > 0) {
                cc.moveToFirst();
                do {
                    proNames.add(cc.getString(0));
                } while (cc.moveToNext());
            }
            // The cursor is closed before finally releases the shared connection.
            cc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHelper.closeDatabase();
        }
        return proNames;
    }
    /*----------------- get All products name from Cart ------------------------*/

    /*----------------- get All products price from Cart ------------------------*/
    public ArrayList<String> getCartProductPrices(int userId, String countryCode, Context context)
    {
        ArrayList<String> proPrices = new ArrayList<String>();
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();
        // ItemPrice has INTEGER affinity, so a price stored as the text "12.50" is kept as the
        // number 12.5 and comes back here as "12.5".
        String query = "SELECT ItemPrice FROM " + Tbl_Cart + " WHERE UserId='" + userId +"' AND CountryCode=? ;";
        try {
            Cursor cc = db.rawQuery(query, new String[]{countryCode});
            if (cc.getCount() > 0) {
                cc.moveToFirst();
                do {
                    proPrices.add(cc.getString(0));
                } while (cc.moveToNext());
            }
            cc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHelper.closeDatabase();
        }
        return proPrices;
    }
    /*----------------- get All products price from Cart ------------------------*/


    /*----------------- get All products Code from Cart ------------------------*/
    public ArrayList<String> getCartProductIDs(int userId, String countryCode, Context context)
    {
        ArrayList<String> proID = new ArrayList<String>();
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();
        // Rows come back in SQLite's natural order, with no ORDER BY, so the three list getters
        // are not guaranteed to line up index by index.
        String query = "SELECT ItemCode FROM " + Tbl_Cart + " WHERE UserId='" + userId +"' AND CountryCode=? ;";
        try {
            Cursor cc = db.rawQuery(query, new String[]{countryCode});
            if (cc.getCount() > 0) {
                cc.moveToFirst();
                do {
                    proID.add(cc.getString(0));
                } while (cc.moveToNext());
            }
            cc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHelper.closeDatabase();
        }
        return proID;
    }
    /*----------------- get All products Code from Cart ------------------------*/


    /*----------------- get products code, name and price from Cart ------------------------*/
    public Map<String, ArrayList<String>> getCartDetails(int userId, String countryCode, Context context)
    {
        Map<String, ArrayList<String>> proDetails = new HashMap<>();
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();
        // Keyed by ItemCode with [name, price] as the value. For example, the row A1, Pen, 5 gives
        // "A1" mapped to ["Pen", "5"]. ItemCode is UNIQUE, so no key is overwritten.
        String query = "SELECT ItemCode,ItemName ,ItemPrice FROM " + Tbl_Cart + " WHERE UserId='" + userId +"' AND CountryCode=? ;";
        try {
            Cursor cc = db.rawQuery(query, new String[]{countryCode});
            if (cc.getCount() > 0) {
                cc.moveToFirst();
                do {
                    ArrayList<String> value = new ArrayList<>();
                    String key = cc.getString(0);
                    value.add(cc.getString(1));
                    value.add(cc.getString(2));
                    proDetails.put(key,value);
                } while (cc.moveToNext());
            }
            cc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHelper.closeDatabase();
        }
        return proDetails;
    }
    /*----------------- get products code, name and price from Cart ------------------------*/


    public ArrayList<AddToCart> getCartListTable(int userId, String countryCode, Context context)
    {
        ArrayList<AddToCart> getAllCart = new ArrayList<AddToCart>();
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();

        // SELECT * is read by column index below, so the indices depend on the column order in
        // DatabaseHelper.onCreate: 0 is id and 14 is specCode.
        String query = "SELECT * FROM " + Tbl_Cart + " WHERE UserId='" + userId +"' AND CountryCode=? ;";
        try {
            Cursor cc = db.rawQuery(query, new String[]{countryCode});
            if (cc.getCount() > 0) {
                cc.moveToFirst();
                do {
                    AddToCart cart = new AddToCart();
                    cart.setId(cc.getInt(0));
                    cart.setItemName(cc.getString(1));
                    cart.setItemCode(cc.getString(2));
                    cart.setImage(cc.getString(3));
                    cart.setItemPrice(cc.getString(4));
                    cart.setOriginalPrice(cc.getString(5));
                    cart.setDiscountPercentage(cc.getString(6));
                    // FreeShipping is stored from a boolean as the integer 1 or 0.
                    cart.setFreeShipping(cc.getInt(7) != 0);
                    cart.setCurrency(cc.getString(8));
                    // Index 10 (UserId) and index 15 (CountryCode) are never read, so the returned
                    // items leave those fields unset.
                    cart.setStock(cc.getInt(9));
                    cart.setQuantity(cc.getInt(11));
                    cart.setSupplierID(cc.getString(12));
                    cart.setWeight(cc.getString(13));
                    cart.setSpecCode(cc.getString(14));
                    getAllCart.add(cart);
                } while (cc.moveToNext());
            }
            cc.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHelper.closeDatabase();
        }
        return getAllCart;
    }



    /*----------------- remove items from cart ------------------------*/
    public boolean removeFromCart(int cartID, Context context, String countryCode) {
        SQLiteDatabase db = null;
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        try {

            db = mHelper.openDatabase();
            int affectRows;
            if (cartID != -1) {
                affectRows = db.delete(Tbl_Cart, COLUMN_Id + " = ?",
                        new String[]{String.valueOf(cartID)});
            }else{
                // String.valueOf turns a null countryCode into the text "null", so it matches only
                // rows holding that literal text.
                affectRows = db.delete(Tbl_Cart, COLUMN_CountryCode + " = ?",
                        new String[]{String.valueOf(countryCode)});
            }
            if (affectRows > 0) {
                // Returning from inside try still runs the finally block, so the connection is
                // released.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeDatabase, not db.close(), so other users of the shared connection keep it.
            if(db != null)
                mHelper.closeDatabase();
        }
        // Reached when no row matched or the delete threw.
        return false;
    }
    /*----------------- remove items from cart ------------------------*/



    /*-------------------- update cart table ------------------------------------*/
    public void updateCartDetails(int CartID, int quantity, Context context) {
        // A quantity of zero does nothing at all, not even opening the database. Negative values
        // are written as given.
        if (quantity != 0) {
            DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = mHelper.openDatabase();

            ContentValues update = new ContentValues();
            update.put(COLUMN_Quantity, quantity);
            try {
                String arg = String.valueOf(CartID);
                String whereClause = COLUMN_Id + "=?";
                // The affected-row count is ignored, so an unknown CartID changes nothing and
                // reports nothing.
                db.update(Tbl_Cart, update, whereClause, new String[]{arg});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mHelper.closeDatabase();
            }
        }

    }
    /*-------------------- update cart table ------------------------------------*/

    public int getRowCount(Context context,String countryCode) {
        DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = mHelper.openDatabase();
        int rowCount = 0;
        try {
            // Counts the rows of all users for the country, unlike the read methods, which also
            // filter by user.
            String countQuery = "SELECT COUNT(*) FROM " + Tbl_Cart +" WHERE CountryCode = ?";
            Cursor cc = db.rawQuery(countQuery, new String[]{countryCode});
            // COUNT(*) always returns exactly one row, so moveToFirst succeeds and the result is 0
            // when nothing matches.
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
