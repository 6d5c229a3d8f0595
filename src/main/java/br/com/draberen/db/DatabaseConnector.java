/*
 * Reads and writes event rows in one SQLite database opened through DatabaseOpenHelper. Insert,
 * update, delete and the existence check each open the database, run one statement and close it
 * again. getAllEventos instead uses whatever database is already open and returns a live cursor.
 * Its caller must therefore open first and close the cursor before calling close. Dates are
 * compared as yyyy-MM-dd text against today's local date.
 */
package br.com.draberen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.draberen.bean.Evento;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseConnector {

    private static final String DATABASE_NAME = "artervirtualfc";
    private SQLiteDatabase database;
    private DatabaseOpenHelper databaseOpenHelper;

    /**
     * Only builds the helper for schema version 1 with the default cursor factory. No database
     * file is touched until open is called.
     */
    public DatabaseConnector(Context context) {
        databaseOpenHelper = new DatabaseOpenHelper(context, DATABASE_NAME, null, 1);
    }

    public void open() {
        database = databaseOpenHelper.getWritableDatabase();
    }

    /**
     * The null check lets close run before any open without failing. The field keeps pointing at
     * the closed database until the next open replaces it.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public void insertEvento(String even_codi, String even_usua, String even_titu,
                             String even_desc, String even_loca, String even_ende, String even_cidd,
                             String even_data, String even_hora, String even_valo,
                             String even_orga, String even_mail, String even_fone,
                             String even_imag) {

        ContentValues newEvento = new ContentValues();
        newEvento.put("even_codi", even_codi);
        newEvento.put("even_usua", even_usua);
        newEvento.put("even_titu", even_titu);
        newEvento.put("even_desc", even_desc);
        newEvento.put("even_loca", even_loca);
        newEvento.put("even_ende", even_ende);
        newEvento.put("even_cidd", even_cidd);
        newEvento.put("even_data", even_data);
        newEvento.put("even_hora", even_hora);
        newEvento.put("even_valo", even_valo);
        newEvento.put("even_orga", even_orga);
        newEvento.put("even_mail", even_mail);
        newEvento.put("even_fone", even_fone);
        newEvento.put("even_imag", even_imag);

        open();
        database.insert("evento", null, newEvento);
        close();
    }

    public void deleteEvento(String even_codi) {
        open();
        database.delete("evento", "even_codi = ?", new String[]{even_codi});
        close();
    }

    /**
     * Removes rows dated before today. Because yyyy-MM-dd is zero-padded, text order matches date
     * order: a row dated the previous day sorts below today's string and is deleted, while today's
     * rows stay.
     */
    public void deleteEventosAntigos() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dataBanco = sdf.format(new Date());

        open();
        database.delete("evento", "even_data < ?", new String[]{dataBanco});
        close();
    }

    // Expects the database to be opened by the caller
    public Cursor getAllEventos() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String hoje = sdf.format(new Date());

        // Returns rows from today onward, ordered by date and then by hour as text. SQLite table
        // names ignore case, so EVENTO and evento name the same table.
        return database.query("EVENTO", null,
                "even_data >= ?", new String[]{hoje}, null, null, "even_data, even_hora");
    }

    /**
     * Any row with this code gives true. The cursor is closed before the database.
     */
    public boolean eventoExistsByEvenCodi(String even_codi) {
        open();
        Cursor cu = database.query("EVENTO", null,
                "even_codi = ?", new String[]{even_codi}, null, null, "even_data, even_hora");

        int qtde = cu.getCount();
        cu.close();
        close();

        return qtde > 0;

    }

    /**
     * Rewrites every column of the rows whose even_codi equals the event's code, including
     * even_codi itself. If no row matches, nothing is inserted.
     */
    public void updateEvento(Evento evento) {
        ContentValues updEvento = new ContentValues();
        updEvento.put("even_codi", evento.getEven_codi());
        updEvento.put("even_usua", evento.getEven_usua());
        updEvento.put("even_titu", evento.getEven_titu());
        updEvento.put("even_desc", evento.getEven_desc());
        updEvento.put("even_loca", evento.getEven_loca());
        updEvento.put("even_ende", evento.getEven_ende());
        updEvento.put("even_cidd", evento.getEven_cidd());
        updEvento.put("even_data", evento.getEven_data());
        updEvento.put("even_hora", evento.getEven_hora());
        updEvento.put("even_valo", evento.getEven_valo());
        updEvento.put("even_orga", evento.getEven_orga());
        updEvento.put("even_mail", evento.getEven_mail());
        updEvento.put("even_fone", evento.getEven_fone());
        updEvento.put("even_imag", evento.getEven_imag());

        open();
        database.update("evento", updEvento, "even_codi = ?", new String[]{evento.getEven_codi()});
        close();
    }

}
