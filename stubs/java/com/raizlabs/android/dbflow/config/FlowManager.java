/*
 * Stand-in for the DBFlow ORM (com.raizlabs.android.dbflow), which no registry here serves: models
 * are rows of Android's SQLite, one table per model class, one column per field.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class FlowManager {
    private static SQLiteOpenHelper helper;

    private FlowManager() {
    }

    /** Opens the app's database; call it once, before any model is read or saved. */
    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "dbflow.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** The stored fields of [model], each made accessible. */
    public static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The database, with [model]'s table made if it is not there yet. */
    public static SQLiteDatabase database(Class<?> model) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + model.getSimpleName() + " (_id INTEGER PRIMARY KEY");
        for (Field field : columns(model)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
