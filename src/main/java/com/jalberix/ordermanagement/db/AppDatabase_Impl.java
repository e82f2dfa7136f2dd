/*
 * Room database for an `orders` table and a `routes` table. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops, opens and validates the schema at version 3.
 * createInvalidationTracker watches both tables so that observers learn of writes to them.
 * clearAllTables empties both tables in one transaction, then checkpoints and vacuums the file.
 * getOrderDao creates one OrderDaoImpl per database instance on first use. The column lists in
 * createAllTables and onValidateSchema must describe the same schema, because every opened
 * database is checked against the latter.
 */
package com.jalberix.ordermanagement.db;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * mCallbacks, mDatabase and the transaction helpers used below are inherited from the Room base
 * class.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets the lazy initialisation in getOrderDao publish a fully built DAO to other
   * threads without taking the lock on every call.
   */
  private volatile OrderDao _orderDao;

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty; the trailing names are
    // the tables whose writes invalidate observers.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, shadowTablesMap, _viewTables, "orders", "routes");
  }

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The delegate's 3 is the schema version that RoomOpenHelper compares with the version on disk
    // to choose creation, migration or a destructive reset. Of the two hashes passed after the
    // delegate, the first must equal the identity hash that createAllTables writes.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // _id is the primary key without AUTOINCREMENT, so rows keep whatever id they are inserted
        // with; every NOT NULL column needs a value on insert, and this list must match
        // _columnsOrders in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`_id` INTEGER NOT NULL, `name` TEXT, `encoded_path` TEXT, `flag` INTEGER NOT NULL, `x` REAL NOT NULL, `y` REAL NOT NULL, `status` INTEGER NOT NULL, `status_flag` INTEGER NOT NULL, `status_time` INTEGER NOT NULL, `files_count` INTEGER NOT NULL, `tf` TEXT NOT NULL, `tt` TEXT NOT NULL, `trt` TEXT NOT NULL, `r` TEXT NOT NULL, `u` TEXT NOT NULL, `pw` TEXT NOT NULL, `pz` TEXT NOT NULL, `paff` TEXT NOT NULL, `pcid` TEXT NOT NULL, `puic` TEXT NOT NULL, `pntf` INTEGER, `ptags` TEXT NOT NULL, `pname` TEXT, `pphone` TEXT, `pphone2` TEXT, `paddress` TEXT, `pvolume` TEXT, `pcost` TEXT, `p_unloading_time` INTEGER NOT NULL, `p_description` TEXT, `p_e` TEXT NOT NULL, `p_t` TEXT NOT NULL, `r_id` INTEGER, `r_index` INTEGER, `r_mileage` REAL, `r_time` INTEGER, `r_visit_time` INTEGER, `r_name` TEXT, `r_time_to_notify` INTEGER, `r_r` TEXT, `customFields` TEXT, PRIMARY KEY(`_id`))");
        // With AUTOINCREMENT, SQLite assigns the next id when none is supplied and does not reuse
        // ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unit_id` INTEGER NOT NULL, `is_hosting` INTEGER NOT NULL, `group_id` INTEGER, `is_unit_update` INTEGER NOT NULL)");
        // The stored identity hash lets later opens detect a schema that changed without a version
        // bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf1aadb664127a74caef67a1f76c384f')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs during a destructive reset; registered callbacks are told only after both tables
        // are gone.
        _db.execSQL("DROP TABLE IF EXISTS `orders`");
        _db.execSQL("DROP TABLE IF EXISTS `routes`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs only for a newly created database file, after createAllTables, and passes the
        // database to each registered callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The base class's database handle and the invalidation tracker are set up before any user
        // onOpen callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Drops any FTS content-sync triggers before migration steps run.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Expected schema of orders. Each Column takes the name, the type affinity, notNull, and
        // the primary-key position (1 for _id, 0 for every other column), followed by the default
        // value. TableInfo.read loads the actual schema, and equals compares the two.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOrders = new HashMap<String, androidx.room.util.TableInfo.Column>(41);
        _columnsOrders.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsOrders.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsOrders.put("encoded_path", new androidx.room.util.TableInfo.Column("encoded_path", "TEXT", false, 0, null, 1));
        _columnsOrders.put("flag", new androidx.room.util.TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
        _columnsOrders.put("x", new androidx.room.util.TableInfo.Column("x", "REAL", true, 0, null, 1));
        _columnsOrders.put("y", new androidx.room.util.TableInfo.Column("y", "REAL", true, 0, null, 1));
        _columnsOrders.put("status", new androidx.room.util.TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsOrders.put("status_flag", new androidx.room.util.TableInfo.Column("status_flag", "INTEGER", true, 0, null, 1));
        _columnsOrders.put("status_time", new androidx.room.util.TableInfo.Column("status_time", "INTEGER", true, 0, null, 1));
        _columnsOrders.put("files_count", new androidx.room.util.TableInfo.Column("files_count", "INTEGER", true, 0, null, 1));
        _columnsOrders.put("tf", new androidx.room.util.TableInfo.Column("tf", "TEXT", true, 0, null, 1));
        _columnsOrders.put("tt", new androidx.room.util.TableInfo.Column("tt", "TEXT", true, 0, null, 1));
        _columnsOrders.put("trt", new androidx.room.util.TableInfo.Column("trt", "TEXT", true, 0, null, 1));
        _columnsOrders.put("r", new androidx.room.util.TableInfo.Column("r", "TEXT", true, 0, null, 1));
        _columnsOrders.put("u", new androidx.room.util.TableInfo.Column("u", "TEXT", true, 0, null, 1));
        _columnsOrders.put("pw", new androidx.room.util.TableInfo.Column("pw", "TEXT", true, 0, null, 1));
        _columnsOrders.put("pz", new androidx.room.util.TableInfo.Column("pz", "TEXT", true, 0, null, 1));
        _columnsOrders.put("paff", new androidx.room.util.TableInfo.Column("paff", "TEXT", true, 0, null, 1));
        _columnsOrders.put("pcid", new androidx.room.util.TableInfo.Column("pcid", "TEXT", true, 0, null, 1));
        _columnsOrders.put("puic", new androidx.room.util.TableInfo.Column("puic", "TEXT", true, 0, null, 1));
        _columnsOrders.put("pntf", new androidx.room.util.TableInfo.Column("pntf", "INTEGER", false, 0, null, 1));
        _columnsOrders.put("ptags", new androidx.room.util.TableInfo.Column("ptags", "TEXT", true, 0, null, 1));
        _columnsOrders.put("pname", new androidx.room.util.TableInfo.Column("pname", "TEXT", false, 0, null, 1));
        _columnsOrders.put("pphone", new androidx.room.util.TableInfo.Column("pphone", "TEXT", false, 0, null, 1));
        _columnsOrders.put("pphone2", new androidx.room.util.TableInfo.Column("pphone2", "TEXT", false, 0, null, 1));
        _columnsOrders.put("paddress", new androidx.room.util.TableInfo.Column("paddress", "TEXT", false, 0, null, 1));
        _columnsOrders.put("pvolume", new androidx.room.util.TableInfo.Column("pvolume", "TEXT", false, 0, null, 1));
        _columnsOrders.put("pcost", new androidx.room.util.TableInfo.Column("pcost", "TEXT", false, 0, null, 1));
        _columnsOrders.put("p_unloading_time", new androidx.room.util.TableInfo.Column("p_unloading_time", "INTEGER", true, 0, null, 1));
        _columnsOrders.put("p_description", new androidx.room.util.TableInfo.Column("p_description", "TEXT", false, 0, null, 1));
        _columnsOrders.put("p_e", new androidx.room.util.TableInfo.Column("p_e", "TEXT", true, 0, null, 1));
        _columnsOrders.put("p_t", new androidx.room.util.TableInfo.Column("p_t", "TEXT", true, 0, null, 1));
        _columnsOrders.put("r_id", new androidx.room.util.TableInfo.Column("r_id", "INTEGER", false, 0, null, 1));
        _columnsOrders.put("r_index", new androidx.room.util.TableInfo.Column("r_index", "INTEGER", false, 0, null, 1));
        _columnsOrders.put("r_mileage", new androidx.room.util.TableInfo.Column("r_mileage", "REAL", false, 0, null, 1));
        _columnsOrders.put("r_time", new androidx.room.util.TableInfo.Column("r_time", "INTEGER", false, 0, null, 1));
        _columnsOrders.put("r_visit_time", new androidx.room.util.TableInfo.Column("r_visit_time", "INTEGER", false, 0, null, 1));
        _columnsOrders.put("r_name", new androidx.room.util.TableInfo.Column("r_name", "TEXT", false, 0, null, 1));
        _columnsOrders.put("r_time_to_notify", new androidx.room.util.TableInfo.Column("r_time_to_notify", "INTEGER", false, 0, null, 1));
        _columnsOrders.put("r_r", new androidx.room.util.TableInfo.Column("r_r", "TEXT", false, 0, null, 1));
        _columnsOrders.put("customFields", new androidx.room.util.TableInfo.Column("customFields", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysOrders = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesOrders = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoOrders = new androidx.room.util.TableInfo("orders", _columnsOrders, _foreignKeysOrders, _indicesOrders);
        final androidx.room.util.TableInfo _existingOrders = androidx.room.util.TableInfo.read(_db, "orders");
        // On a mismatch, opening fails with a message that lists the expected and the found
        // schema, and routes is not checked.
        if (! _infoOrders.equals(_existingOrders)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "orders(com.jalberix.ordermanagement.db.OrderEntity).\n"
                  + " Expected:\n" + _infoOrders + "\n"
                  + " Found:\n" + _existingOrders);
        }
        // The same check for routes: id holds primary-key position 1, and group_id is its only
        // nullable column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRoutes = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsRoutes.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRoutes.put("unit_id", new androidx.room.util.TableInfo.Column("unit_id", "INTEGER", true, 0, null, 1));
        _columnsRoutes.put("is_hosting", new androidx.room.util.TableInfo.Column("is_hosting", "INTEGER", true, 0, null, 1));
        _columnsRoutes.put("group_id", new androidx.room.util.TableInfo.Column("group_id", "INTEGER", false, 0, null, 1));
        _columnsRoutes.put("is_unit_update", new androidx.room.util.TableInfo.Column("is_unit_update", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRoutes = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRoutes = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoRoutes = new androidx.room.util.TableInfo("routes", _columnsRoutes, _foreignKeysRoutes, _indicesRoutes);
        final androidx.room.util.TableInfo _existingRoutes = androidx.room.util.TableInfo.read(_db, "routes");
        if (! _infoRoutes.equals(_existingRoutes)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "routes(com.jalberix.ordermanagement.db.RouteEntity).\n"
                  + " Expected:\n" + _infoRoutes + "\n"
                  + " Found:\n" + _existingRoutes);
        }
        // Reached only when both tables match their expected schemas.
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "cf1aadb664127a74caef67a1f76c384f", "f262194443f16a4f3675a139737b9b54");
    // The file name comes from the Room configuration; with a null name, SupportSQLiteOpenHelper
    // opens an in-memory database.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory set on the Room builder creates the actual helper; the tables are created on the
    // first call to getWritableDatabase or getReadableDatabase.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so observers never see one table emptied and the other
      // not; if a delete throws, setTransactionSuccessful is skipped and both are rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `orders`");
      _db.execSQL("DELETE FROM `routes`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs before the cleanup, so the checkpoint and VACUUM act on the committed
      // state.
      super.endTransaction();
      // The full checkpoint copies the write-ahead log into the main file, and VACUUM then
      // rebuilds the file to release the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped when a caller still holds
      // an enclosing one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OrderDao getOrderDao() {
    // The unsynchronized read serves every call after the first; the second check inside the lock
    // stops two threads from each creating a DAO.
    if (_orderDao != null) {
      return _orderDao;
    } else {
      synchronized(this) {
        if(_orderDao == null) {
          _orderDao = new OrderDaoImpl(this);
        }
        return _orderDao;
      }
    }
  }
}
