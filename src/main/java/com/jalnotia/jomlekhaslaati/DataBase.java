package com.jalnotia.jomlekhaslaati;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's data: tbl_category(id, title) and tbl_quote(id, cat_id, image), created once from the
 * SQL text in assets/data.sql. Table and column names come from the callers; values are bound as
 * parameters.
 */
public class DataBase extends SQLiteOpenHelper
{
    private final Context context;
    private SQLiteDatabase db;

    public DataBase(Context context)
    {
        super(context, "data.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        String sql;
        try (InputStream in = context.getAssets().open("data.sql"))
        {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e)
        {
            throw new IllegalStateException("assets/data.sql can't be read", e);
        }
        for (String statement : sql.split(";"))
        {
            if (statement.trim().length() > 0)
            {
                database.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
    }

    /**
     * Makes the database ready, creating it from assets/data.sql on the first call.
     */
    public void useable()
    {
        getReadableDatabase().close();
    }

    public void open()
    {
        db = getReadableDatabase();
    }

    public int count(String table, String column)
    {
        return number("SELECT COUNT(" + column + ") FROM " + table);
    }

    public String Cat_Name(String table, int i)
    {
        return cell("SELECT title FROM " + table + " ORDER BY id", i, 0);
    }

    public String Cat_id(String table, int i)
    {
        return cell("SELECT id FROM " + table + " ORDER BY id", i, 0);
    }

    public int Image_count(String table, String group)
    {
        return number("SELECT COUNT(*) FROM " + table + " WHERE cat_id = ?", group);
    }

    /**
     * Column col of the i-th row (from 0) of the group's rows.
     */
    public String Image_display(String table, int i, String group, int col)
    {
        return cell("SELECT * FROM " + table + " WHERE cat_id = ? ORDER BY id", i, col, group);
    }

    private int number(String sql, String... args)
    {
        return (int) DatabaseUtils.longForQuery(db, sql, args);
    }

    private String cell(String sql, int row, int col, String... args)
    {
        try (Cursor cursor = db.rawQuery(sql, args))
        {
            return cursor.moveToPosition(row) ? cursor.getString(col) : null;
        }
    }
}
