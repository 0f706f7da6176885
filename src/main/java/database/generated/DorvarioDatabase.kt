/*
 * Serves as the database entry point: one queries object per group of tables, all sharing one
 * driver and its transactions. The companion gives the schema and builds an instance from the
 * driver plus an Adapter for each of ActionDB, TaskEntity and WebSocketDB.
 */
package database.generated

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import database.generated.SharedCode.newInstance
import database.generated.SharedCode.schema

public interface DorvarioDatabase : Transacter {
  public val autoCheckinQueries: AutoCheckinQueries

  public val chatMessagesQueries: ChatMessagesQueries

  public val gadgetsQueries: GadgetsQueries

  public val offlineQueueQueries: OfflineQueueQueries

  public val taskListQueries: TaskListQueries

  public val timestampMapperQueries: TimestampMapperQueries

  public val webSocketQueueQueries: WebSocketQueueQueries

  public companion object {
    /**
     * The SqlSchema is what a driver uses to create the tables of a new database and to migrate an
     * older one.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = DorvarioDatabase::class.schema

    public operator fun invoke(
      driver: SqlDriver,
      ActionDBAdapter: ActionDB.Adapter,
      TaskEntityAdapter: TaskEntity.Adapter,
      WebSocketDBAdapter: WebSocketDB.Adapter,
    ): DorvarioDatabase = DorvarioDatabase::class.newInstance(driver, ActionDBAdapter,
        TaskEntityAdapter, WebSocketDBAdapter)
  }
}
