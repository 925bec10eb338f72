// Replacement for LitePal (org.litepal), which no registry serves: keeps models in Android's own
// SQLite, one table per model class with one column per field.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LitePal {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Opens the database and makes a table for each of its models. A new version drops the old
     * tables.
     */
    public static void use(LitePalDB db) {
        if (sHelper != null) {
            sHelper.close();
        }
        // Tables come only from the LitePalDB class names; no litepal.xml is read, unlike LitePal.
        sHelper = new SQLiteOpenHelper(sContext, db.dbName + ".db", null, db.version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                for (String className : db.classNames) {
                    database.execSQL("DROP TABLE IF EXISTS " + tableName(load(className)));
                }
            }
        };
        SQLiteDatabase database = sHelper.getWritableDatabase();
        for (String className : db.classNames) {
            Class<?> modelClass = load(className);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            // Each field becomes a plain column with no foreign keys or join tables, so model
            // associations are not mapped as LitePal maps them.
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
    }

    public static int deleteAll(Class<?> modelClass) {
        return database().delete(tableName(modelClass), null, null);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            // Unlike LitePal, which gives each saved model its id, the row id that insert returns
            // is never written back into the model.
            for (T model : models) {
                ContentValues values = new ContentValues();
                for (Field field : columns(model.getClass())) {
                    Object value = field.get(model);
                    values.put(field.getName(), value instanceof Boolean ? ((Boolean) value ? "1" : "0")
                            : value == null ? null : value.toString());
                }
                if (database.insert(tableName(model.getClass()), null, values) == -1) {
                    return false;
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * @param conditions the where clause with ? for each value, then the values
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    static SQLiteDatabase database() {
        return sHelper.getWritableDatabase();
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                if (cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "INTEGER";
        }
        return "TEXT";
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
