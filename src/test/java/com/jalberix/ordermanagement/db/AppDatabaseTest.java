/*
 * Opens AppDatabase through Room on Robolectric and writes raw rows to check the schema Room
 * creates, table clearing, and invalidation of observers. It also checks that a file whose orders
 * table differs is refused. column() turns a query's first column into a list string for compact
 * assertions; order() and route() build rows that fill the tables' columns.
 */
package com.jalberix.ordermanagement.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private AppDatabase open(String name) {
        // Runnable::run makes Room's background work, such as its invalidation checks, run on the
        // calling thread, so observers have run by the time a transaction call returns.
        return Room.databaseBuilder(context, AppDatabase.class, name)
                .allowMainThreadQueries()
                .setQueryExecutor(Runnable::run)
                .build();
    }

    @Test
    public void roomOpensBothTablesAndClearsThem() {
        AppDatabase db = open("orders.db");
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertTrue(db instanceof AppDatabase_Impl);
        // The schema version and the identity hash stored in room_master_table must match what
        // AppDatabase_Impl was built with.
        assertEquals(3, sql.getVersion());
        assertEquals("[cf1aadb664127a74caef67a1f76c384f]", column(db, "SELECT identity_hash FROM room_master_table"));

        db.runInTransaction(() -> {
            sql.insert("orders", SQLiteDatabase.CONFLICT_NONE, order(11, "Order 11"));
            sql.insert("orders", SQLiteDatabase.CONFLICT_NONE, order(12, "Order 12"));
            sql.insert("routes", SQLiteDatabase.CONFLICT_NONE, route(501));
            sql.insert("routes", SQLiteDatabase.CONFLICT_NONE, route(502));
        });

        assertEquals("[Order 11, Order 12]", column(db, "SELECT name FROM orders ORDER BY _id"));
        // The routes id is assigned by the table, so the two inserts read back as 1 and 2, though
        // their unit ids are 501 and 502.
        assertEquals("[1, 2]", column(db, "SELECT id FROM routes ORDER BY id"));
        // The same DAO instance comes back on each call for one database.
        assertSame(db.getOrderDao(), db.getOrderDao());

        // clearAllTables empties both tables but keeps the schema, so the later selects succeed
        // and return no rows.
        db.clearAllTables();

        assertEquals("[]", column(db, "SELECT name FROM orders"));
        assertEquals("[]", column(db, "SELECT id FROM routes"));
    }

    @Test
    public void writesToEitherTableReachObservers() {
        AppDatabase db = open("observed.db");
        List<Set<String>> seen = new ArrayList<>();
        db.getInvalidationTracker().addObserver(new InvalidationTracker.Observer("orders", "routes") {
            @Override
            public void onInvalidated(Set<String> tables) {
                seen.add(tables);
            }
        });
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();

        db.runInTransaction(() -> sql.insert("orders", SQLiteDatabase.CONFLICT_NONE, order(1, "Order 1")));
        db.runInTransaction(() -> sql.insert("routes", SQLiteDatabase.CONFLICT_NONE, route(7)));

        // Each transaction yields one callback that names only the table it wrote.
        assertEquals("[[orders], [routes]]", seen.toString());
    }

    @Test
    public void aFileWithAnotherOrdersTableIsRefused() {
        // A plain SQLite file gets a two-column orders table before Room sees it, so Room's check
        // of that table against OrderEntity fails on the first open.
        File file = context.getDatabasePath("old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE orders (_id INTEGER PRIMARY KEY, name TEXT)");
        old.close();

        AppDatabase db = open("old.db");
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> db.getOpenHelper().getWritableDatabase());

        // The message doubles as the assertion's failure text, so a mismatch shows what Room
        // actually reported.
        assertTrue(refused.getMessage(), refused.getMessage().contains("orders(com.jalberix.ordermanagement.db.OrderEntity).\n Expected:"));
    }

    private static String column(AppDatabase db, String query) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = db.query(query, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values.toString();
    }

    private static ContentValues order(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", name);
        // Every other orders column is filled, 0 for numbers and an empty string for text; _id and
        // name come from the arguments.
        for (String column : new String[]{"flag", "x", "y", "status", "status_flag", "status_time", "files_count", "p_unloading_time"}) {
            values.put(column, 0);
        }
        for (String column : new String[]{"tf", "tt", "trt", "r", "u", "pw", "pz", "paff", "pcid", "puic", "ptags", "p_e", "p_t"}) {
            values.put(column, "");
        }
        return values;
    }

    private static ContentValues route(long unitId) {
        // Only unit_id and the two flags are set; the id is left for the table to assign.
        ContentValues values = new ContentValues();
        values.put("unit_id", unitId);
        values.put("is_hosting", 1);
        values.put("is_unit_update", 0);
        return values;
    }
}
