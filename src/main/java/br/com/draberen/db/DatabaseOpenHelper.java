/*
 * Defines the local schema only: onCreate runs when the database file is first made and creates
 * the evento table with fourteen TEXT columns.
 */
package br.com.draberen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the evento table. Its columns follow the Evento constructor's order, since
 * GeneralHelper.getEventosFromDB reads them by position.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Name, cursor factory and version come from the caller unchanged.
     */
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, so date and time are stored as strings.
        db.execSQL("CREATE TABLE evento (even_codi TEXT, even_usua TEXT, even_titu TEXT, even_desc TEXT, "
                + "even_loca TEXT, even_ende TEXT, even_cidd TEXT, even_data TEXT, even_hora TEXT, "
                + "even_valo TEXT, even_orga TEXT, even_mail TEXT, even_fone TEXT, even_imag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
