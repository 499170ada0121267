/*
 * Stand-in for the DBFlow ORM (com.raizlabs.android.dbflow), which no registry here serves.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;

/** A model whose fields (String, int or long) are kept as a row of its class's table. */
public abstract class BaseModel {
    /** Adds this model as a new row, its values bound as parameters. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : FlowManager.columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return FlowManager.database(getClass()).insert(getClass().getSimpleName(), null, values) != -1;
    }
}
