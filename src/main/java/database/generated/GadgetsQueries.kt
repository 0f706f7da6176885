/*
 * Reads and writes the two gadget tables, GadgetDB and GadgetInteractionDB, through the driver.
 * Reads without arguments are plain Query objects. Each read with arguments is an inner
 * GadgetsQuery subclass that keeps its arguments, supplies its SQL, binds through a private binder
 * class and listens on the tables it reads. Each write runs one statement and then emits the
 * tables it changed, which makes every listening Query run again. Rows are built by column
 * position in gadgetDB and gadgetInteractionDB, so SELECT * must yield columns in the order those
 * mappers expect.
 */
package database.generated

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * An interaction with id 0 is one this team activated and the server has not yet confirmed.
 */
public class GadgetsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * COUNT(*) returns one row even on an empty table, so the !! cannot fail there and an empty
   * table gives 0.
   */
  public fun getSize(): Query<Long> = Query(-1_541_839_010, arrayOf("GadgetDB"), driver,
      "Gadgets.sq", "getSize", "SELECT COUNT(*) FROM GadgetDB") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Every gadget, built by position through gadgetDB; as a Query it runs again for its listeners
   * whenever GadgetDB is emitted.
   */
  public fun getAll(): Query<GadgetDB> = Query(-1_542_224_535, arrayOf("GadgetDB"), driver,
      "Gadgets.sq", "getAll", "SELECT * FROM GadgetDB", ::gadgetDB)

  /**
   * Gives no row for an unknown id, so a caller that needs exactly one row must allow for none.
   */
  public fun getGadget(id: Long): Query<GadgetDB> = GetGadgetQuery(id, ::gadgetDB)

  public fun getGadgetsByType(gadgetTypeId: Long): Query<GadgetDB> =
      GetGadgetsByTypeQuery(gadgetTypeId, ::gadgetDB)

  /**
   * Selects only id, so the mapper reads column 0 instead of going through gadgetDB.
   */
  public fun getGadgetIdsByType(gadgetTypeId: Long): Query<Long> =
      GetGadgetIdsByTypeQuery(gadgetTypeId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns confirmed interactions and unconfirmed id-0 activations alike.
   */
  public fun getAllInteractions(): Query<GadgetInteractionDB> = Query(1_826_384_301,
      arrayOf("GadgetInteractionDB"), driver, "Gadgets.sq", "getAllInteractions",
      "SELECT * FROM GadgetInteractionDB", ::gadgetInteractionDB)

  /**
   * With id 0 this returns unconfirmed activations instead of a single confirmed interaction.
   */
  public fun getInteraction(id: Long): Query<GadgetInteractionDB> = GetInteractionQuery(id,
      ::gadgetInteractionDB)

  /**
   * content is matched with LIKE, so the caller passes the pattern (e.g. "%text%").
   */
  public fun getByContent(content: String): Query<GadgetInteractionDB> = GetByContentQuery(content,
      ::gadgetInteractionDB)

  /**
   * Compares with =, unlike the LIKE of getByContent, so % and _ are plain characters here.
   */
  public fun getInteractionByContent(content: String): Query<GadgetInteractionDB> =
      GetInteractionByContentQuery(content, ::gadgetInteractionDB)

  /**
   * Everything the team sent, whether or not activated has given it a server id yet.
   */
  public fun getActivatedByTeam(sendTeamId: Long): Query<GadgetInteractionDB> =
      GetActivatedByTeamQuery(sendTeamId, ::gadgetInteractionDB)

  /**
   * Like getActivatedByTeam but limited to rows still at id 0; a row drops out once activated sets
   * its id.
   */
  public fun getUnsentActivatedByTeam(sendTeamId: Long): Query<GadgetInteractionDB> =
      GetUnsentActivatedByTeamQuery(sendTeamId, ::gadgetInteractionDB)

  /**
   * Interactions whose targetTeamId is the given team, confirmed or not.
   */
  public fun getReceivedByTeam(targetTeamId: Long): Query<GadgetInteractionDB> =
      GetReceivedByTeamQuery(targetTeamId, ::gadgetInteractionDB)

  /**
   * A null targetTeamId makes the SQL use IS, so it finds interactions with a NULL target, which =
   * NULL would never match.
   */
  public fun getReceivedByTeamAndGadget(targetTeamId: Long?, gadgetId: Collection<Long>):
      Query<GadgetInteractionDB> = GetReceivedByTeamAndGadgetQuery(targetTeamId, gadgetId,
      ::gadgetInteractionDB)

  /**
   * Received interactions whose gadget activates (6) or deactivates (7) a group, with the gadget's
   * columns; a gadget missing from GadgetDB leaves them null.
   */
  public fun getReceivedByTeamAndGroupManipulation(targetTeamId: Long):
      Query<GetReceivedByTeamAndGroupManipulation> =
      GetReceivedByTeamAndGroupManipulationQuery(targetTeamId) { cursor ->
    GetReceivedByTeamAndGroupManipulation(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)
    )
  }

  /**
   * Counts every row the team sent with this gadget, with no id condition, so an activation still
   * at id 0 already counts. For example, two confirmed rows and one unsent row give 3.
   */
  public fun countActivatedByGadgetId(gadgetId: Long, sendTeamId: Long): Query<Long> =
      CountActivatedByGadgetIdQuery(gadgetId, sendTeamId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Matches the four sending fields only, so it finds an activation both before and after
   * activated changes its id.
   */
  public fun getActivatedByInteraction(
    gadgetId: Long,
    sendTeamId: Long,
    sendTimestamp: String,
    targetTeamId: Long,
  ): Query<GadgetInteractionDB> = GetActivatedByInteractionQuery(gadgetId, sendTeamId,
      sendTimestamp, targetTeamId, ::gadgetInteractionDB)

  /**
   * Uses the same four fields plus id = 0, so it finds the row that activated would update and
   * returns nothing once that update has run.
   */
  public fun getActivatedUnsent(
    gadgetId: Long,
    sendTeamId: Long,
    sendTimestamp: String,
    targetTeamId: Long,
  ): Query<GadgetInteractionDB> = GetActivatedUnsentQuery(gadgetId, sendTeamId, sendTimestamp,
      targetTeamId, ::gadgetInteractionDB)

  /**
   * A gadget with a known id replaces the stored one.
   */
  public fun addGadget(GadgetDB: GadgetDB) {
    // OR REPLACE turns a clash with any unique constraint into a replacement of the stored row
    // instead of an error.
    driver.execute(1_227_937_218, """
        |INSERT OR REPLACE INTO GadgetDB (id, gadgetTypeId, name, description, icon, value, quantity)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7, AddGadgetBinder(GadgetDB))
    notifyQueries(1_227_937_218, AddGadgetEmit)
  }

  /**
   * A plain INSERT, so, unlike addGadget, any unique-constraint clash throws instead of replacing
   * the stored row.
   */
  public fun addGadgetInteraction(GadgetInteractionDB: GadgetInteractionDB) {
    driver.execute(-1_693_315_227, """
        |INSERT INTO GadgetInteractionDB (id, gadgetId, sendTeamId, sendTimestamp, targetTeamId, targetTimestamp, content)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7, AddGadgetInteractionBinder(GadgetInteractionDB))
    notifyQueries(-1_693_315_227, AddGadgetInteractionEmit)
  }

  /**
   * Gives the unconfirmed (id 0) copy of an activation the id the server assigned.
   */
  public fun activated(
    id: Long,
    gadgetId: Long,
    sendTeamId: Long,
    sendTimestamp: String,
    targetTeamId: Long,
  ) {
    // The id is set only where all five conditions hold. No match changes nothing, and several
    // matching id-0 rows would all receive the same id. Listeners are notified in either case.
    driver.execute(-787_430_393, """
        |UPDATE GadgetInteractionDB
        |SET id = ?
        |WHERE id = 0
        |AND gadgetId = ?
        |AND sendTeamId = ?
        |AND sendTimestamp = ?
        |AND targetTeamId = ?
        """.trimMargin(), 5, ActivatedBinder(id, gadgetId, sendTeamId, sendTimestamp, targetTeamId))
    notifyQueries(-787_430_393, ActivatedEmit)
  }

  /**
   * Sets the target time by id; called with id 0 it would change every row still at id 0.
   */
  public fun received(targetTimestamp: String, id: Long) {
    driver.execute(1_454_806_004, """
        |UPDATE GadgetInteractionDB
        |SET targetTimestamp = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(0, targetTimestamp)
          bindLong(1, id)
        }
    notifyQueries(1_454_806_004) { emit ->
      emit("GadgetInteractionDB")
    }
  }

  /**
   * Removes gadgets only; the interactions that point at them stay in GadgetInteractionDB.
   */
  public fun clearGadgets() {
    driver.execute(-1_296_104_622, """DELETE FROM GadgetDB""", 0)
    notifyQueries(-1_296_104_622, ClearGadgetsEmit)
  }

  /**
   * Removes interactions only; the gadgets stay.
   */
  public fun clearGadgetInteractions() {
    driver.execute(1_961_826_675, """DELETE FROM GadgetInteractionDB""", 0)
    notifyQueries(1_961_826_675, ClearGadgetInteractionsEmit)
  }

  /**
   * Reads columns by position, in the insert's order: id, gadgetTypeId, name, description, icon,
   * value, quantity. Each has !!, so a NULL in any column throws.
   */
  private fun gadgetDB(cursor: SqlCursor): GadgetDB = GadgetDB(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    cursor.getLong(6)!!
  )

  /**
   * Positions follow the insert: id, gadgetId, sendTeamId, sendTimestamp, targetTeamId,
   * targetTimestamp, content. A NULL in any of them throws at its !!.
   */
  private fun gadgetInteractionDB(cursor: SqlCursor): GadgetInteractionDB = GadgetInteractionDB(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getString(3)!!,
    cursor.getLong(4)!!,
    cursor.getString(5)!!,
    cursor.getString(6)!!
  )

  /**
   * One query object a statement: the table it listens on, its SQL and its binder.
   */
  internal abstract inner class GadgetsQuery<out T : Any>(
    private val table: String,
    private val identifier: Int?,
    private val label: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    // A getter that is read on each execute, so a subclass may build it per call, as the IN-list
    // query does.
    protected abstract val sql: String

    // Must bind exactly the placeholders of sql, at zero-based positions in their order.
    protected abstract val binder: (SqlPreparedStatement) -> Unit

    // Listens on the single table given to the constructor; a query that reads two tables
    // overrides both listener methods.
    override fun addListener(listener: Query.Listener) {
      driver.addListener(table, listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener(table, listener = listener)
    }

    // Passes the number of ? in sql as the parameter count. The four-field lookups count 4, and
    // the IN query with two gadget ids counts 3.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier, sql, mapper, sql.count { it == '?' }, binder)

    // Gives names such as Gadgets.sq:getGadget.
    override fun toString(): String = "Gadgets.sq:$label"
  }

  /**
   * Each subclass keeps its arguments as fields, and its binder reads them when the statement
   * runs, so a re-run after a notify binds the same values.
   */
  internal inner class GetGadgetQuery(
    public val id: Long,
    mapper: (SqlCursor) -> GadgetDB,
  ) : GadgetsQuery<GadgetDB>("GadgetDB", -1_073_505_383, "getGadget", mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetDB WHERE id = ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetGadgetQueryBinder(this)
  }

  internal inner class GetGadgetsByTypeQuery(
    public val gadgetTypeId: Long,
    mapper: (SqlCursor) -> GadgetDB,
  ) : GadgetsQuery<GadgetDB>("GadgetDB", 455_327_196, "getGadgetsByType", mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetDB WHERE gadgetTypeId = ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetGadgetsByTypeQueryBinder(this)
  }

  internal inner class GetGadgetIdsByTypeQuery(
    public val gadgetTypeId: Long,
    mapper: (SqlCursor) -> Long,
  ) : GadgetsQuery<Long>("GadgetDB", 1_930_208_511, "getGadgetIdsByType", mapper) {
    override val sql: String
      get() = "SELECT id FROM GadgetDB WHERE gadgetTypeId = ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetGadgetIdsByTypeQueryBinder(this)
  }

  internal inner class GetInteractionQuery(
    public val id: Long,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", -1_457_190_036, "getInteraction",
      mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetInteractionDB WHERE id = ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetInteractionQueryBinder(this)
  }

  /**
   * SQLite's LIKE treats % and _ as wildcards and by default ignores ASCII case, so even without %
   * it matches more loosely than the = of getInteractionByContent.
   */
  internal inner class GetByContentQuery(
    public val content: String,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", -1_611_204_781, "getByContent",
      mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetInteractionDB WHERE content LIKE ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetByContentQueryBinder(this)
  }

  internal inner class GetInteractionByContentQuery(
    public val content: String,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", 2_036_449_811,
      "getInteractionByContent", mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetInteractionDB WHERE content = ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetInteractionByContentQueryBinder(this)
  }

  internal inner class GetActivatedByTeamQuery(
    public val sendTeamId: Long,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", 104_664_917, "getActivatedByTeam",
      mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetInteractionDB WHERE sendTeamId = ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetActivatedByTeamQueryBinder(this)
  }

  /**
   * The 0 is written into the SQL, so only sendTeamId is bound.
   */
  internal inner class GetUnsentActivatedByTeamQuery(
    public val sendTeamId: Long,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", 1_350_114_260,
      "getUnsentActivatedByTeam", mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetInteractionDB WHERE sendTeamId = ? AND id = 0"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetUnsentActivatedByTeamQueryBinder(this)
  }

  internal inner class GetReceivedByTeamQuery(
    public val targetTeamId: Long,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", -1_013_466_094, "getReceivedByTeam",
      mapper) {
    override val sql: String
      get() = "SELECT * FROM GadgetInteractionDB WHERE targetTeamId = ?"

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetReceivedByTeamQueryBinder(this)
  }

  /**
   * The IN list has one placeholder per gadget id, so the statement is not cached.
   */
  internal inner class GetReceivedByTeamAndGadgetQuery(
    public val targetTeamId: Long?,
    public val gadgetId: Collection<Long>,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", null, "getReceivedByTeamAndGadget",
      mapper) {
    /**
     * Built anew per call. For targetTeamId null and gadgetId [7, 9] it reads WHERE targetTeamId
     * IS ? AND gadgetId IN (?, ?), with three values bound.
     */
    override val sql: String
      get() = """
          |SELECT * FROM GadgetInteractionDB
          |WHERE targetTeamId ${ if (targetTeamId == null) "IS" else "=" } ?
          |AND gadgetId IN ${createArguments(count = gadgetId.size)}
          """.trimMargin()

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetReceivedByTeamAndGadgetQueryBinder(this)
  }

  internal inner class GetReceivedByTeamAndGroupManipulationQuery(
    public val targetTeamId: Long,
    mapper: (SqlCursor) -> GetReceivedByTeamAndGroupManipulation,
  ) : GadgetsQuery<GetReceivedByTeamAndGroupManipulation>("GadgetInteractionDB", 1_614_902_467,
      "getReceivedByTeamAndGroupManipulation", mapper) {
    /**
     * Listens on both tables of the join, so a change to either the gadgets or the interactions
     * makes it run again.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("GadgetInteractionDB", "GadgetDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("GadgetInteractionDB", "GadgetDB", listener = listener)
    }

    /**
     * The WHERE on GadgetDB.gadgetTypeId is not true when the join found no gadget, since NULL IN
     * (6, 7) is not true, so such interactions are left out.
     */
    override val sql: String
      get() = """
          |SELECT * FROM GadgetInteractionDB
          |LEFT JOIN GadgetDB ON GadgetDB.id = GadgetInteractionDB.gadgetId
          |WHERE GadgetInteractionDB.targetTeamId = ?
          |AND GadgetDB.gadgetTypeId IN (6, 7)
          """.trimMargin()

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetReceivedByTeamAndGroupManipulationQueryBinder(this)
  }

  /**
   * Has no id condition, so the count includes unconfirmed id-0 rows.
   */
  internal inner class CountActivatedByGadgetIdQuery(
    public val gadgetId: Long,
    public val sendTeamId: Long,
    mapper: (SqlCursor) -> Long,
  ) : GadgetsQuery<Long>("GadgetInteractionDB", -349_224_839, "countActivatedByGadgetId", mapper) {
    override val sql: String
      get() = """
          |SELECT COUNT(*) FROM GadgetInteractionDB
          |WHERE gadgetId = ?
          |AND sendTeamId = ?
          """.trimMargin()

    override val binder: (SqlPreparedStatement) -> Unit
      get() = CountActivatedByGadgetIdQueryBinder(this)
  }

  internal inner class GetActivatedByInteractionQuery(
    public val gadgetId: Long,
    public val sendTeamId: Long,
    public val sendTimestamp: String,
    public val targetTeamId: Long,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", 1_219_180_950,
      "getActivatedByInteraction", mapper) {
    override val sql: String
      get() = """
          |SELECT * FROM GadgetInteractionDB
          |WHERE gadgetId = ?
          |AND sendTeamId = ?
          |AND sendTimestamp = ?
          |AND targetTeamId = ?
          """.trimMargin()

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetActivatedByInteractionQueryBinder(this)
  }

  internal inner class GetActivatedUnsentQuery(
    public val gadgetId: Long,
    public val sendTeamId: Long,
    public val sendTimestamp: String,
    public val targetTeamId: Long,
    mapper: (SqlCursor) -> GadgetInteractionDB,
  ) : GadgetsQuery<GadgetInteractionDB>("GadgetInteractionDB", 1_826_131_437, "getActivatedUnsent",
      mapper) {
    override val sql: String
      get() = """
          |SELECT * FROM GadgetInteractionDB
          |WHERE gadgetId = ?
          |AND sendTeamId = ?
          |AND sendTimestamp = ?
          |AND targetTeamId = ?
          |AND id = 0
          """.trimMargin()

    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetActivatedUnsentQueryBinder(this)
  }
}

/**
 * Fills the seven placeholders of the addGadget insert from one GadgetDB.
 */
private class AddGadgetBinder(
  private val gadget: GadgetDB,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.apply {
      // Positions 0 to 6 must follow the insert's column order. name, description, icon and value_
      // are all strings, so a swap among them is silently accepted.
      statement.bindLong(0, gadget.id)
      statement.bindLong(1, gadget.gadgetTypeId)
      statement.bindString(2, gadget.name)
      statement.bindString(3, gadget.description)
      statement.bindString(4, gadget.icon)
      statement.bindString(5, gadget.value_)
      statement.bindLong(6, gadget.quantity)
    }
  }
}

/**
 * An object, since the table it emits never depends on the call.
 */
private object AddGadgetEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetDB re-run after a gadget is inserted.
    emit("GadgetDB")
  }
}

/**
 * Fills the seven placeholders of the interaction insert from one GadgetInteractionDB; the id is
 * bound as given, 0 included.
 */
private class AddGadgetInteractionBinder(
  private val interaction: GadgetInteractionDB,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.apply {
      // Seven values at positions 0 to 6, in insert column order. Ids share type Long and
      // timestamps and content share type String, so a mismatch still binds.
      statement.bindLong(0, interaction.id)
      statement.bindLong(1, interaction.gadgetId)
      statement.bindLong(2, interaction.sendTeamId)
      statement.bindString(3, interaction.sendTimestamp)
      statement.bindLong(4, interaction.targetTeamId)
      statement.bindString(5, interaction.targetTimestamp)
      statement.bindString(6, interaction.content)
    }
  }
}

private object AddGadgetInteractionEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetInteractionDB re-run after an interaction is inserted.
    emit("GadgetInteractionDB")
  }
}

/**
 * Binds the new id first, for SET, then the four WHERE values; the id = 0 in the WHERE is written
 * into the SQL and takes no position.
 */
private class ActivatedBinder(
  private val id: Long,
  private val gadgetId: Long,
  private val sendTeamId: Long,
  private val sendTimestamp: String,
  private val targetTeamId: Long,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Five values at positions 0 to 4. The order must match the statement's columns, and the three
    // ids after id share type Long, so a swap gives no error.
    statement.bindLong(0, id)
    statement.bindLong(1, gadgetId)
    statement.bindLong(2, sendTeamId)
    statement.bindString(3, sendTimestamp)
    statement.bindLong(4, targetTeamId)
  }
}

private object ActivatedEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // After this statement, listeners on GadgetInteractionDB are told to re-run their queries.
    emit("GadgetInteractionDB")
  }
}

private object ClearGadgetsEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetDB re-run after the gadgets are cleared.
    emit("GadgetDB")
  }
}

private object ClearGadgetInteractionsEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetInteractionDB re-run after the interactions are cleared.
    emit("GadgetInteractionDB")
  }
}

/**
 * Reads the query's field when the statement runs; the single-value binders below work the same
 * way.
 */
private class GetGadgetQueryBinder(
  private val `query`: GadgetsQueries.GetGadgetQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The gadget id goes to the single placeholder at position 0.
    statement.bindLong(0, query.id)
  }
}

private class GetGadgetsByTypeQueryBinder(
  private val `query`: GadgetsQueries.GetGadgetsByTypeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the type id to the single placeholder at position 0.
    statement.bindLong(0, query.gadgetTypeId)
  }
}

private class GetGadgetIdsByTypeQueryBinder(
  private val `query`: GadgetsQueries.GetGadgetIdsByTypeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the type id to the single placeholder at position 0.
    statement.bindLong(0, query.gadgetTypeId)
  }
}

private class GetInteractionQueryBinder(
  private val `query`: GadgetsQueries.GetInteractionQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The interaction id goes to the single placeholder at position 0.
    statement.bindLong(0, query.id)
  }
}

private class GetByContentQueryBinder(
  private val `query`: GadgetsQueries.GetByContentQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Matches on the whole content string, bound at position 0.
    statement.bindString(0, query.content)
  }
}

private class GetInteractionByContentQueryBinder(
  private val `query`: GadgetsQueries.GetInteractionByContentQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the content string to the single placeholder at position 0.
    statement.bindString(0, query.content)
  }
}

private class GetActivatedByTeamQueryBinder(
  private val `query`: GadgetsQueries.GetActivatedByTeamQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The only placeholder is the sending team id, at position 0.
    statement.bindLong(0, query.sendTeamId)
  }
}

private class GetUnsentActivatedByTeamQueryBinder(
  private val `query`: GadgetsQueries.GetUnsentActivatedByTeamQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the sending team id to the single placeholder at position 0.
    statement.bindLong(0, query.sendTeamId)
  }
}

private class GetReceivedByTeamQueryBinder(
  private val `query`: GadgetsQueries.GetReceivedByTeamQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Binds the target team id to the single placeholder at position 0.
    statement.bindLong(0, query.targetTeamId)
  }
}

private class GetReceivedByTeamAndGadgetQueryBinder(
  private val `query`: GadgetsQueries.GetReceivedByTeamAndGadgetQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // May be null. bindLong then binds SQL NULL instead of a team id.
    val targetTeamId: Long? = query.targetTeamId
    statement.bindLong(0, targetTeamId)
    // Fills the list placeholders after the team id. For gadgetId [7, 9], 7 goes to position 1 and
    // 9 to position 2. An empty list binds nothing past position 0.
    query.gadgetId.forEachIndexed { index, value ->
      statement.bindLong(index + 1, value.toLong())
    }
  }
}

private class GetReceivedByTeamAndGroupManipulationQueryBinder(
  private val `query`: GadgetsQueries.GetReceivedByTeamAndGroupManipulationQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // The only placeholder is the target team id, at position 0.
    statement.bindLong(0, query.targetTeamId)
  }
}

private class CountActivatedByGadgetIdQueryBinder(
  private val `query`: GadgetsQueries.CountActivatedByGadgetIdQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, query.gadgetId)
    // Binds by zero-based position, so gadgetId must stay first and sendTeamId second to match the
    // statement's placeholders.
    statement.bindLong(1, query.sendTeamId)
  }
}

private class GetActivatedByInteractionQueryBinder(
  private val `query`: GadgetsQueries.GetActivatedByInteractionQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, query.gadgetId)
    statement.bindLong(1, query.sendTeamId)
    // Positions 0 to 3 must follow placeholder order. A reordering mixes up the two team ids with
    // no error, since both are Long.
    statement.bindString(2, query.sendTimestamp)
    statement.bindLong(3, query.targetTeamId)
  }
}

/**
 * Because id = 0 is written into the SQL, four positions cover the five conditions.
 */
private class GetActivatedUnsentQueryBinder(
  private val `query`: GadgetsQueries.GetActivatedUnsentQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement) {
    // Same four values as the interaction lookup, in the same order. Any change to the SQL must
    // keep these indexes in step.
    statement.bindLong(0, query.gadgetId)
    statement.bindLong(1, query.sendTeamId)
    statement.bindString(2, query.sendTimestamp)
    statement.bindLong(3, query.targetTeamId)
  }
}
