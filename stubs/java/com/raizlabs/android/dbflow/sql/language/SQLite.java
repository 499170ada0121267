/*
 * Stand-in for the DBFlow ORM (com.raizlabs.android.dbflow), which no registry here serves:
 * SQLite.select().from(Model.class).queryList() reads every row of the model's table.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    public static final class Select {
        public <T> From<T> from(Class<T> model) {
            return new From<>(model);
        }
    }

    public static final class From<T> {
        private final Class<T> model;

        From(Class<T> model) {
            this.model = model;
        }

        public List<T> queryList() {
            List<T> rows = new ArrayList<>();
            // Rows come back sorted by _id in this stub, while DBFlow's queryList on a bare from()
            // adds no ORDER BY and leaves the order to SQLite.
            try (Cursor cursor = FlowManager.database(model).query(model.getSimpleName(), null, null, null, null, null, "_id")) {
                while (cursor.moveToNext()) {
                    T row = model.getDeclaredConstructor().newInstance();
                    for (Field field : FlowManager.columns(model)) {
                        int column = cursor.getColumnIndexOrThrow(field.getName());
                        if (field.getType() == String.class) {
                            field.set(row, cursor.getString(column));
                        } else if (field.getType() == long.class) {
                            field.setLong(row, cursor.getLong(column));
                        } else {
                            field.setInt(row, cursor.getInt(column));
                        }
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }
}
