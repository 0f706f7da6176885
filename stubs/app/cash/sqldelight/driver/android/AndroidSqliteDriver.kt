// Stands in for app.cash.sqldelight:android-driver (not served): a SqlDriver over android.database.sqlite.
package app.cash.sqldelight.driver.android

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

class AndroidSqliteDriver private constructor(
  private val openHelper: SQLiteOpenHelper?,
  database: SQLiteDatabase?,
) : SqlDriver {
  private val transactions = ThreadLocal<Transacter.Transaction>()
  private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()
  private val database: SQLiteDatabase by lazy { database ?: openHelper!!.writableDatabase }

  /**
   * This takes only the schema, context and name and opens the database through the platform
   * SQLiteOpenHelper. SQLDelight's AndroidSqliteDriver instead builds on the androidx
   * SupportSQLiteOpenHelper and also takes a helper factory, a callback and a statement cache
   * size.
   */
  constructor(
    schema: SqlSchema<QueryResult.Value<Unit>>,
    context: Context,
    name: String? = null,
  ) : this(openHelper = Callback(schema, context, name), database = null)

  private class Callback(
    private val schema: SqlSchema<QueryResult.Value<Unit>>,
    context: Context,
    name: String?,
  ) : SQLiteOpenHelper(context, name, null, schema.version.toInt()) {
    override fun onCreate(db: SQLiteDatabase) {
      schema.create(AndroidSqliteDriver(null, db))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
      schema.migrate(AndroidSqliteDriver(null, db), oldVersion.toLong(), newVersion.toLong())
    }
  }

  override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
    }
  }

  override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      queryKeys.forEach { listeners[it]?.remove(listener) }
    }
  }

  override fun notifyListeners(vararg queryKeys: String) {
    val toNotify = linkedSetOf<Query.Listener>()
    synchronized(listeners) {
      queryKeys.forEach { listeners[it]?.let(toNotify::addAll) }
    }
    toNotify.forEach(Query.Listener::queryResultsChanged)
  }

  override fun newTransaction(): QueryResult<Transacter.Transaction> {
    val enclosing = transactions.get()
    val transaction = Transaction(enclosing)
    transactions.set(transaction)
    if (enclosing == null) database.beginTransactionNonExclusive()
    return QueryResult.Value(transaction)
  }

  override fun currentTransaction(): Transacter.Transaction? = transactions.get()

  private inner class Transaction(
    override val enclosingTransaction: Transacter.Transaction?,
  ) : Transacter.Transaction() {
    override fun endTransaction(successful: Boolean): QueryResult<Unit> {
      if (enclosingTransaction == null) {
        if (successful) database.setTransactionSuccessful()
        database.endTransaction()
      }
      transactions.set(enclosingTransaction)
      return QueryResult.Unit
    }
  }

  /**
   * identifier and parameters are ignored, and each call compiles a new statement, whereas
   * SQLDelight's driver keeps compiled statements in a cache keyed by identifier.
   */
  override fun execute(
    identifier: Int?,
    sql: String,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<Long> = database.compileStatement(sql).use { statement ->
    binders?.invoke(AndroidStatement(statement))
    QueryResult.Value(statement.executeUpdateDelete().toLong())
  }

  override fun <R> executeQuery(
    identifier: Int?,
    sql: String,
    mapper: (SqlCursor) -> QueryResult<R>,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<R> = database.rawQueryWithFactory({ _, masterQuery, editTable, query ->
    binders?.invoke(AndroidStatement(query))
    SQLiteCursor(masterQuery, editTable, query)
  }, sql, null, "").use { cursor -> mapper(AndroidCursor(cursor)) }

  override fun close() {
    openHelper?.close() ?: database.close()
  }

  // SQLDelight counts parameters from 0, SQLite from 1.
  private class AndroidStatement(private val program: SQLiteProgram) : SqlPreparedStatement {
    override fun bindBytes(index: Int, bytes: ByteArray?) {
      if (bytes == null) program.bindNull(index + 1) else program.bindBlob(index + 1, bytes)
    }

    override fun bindLong(index: Int, long: Long?) {
      if (long == null) program.bindNull(index + 1) else program.bindLong(index + 1, long)
    }

    override fun bindDouble(index: Int, double: Double?) {
      if (double == null) program.bindNull(index + 1) else program.bindDouble(index + 1, double)
    }

    override fun bindString(index: Int, string: String?) {
      if (string == null) program.bindNull(index + 1) else program.bindString(index + 1, string)
    }

    override fun bindBoolean(index: Int, boolean: Boolean?) {
      bindLong(index, boolean?.let { if (it) 1L else 0L })
    }
  }

  private class AndroidCursor(private val cursor: Cursor) : SqlCursor {
    override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
    override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
    override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
    override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
    override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
    override fun getBoolean(index: Int): Boolean? = getLong(index)?.let { it == 1L }
  }
}
