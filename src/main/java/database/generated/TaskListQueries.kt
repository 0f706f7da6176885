/*
 * Reads and writes the task, group and action tables and turns each result row into a TaskEntity,
 * GroupDB or ActionDB. Every public read method builds a Query: statements without arguments go to
 * the library's Query factory, while each statement with one argument gets an inner TaskListQuery
 * subclass that stores the argument and binds it into the single placeholder when the driver runs
 * the SQL. Each row passes through two stages, a cursor reader that pulls the columns by position
 * and decodes the integer columns through the adapters held by TaskListQueries, then a factory
 * that calls the entity constructor. The insert and clear methods write through the driver and
 * then name the tables they changed, so Query objects listening on those tables run again. The
 * task readers, the task factories and insertTask's binder all rely on the same 52-column order,
 * so a column added or moved has to change in every one of them.
 */
package database.generated

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

/**
 * Task lists are ordered by number, then subNumber. A task is played once it is in game (solved
 * or failed); the playable lists hold the tasks not yet in game.
 */
public class TaskListQueries(
  driver: SqlDriver,
  internal val TaskEntityAdapter: TaskEntity.Adapter,
  internal val ActionDBAdapter: ActionDB.Adapter,
) : TransacterImpl(driver) {
  /**
   * COUNT(*) returns one row even on an empty table, so column 0 is never NULL here and the !!
   * cannot fail; an empty table simply counts 0. The Query listens on TaskEntity, so an observer
   * of this count reruns after insertTask or clearAll report that table.
   */
  public fun getAllTaskListCount(): Query<Long> = Query(-1_714_560_281, arrayOf("TaskEntity"),
      driver, "TaskList.sq", "getAllTaskListCount", "SELECT COUNT(*) FROM TaskEntity") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Compares the stored status with the literal 1, so the test runs on what statusAdapter.encode
   * wrote, not on the decoded Int a TaskEntity holds. Example: three tasks stored with status 1, 1
   * and 0 give a count of 2; after clearAll the observer reruns and gets 0.
   */
  public fun getActiveTaskListCount(): Query<Long> = Query(1_016_235_712, arrayOf("TaskEntity"),
      driver, "TaskList.sq", "getActiveTaskListCount", """
  |SELECT COUNT(*) FROM TaskEntity
  |WHERE status = 1
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Has no WHERE clause, so hidden and played tasks are included. Sorting is on number first, and
   * subNumber only breaks ties: tasks 4/0, 3/1 and 3/0 come back as 3/0, 3/1, 4/0. The reader is
   * shared with getAllTasksOfGroup; only the factory differs, here GetAllTasksMapper.
   */
  public fun getAllTasks(): Query<TaskEntity> = Query(-1_285_125_566, arrayOf("TaskEntity"),
      driver, "TaskList.sq", "getAllTasks", """
  |SELECT * FROM TaskEntity
  |ORDER BY number, subNumber
  """.trimMargin(), TaskListQueriesGetAllTasksOfGroup1(GetAllTasksMapper, this))

  /**
   * Needs a bound argument, so it goes through GetAllTasksOfGroupQuery instead of the Query
   * factory; the groupId is bound as it is, with no adapter. The reader takes its result type from
   * TaskListQueriesGetAllTasksOfGroup2, a FunctionN of TaskEntity, so no rows() cast is needed.
   */
  public fun getAllTasksOfGroup(groupId: Long): Query<TaskEntity> =
      GetAllTasksOfGroupQuery(groupId, TaskListQueriesGetAllTasksOfGroup1(
      TaskListQueriesGetAllTasksOfGroup2, this))

  /**
   * Keeps rows whose isHidden flag is stored as 0, the stored form of false. VisibleTaskListMapper
   * returns Any and rows() recasts it as a TaskEntity reader; that cast is not checked when made,
   * so a factory returning some other type would only fail where a caller reads the row as
   * TaskEntity.
   */
  public fun getVisibleTaskList(): Query<TaskEntity> = Query(-1_601_316_744, arrayOf("TaskEntity"),
      driver, "TaskList.sq", "getVisibleTaskList", """
  |SELECT * FROM TaskEntity
  |WHERE isHidden = 0
  |ORDER BY number, subNumber
  """.trimMargin(), VisibleTaskListMapper(VisibleTaskEntityCreator, this).rows())

  /**
   * The caller passes the check-in type as a TaskEntity holds it; the binder encodes it through
   * checkinTypeAdapter so it is compared with the stored form. CheckinTypeTaskMapper collects the
   * 52 values in a list and TaskEntityFactory converts the numeric ones through Number before
   * building the entity.
   */
  public fun getTaskListForCheckinType(checkinType: Int): Query<TaskEntity> =
      GetTaskListForCheckinTypeQuery(checkinType, CheckinTypeTaskMapper(TaskEntityFactory,
      this).rows())

  /**
   * Adds isInGame = 1 to the check-in type filter, so a task of the right type is left out until
   * its in-game flag is stored as true. PlayableTaskListForCheckinTypeMapper casts each value to
   * its exact boxed type, which holds because the reader hands over cursor Longs, Doubles and
   * Booleans and adapter-decoded Ints.
   */
  public fun getPlayableTaskListForCheckinType(checkinType: Int): Query<TaskEntity> =
      GetPlayableTaskListForCheckinTypeQuery(checkinType,
      PlayableTaskListForCheckinTypeCursorMapper(PlayableTaskListForCheckinTypeMapper, this).rows())

  /**
   * The check-in type is fixed in the SQL as the stored value 5, so only the password is bound,
   * and it is bound raw. SQLite compares text with = exactly by default, so a password that
   * differs in letter case or by a trailing space finds nothing and the list is empty.
   */
  public fun getTaskListForPasswordCheckIn(password: String): Query<TaskEntity> =
      GetTaskListForPasswordCheckInQuery(password, PasswordCheckInTaskMapper(
      TaskListForPasswordCheckInMapper, this).rows())

  /**
   * Combines the password filter with isInGame = 1. PlayableTaskListByPasswordRowMapper grows a
   * list of the 52 values and PlayableTaskEntityBuilder, whose require check throws
   * IllegalArgumentException on any other count, turns them into the entity.
   */
  public fun getPlayableTaskListByPassword(password: String): Query<TaskEntity> =
      GetPlayableTaskListByPasswordQuery(password, PlayableTaskListByPasswordRowMapper(
      PlayableTaskEntityBuilder, this).rows())

  /**
   * Matches tasks whose stored checkinType is 4 and whose arRemoteId equals the argument.
   * TaskListForArCheckInCursorMapper is declared as a reader of TaskEntity, so unlike most readers
   * here it needs no rows() cast.
   */
  public fun getTaskListForArCheckIn(arRemoteId: String): Query<TaskEntity> =
      GetTaskListForArCheckInQuery(arRemoteId, TaskListForArCheckInCursorMapper(
      TaskListForArCheckInEntityMapper, this))

  /**
   * Same filter as getTaskListForArCheckIn plus isInGame = 1. Its factory,
   * PlayableTaskListForArCheckinMapper, casts with as Long and as Int rather than converting
   * through Number, so every slot must already hold exactly that boxed type.
   */
  public fun getPlayableTaskListForArCheckin(arRemoteId: String): Query<TaskEntity> =
      GetPlayableTaskListForArCheckinQuery(arRemoteId, PlayableTaskListForArCheckinRowMapper(
      PlayableTaskListForArCheckinMapper, this).rows())

  /**
   * The QR code carries the task id of a QR check-in task.
   */
  public fun findTaskByQrCode(taskId: Long): Query<TaskEntity> = FindTaskByQrCodeQuery(taskId,
      TaskListQueriesFindTaskByQrCode1(TaskListQueriesFindTaskByQrCode2::invoke, this))

  /**
   * The floor id is encoded through floorIdAdapter before binding, as insertTask stores floorId,
   * so callers pass the decoded value. The row factory is TaskListQueriesFindTaskByQrCode2's
   * invoke passed as a function reference and shared with findTaskByQrCode; the reader calls it
   * with typed values, so no untyped array is built.
   */
  public fun findTasksByFloorId(floorId: Int): Query<TaskEntity> = FindTasksByFloorIdQuery(floorId,
      TaskListQueriesFindTasksByFloorId1(TaskListQueriesFindTaskByQrCode2::invoke, this))

  /**
   * Keeps only rows that are both flagged in game and stored with status 1; a task failing either
   * test is left out. Example: of tasks (in game, status 1), (in game, status 0) and (not in game,
   * status 1) only the first is returned. The reader copies each column into a named local before
   * calling the factory.
   */
  public fun getAllTasksForAutoCheckInUnfiltered(): Query<TaskEntity> = Query(1_393_361_493,
      arrayOf("TaskEntity"), driver, "TaskList.sq", "getAllTasksForAutoCheckInUnfiltered", """
  |SELECT * FROM TaskEntity
  |WHERE isInGame = 1
  |AND status = 1
  |ORDER BY number, subNumber
  """.trimMargin(), GetAllTasksForAutoCheckInUnfilteredCursorMapper(
      GetAllTasksForAutoCheckInUnfilteredMapper, this).rows())

  /**
   * Uses the same stored checkinType 4 as the AR check-in lookups but without an arRemoteId test
   * or in-game test, so every such task is listed. AllTasksWithARCheckinMapper converts through
   * Number, so any numeric box in a slot is accepted.
   */
  public fun getAllTasksWithARCheckin(): Query<TaskEntity> = Query(-606_939_574,
      arrayOf("TaskEntity"), driver, "TaskList.sq", "getAllTasksWithARCheckin", """
  |SELECT * FROM TaskEntity
  |WHERE checkinType = 4
  |ORDER BY number, subNumber
  """.trimMargin(), TaskListQueriesGetAllTasksWithARCheckin1(AllTasksWithARCheckinMapper, this))

  /**
   * Filters on the stored solutionType value 8, independent of the check-in type. The reader fills
   * a fixed array of 52 slots and AllTasksWithARSolutionMapper unpacks it the same way as the AR
   * check-in factory does.
   */
  public fun getAllTasksWithARSolution(): Query<TaskEntity> = Query(-571_316_003,
      arrayOf("TaskEntity"), driver, "TaskList.sq", "getAllTasksWithARSolution", """
  |SELECT * FROM TaskEntity
  |WHERE solutionType = 8
  |ORDER BY number, subNumber
  """.trimMargin(), AllTasksWithARSolutionCursorMapper(AllTasksWithARSolutionMapper, this))

  /**
   * Binds the task id raw and has no ORDER BY. GetTaskCursorMapper hands the 52 values to
   * GetTaskRowMapper, whose vararg entry converts numeric slots through Number before calling its
   * typed invoke.
   */
  public fun getTask(taskId: Long): Query<TaskEntity> = GetTaskQuery(taskId,
      GetTaskCursorMapper(GetTaskRowMapper, this).rows())

  /**
   * Returns every row sharing the main number, sorted by subNumber alone. Example: number 7 with
   * stored rows 7/2, 7/0 and 7/1 yields 7/0, 7/1, 7/2. The number is encoded through numberAdapter
   * before binding, so it matches what insertTask stored.
   */
  public fun getTaskByNr(number: Int): Query<TaskEntity> = GetTaskByNrQuery(number,
      GetTaskByNrCursorMapper(TaskByNrEntityMapper, this).rows())

  /**
   * Finds the tasks whose nextTask column equals the given id, that is, the tasks that lead to it;
   * the id is bound raw. Its reader uses checkNotNull, so a NULL column fails with
   * IllegalStateException instead of the NullPointerException the !!-based readers raise.
   */
  public fun getTaskWithNextTaskId(nextTask: Long): Query<TaskEntity> =
      GetTaskWithNextTaskIdQuery(nextTask, TaskWithNextTaskIdCursorMapper(TaskWithNextTaskIdMapper,
      this).rows())

  /**
   * The first value played tasks, in the order they were checked out.
   */
  public fun getFirstPlayedTask(value: Long): Query<TaskEntity> = GetFirstPlayedTaskQuery(value,
      FirstPlayedTaskMapper(FirstPlayedTaskFactory, this).rows())

  /**
   * Reads four columns by position and GroupFactory passes them positionally to GroupDB, so the
   * factory's parameter names do not decide which field a value fills. The Query listens on
   * GroupDB only, so inserting a task does not rerun it, while insertGroup and clearAll do.
   */
  public fun getAllGroups(): Query<GroupDB> = Query(-1_470_386_390, arrayOf("GroupDB"), driver,
      "TaskList.sq", "getAllGroups", "SELECT * FROM GroupDB", GroupCursorMapper(GroupFactory).rows())

  /**
   * Groups that name a fallback group (fallbackGroup 0 means none).
   */
  public fun getGroupsWithFallback(): Query<GroupDB> = Query(1_177_013_093, arrayOf("GroupDB"),
      driver, "TaskList.sq", "getGroupsWithFallback", """
  |SELECT * FROM GroupDB
  |WHERE fallbackGroup <> 0
  """.trimMargin(), GroupsWithFallbackCursorMapper(GroupsWithFallbackFactory).rows())

  /**
   * Uses the same reader and factory as getAllGroups; the groupId is bound raw through
   * GetGroupQueryExecuteBinder.
   */
  public fun getGroup(groupId: Long): Query<GroupDB> = GetGroupQuery(groupId,
      GroupCursorMapper(GroupFactory).rows())

  /**
   * Shares TaskTimerActionsCursorMapper and ActionDbMapper with getTaskTimerActions, only without
   * the trigger filter; trigger and points are decoded through the ActionDB adapters before the
   * factory sees them.
   */
  public fun getAllActions(): Query<ActionDB> = Query(-1_853_722_553, arrayOf("ActionDB"), driver,
      "TaskList.sq", "getAllActions", "SELECT * FROM ActionDB",
      TaskTimerActionsCursorMapper(ActionDbMapper, this).rows())

  /**
   * Actions triggered when the event time is reached (trigger 1).
   */
  public fun getEventTimerActions(): Query<ActionDB> = Query(1_440_969_862, arrayOf("ActionDB"),
      driver, "TaskList.sq", "getEventTimerActions", """
  |SELECT * FROM ActionDB
  |WHERE trigger = 1
  """.trimMargin(), EventTimerActionsCursorMapper(EventTimerActionsMapper, this))

  /**
   * Actions triggered a time after a task was solved (trigger 6).
   */
  public fun getTaskTimerActions(): Query<ActionDB> = Query(-1_259_962_452, arrayOf("ActionDB"),
      driver, "TaskList.sq", "getTaskTimerActions", """
  |SELECT * FROM ActionDB
  |WHERE trigger = 6
  """.trimMargin(), TaskTimerActionsCursorMapper(ActionDbMapper, this).rows())

  /**
   * taskId is UNIQUE, so a stored task with the same id is replaced.
   */
  public fun insertTask(TaskEntity: TaskEntity) {
    // The statement has 52 placeholders and the count passed must match it; InsertTaskBinder fills
    // indexes 0 to 51 in the order of the column list. INSERT OR REPLACE deletes a row that
    // conflicts on a unique key and writes the new one, so every column is overwritten, never
    // merged. The fixed identifier lets the driver reuse the prepared statement across calls.
    driver.execute(-1_057_640_826, """
        |INSERT OR REPLACE INTO TaskEntity (
        |taskId, questId, groupId, title, coinNr, coinWithPersonId, number, subNumber, nextTask,
        |points, latString, lonString, mapLat, mapLon, range, floorId, status, routingType,
        |isInGame, isHidden, tries, checkinType, password, arRemoteId, isCheckinDoneByInteraction,
        |answerTimeLimit, checkinTimestamp, checkoutTimestamp, description, afterAnswer,
        |descriptionImages, afterAnswerImages, descriptionSound, afterAnswerSound, task,
        |afterAnswerWrong, taskImages, afterAnswerWrongImages, taskSound, afterAnswerWrongSound,
        |categories, taskScript, solutionType, arSolutionId, solutions, solutionsCorrect,
        |userInput, userInputJson, votingType, maxVotes, exactVotes, iBeacons
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 52, InsertTaskBinder(TaskEntity to this))
    // Comes after the write so listeners rerun against the new data. Outside a transaction the
    // TaskEntity listeners are told at once; inside one, SQLDelight records this identifier once
    // and notifies when the transaction ends, so inserting 100 tasks in one transaction triggers a
    // single TaskEntity notice instead of 100.
    notifyQueries(-1_057_640_826, InsertTaskEmitter)
  }

  /**
   * GroupDB has no adapter in this class, so all four values are bound as they are.
   */
  public fun insertGroup(GroupDB: GroupDB) {
    // The columns are named in the statement, so the binder's indexes follow this list rather than
    // the table's declaration order; a group that conflicts on a unique key is replaced whole.
    driver.execute(-1_224_416_372, """
        |INSERT OR REPLACE INTO GroupDB (groupId, groupName, fallbackGroup, isActive)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4, InsertGroupBinder(GroupDB))
    // Names only GroupDB, so task and action queries do not rerun after a group is stored.
    notifyQueries(-1_224_416_372, InsertGroupEmitter)
  }

  /**
   * trigger and points pass through the ActionDB adapters inside InsertActionBinder, which is why
   * the binder also receives this TaskListQueries.
   */
  public fun insertAction(ActionDB: ActionDB) {
    // Eight named columns, eight placeholders and the count 8; the binder's indexes 0 to 7 follow
    // this list in order.
    driver.execute(1_262_935_337, """
        |INSERT OR REPLACE INTO ActionDB (actionId, groupId, trigger, setsGroupActivityTo, time, points, taskId, solutions)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8, InsertActionBinder(ActionDB, this))
    // Names only ActionDB, so the action queries rerun while task and group queries do not.
    notifyQueries(1_262_935_337, InsertActionEmitter)
  }

  /**
   * Deletes the tasks, groups and actions.
   */
  public fun clearAll() {
    // Only this first delete carries an identifier, the same one passed to notifyQueries below, so
    // the driver may keep this statement prepared for later calls.
    driver.execute(-1_419_932_512, """DELETE FROM TaskEntity""", 0)
    // A null identifier tells the driver not to cache this statement; it is prepared afresh on
    // each call and still deletes every group.
    driver.execute(null, """DELETE FROM GroupDB""", 0)
    // Each delete is its own statement; when clearAll runs inside a caller's transaction the three
    // deletes commit together, otherwise each takes effect as soon as it runs.
    driver.execute(null, """DELETE FROM ActionDB""", 0)
    // One notification covers all three tables through ClearAllEmitter and is sent only after all
    // deletes have run, so listeners never rerun between them and see a half-cleared database.
    notifyQueries(-1_419_932_512, ClearAllEmitter)
  }

  // The row mappers above hand back their rows untyped.
  @Suppress("UNCHECKED_CAST")
  private fun <T> ((SqlCursor) -> Any?).rows(): (SqlCursor) -> T = this as (SqlCursor) -> T

  /**
   * One query object a statement: the table it listens on, its SQL and its binder.
   */
  internal abstract inner class TaskListQuery<out T : Any>(
    private val table: String,
    private val identifier: Int,
    private val label: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Must contain exactly one placeholder, because execute passes a parameter count of 1 for
     * every subclass.
     */
    protected abstract val sql: String

    /**
     * Each subclass builds a binder around itself, so the value bound is the argument stored in
     * this query object when it runs, not when the binder was first asked for.
     */
    protected abstract val binder: (SqlPreparedStatement) -> Unit

    /**
     * Registers the listener on the single table given to the constructor; a subclass whose SQL
     * read a second table would not be told about changes to it.
     */
    override fun addListener(listener: Query.Listener) {
      // The table name is the only key handed to the driver's key list, so only notices for that
      // table reach the listener.
      driver.addListener(table, listener = listener)
    }

    /**
     * The driver drops the listener only when it is the same object that was passed to
     * addListener.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener(table, listener = listener)
    }

    /**
     * Runs the statement with this class's fixed identifier, so the driver can keep one prepared
     * statement per query kind rather than per call; the binder fills the single parameter and the
     * mapper reads each row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier, sql, mapper, 1, binder)

    /**
     * Gives labels such as TaskList.sq:getTask, which identify the query when it appears in logs.
     */
    override fun toString(): String = "TaskList.sq:$label"
  }

  /**
   * Keeps groupId so the binder can read it every time the query runs, including reruns triggered
   * by listeners long after the query was created.
   */
  internal inner class GetAllTasksOfGroupQuery(
    public val groupId: Long,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", 1_807_221_532, "getAllTasksOfGroup", mapper) {
    /**
     * Compares the raw groupId and sorts by number, then subNumber, as getAllTasks does.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE groupId = ?
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * groupId needs no adapter, so this binder gets only the query, unlike the binders that encode
     * through the outer TaskListQueries.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetAllTasksOfGroupQueryExecuteBinder(this)
  }

  /**
   * Holds the decoded check-in type the caller passed; encoding happens only in the binder, so the
   * field keeps the caller's value.
   */
  internal inner class GetTaskListForCheckinTypeQuery(
    public val checkinType: Int,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -1_361_745_078, "getTaskListForCheckinType", mapper) {
    /**
     * Compares the bound, encoded value with the stored checkinType column, the same stored form
     * that the literal type numbers in other statements refer to.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE checkinType = ?
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * this@TaskListQueries passes the outer instance, whose checkinTypeAdapter the binder needs; a
     * plain this would be the query object itself.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetTaskListForCheckinTypeQueryExecuteBinder(this@TaskListQueries, this)
  }

  /**
   * Takes the same argument as GetTaskListForCheckinTypeQuery but has its own identifier because
   * its SQL differs; two different statements must not share an identifier, or the driver's
   * statement cache could reuse the wrong prepared statement.
   */
  internal inner class GetPlayableTaskListForCheckinTypeQuery(
    public val checkinType: Int,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -2_029_511_823, "getPlayableTaskListForCheckinType", mapper) {
    /**
     * isInGame = 1 keeps only rows whose in-game flag is stored as true; the type filter still
     * applies first.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE checkinType = ?
          |AND isInGame = 1
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * Encodes through the same checkinTypeAdapter as the non-playable variant, so both statements
     * compare the same stored form.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetPlayableTaskListForCheckinTypeQueryExecuteBinder(this@TaskListQueries, this)
  }

  /**
   * The password is kept and bound exactly as given, with no trimming or case folding.
   */
  internal inner class GetTaskListForPasswordCheckInQuery(
    public val password: String,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", 1_283_904_775, "getTaskListForPasswordCheckIn", mapper) {
    /**
     * Fixes the check-in type to the stored value 5, so a task whose password matches but whose
     * check-in type differs is not returned.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE checkinType = 5
          |AND password = ?
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * No adapter is involved, so this binder only needs the query.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetTaskListForPasswordCheckInQueryExecuteBinder(this)
  }

  /**
   * Same argument as the password check-in query; a separate class because its SQL adds the
   * in-game test and so needs its own identifier.
   */
  internal inner class GetPlayableTaskListByPasswordQuery(
    public val password: String,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -470_226_389, "getPlayableTaskListByPassword", mapper) {
    /**
     * All three conditions must hold: stored type 5, matching password and in-game flag set.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE checkinType = 5
          |AND password = ?
          |AND isInGame = 1
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * Binds the password as a string at index 0, raw.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetPlayableTaskListByPasswordQueryExecuteBinder(this)
  }

  /**
   * Holds the AR remote id text that becomes the only bound value.
   */
  internal inner class GetTaskListForArCheckInQuery(
    public val arRemoteId: String,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -1_102_348_117, "getTaskListForArCheckIn", mapper) {
    /**
     * The stored check-in type 4 is fixed in the SQL and arRemoteId must match exactly.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE checkinType = 4
          |AND arRemoteId = ?
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * Binds arRemoteId as given, with no adapter.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetTaskListForArCheckInQueryExecuteBinder(this)
  }

  /**
   * Same argument as GetTaskListForArCheckInQuery, separate identifier and SQL for the extra
   * in-game test.
   */
  internal inner class GetPlayableTaskListForArCheckinQuery(
    public val arRemoteId: String,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", 1_739_662_118, "getPlayableTaskListForArCheckin", mapper) {
    /**
     * All three conditions must hold: stored type 4, matching arRemoteId and in-game flag set;
     * results keep the number, subNumber order.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE checkinType = 4
          |AND arRemoteId = ?
          |AND isInGame = 1
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * Binds arRemoteId raw at index 0.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetPlayableTaskListForArCheckinQueryExecuteBinder(this)
  }

  /**
   * Holds the task id the caller read from the scanned code; it is compared with taskId directly.
   */
  internal inner class FindTaskByQrCodeQuery(
    public val taskId: Long,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -1_996_325_260, "findTaskByQrCode", mapper) {
    /**
     * Both the id and the stored check-in type 2 must match, so a task with this id but another
     * check-in type gives an empty result. With no ORDER BY, several matches would come back in
     * whatever order SQLite returns them.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE checkinType = 2
          |AND taskId = ?
          """.trimMargin()

    /**
     * taskId is bound raw, with no adapter.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = FindTaskByQrCodeQueryExecuteBinder(this)
  }

  /**
   * Holds the decoded floor id; the binder encodes it before it reaches the statement.
   */
  internal inner class FindTasksByFloorIdQuery(
    public val floorId: Int,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -1_247_107_338, "findTasksByFloorId", mapper) {
    /**
     * Sorted by number, then subNumber, so tasks on one floor keep the list order used elsewhere.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE floorId = ?
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * Needs the outer instance for floorIdAdapter, hence the two constructor arguments.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = FindTasksByFloorIdQueryExecuteBinder(this@TaskListQueries, this)
  }

  /**
   * Query object behind getTask; the id is kept unencoded.
   */
  internal inner class GetTaskQuery(
    public val taskId: Long,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -1_466_468_226, "getTask", mapper) {
    /**
     * No ORDER BY, so the result is just the rows carrying this taskId.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE taskId = ?
          """.trimMargin()

    /**
     * Binds the raw task id at index 0.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetTaskQueryExecuteBinder(this)
  }

  /**
   * Holds the decoded task number; the binder encodes it.
   */
  internal inner class GetTaskByNrQuery(
    public val number: Int,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", 1_148_880_811, "getTaskByNr", mapper) {
    /**
     * Orders by subNumber only, since every returned row shares the same number.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE number = ?
          |ORDER BY subNumber
          """.trimMargin()

    /**
     * Encodes through numberAdapter of the outer instance, the same adapter insertTask uses for
     * that column.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetTaskByNrQueryExecuteBinder(this@TaskListQueries, this)
  }

  /**
   * Holds the id looked for in the nextTask column, not the id of the returned task.
   */
  internal inner class GetTaskWithNextTaskIdQuery(
    public val nextTask: Long,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -299_437_001, "getTaskWithNextTaskId", mapper) {
    /**
     * Several tasks may name the same nextTask; they come back in number, then subNumber order.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE nextTask = ?
          |ORDER BY number, subNumber
          """.trimMargin()

    /**
     * Binds nextTask raw at index 0.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetTaskWithNextTaskIdQueryExecuteBinder(this)
  }

  /**
   * value is the row limit for LIMIT, not an id.
   */
  internal inner class GetFirstPlayedTaskQuery(
    public val value: Long,
    mapper: (SqlCursor) -> TaskEntity,
  ) : TaskListQuery<TaskEntity>("TaskEntity", -2_067_640_617, "getFirstPlayedTask", mapper) {
    /**
     * Sorts played tasks by checkoutTimestamp, earliest first, and LIMIT caps the count. Example:
     * with value 3 and five played tasks checked out at 50, 10, 40, 20 and 30, the rows at 10, 20
     * and 30 come back. Value 0 returns no rows, and SQLite treats a negative limit as no limit.
     * Rows with equal timestamps have no fixed order between them.
     */
    override val sql: String
      get() = """
          |SELECT * FROM TaskEntity
          |WHERE isInGame = 1
          |ORDER BY checkoutTimestamp
          |LIMIT ?
          """.trimMargin()

    /**
     * Binds the limit with bindLong at index 0.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetFirstPlayedTaskQueryExecuteBinder(this)
  }

  /**
   * The one TaskListQuery subclass whose table is GroupDB, so task and action writes do not rerun
   * it.
   */
  internal inner class GetGroupQuery(
    public val groupId: Long,
    mapper: (SqlCursor) -> GroupDB,
  ) : TaskListQuery<GroupDB>("GroupDB", -1_226_330_911, "getGroup", mapper) {
    /**
     * Filters groups by the raw groupId.
     */
    override val sql: String
      get() = """
          |SELECT * FROM GroupDB
          |WHERE groupId = ?
          """.trimMargin()

    /**
     * Binds the raw groupId at index 0.
     */
    override val binder: (SqlPreparedStatement) -> Unit
      get() = GetGroupQueryExecuteBinder(this)
  }
}

/**
 * Builds ActionDB with named arguments, so each value reaches its field by name; its Function8
 * type lets the action readers call it with eight typed values and no array.
 */
internal object ActionDbMapper : Function8<
    /* actionId */ Long,
    /* groupId */ Long,
    /* trigger */ Int,
    /* setsGroupActivityTo */ Boolean,
    /* time */ Long,
    /* points */ Int,
    /* taskId */ Long,
    /* solutions */ String,
    ActionDB> {
  /**
   * The parameter order follows the action columns as the readers deliver them: actionId, groupId,
   * trigger, setsGroupActivityTo, time, points, taskId, solutions, the same order insertAction
   * binds.
   */
  override operator fun invoke(
    actionId: Long,
    groupId: Long,
    trigger: Int,
    setsGroupActivityTo: Boolean,
    time: Long,
    points: Int,
    taskId: Long,
    solutions: String,
  ): ActionDB = ActionDB(
    actionId = actionId,
    groupId = groupId,
    trigger = trigger,
    setsGroupActivityTo = setsGroupActivityTo,
    time = time,
    points = points,
    taskId = taskId,
    solutions = solutions
  )
}

/**
 * Maps the 52 columns returned by AllTasksWithARCheckin into a [TaskEntity].
 * Numeric columns are converted via the appropriate `Number.to*()` for their
 * host type.
 */
internal object AllTasksWithARCheckinMapper : FunctionN<TaskEntity> {
    /**
     * Reports 52, the number of values invoke(vararg) accepts.
     */
    override val arity: Int = 52

    /**
     * Entry point a cursor reader calls with an untyped array; it narrows each slot and forwards
     * to the typed invoke.
     */
    override fun invoke(vararg p1: Any?): TaskEntity {
      // Rejects a wrong count before any cast, so a reader and factory that disagree fail with
      // this message instead of an index error halfway through.
      if (p1.size != 52) throw IllegalArgumentException("Expected 52 arguments")
      // Each numeric slot is cast to Number and converted, so a Long, Int or Double box is
      // accepted alike, while a null slot fails at !! with NullPointerException. Example: slot 6
      // holding Int 12 gives 12 again, slot 12 holding 48.1 stays 48.1.
      return invoke(
        (p1[0] as Number?)!!.toLong(),
        (p1[1] as Number?)!!.toLong(),
        (p1[2] as Number?)!!.toLong(),
        (p1[3] as kotlin.String?)!!,
        (p1[4] as kotlin.String?)!!,
        (p1[5] as kotlin.String?)!!,
        (p1[6] as Number?)!!.toInt(),
        (p1[7] as Number?)!!.toInt(),
        (p1[8] as Number?)!!.toLong(),
        (p1[9] as Number?)!!.toInt(),
        (p1[10] as kotlin.String?)!!,
        (p1[11] as kotlin.String?)!!,
        (p1[12] as Number?)!!.toDouble(),
        (p1[13] as Number?)!!.toDouble(),
        (p1[14] as Number?)!!.toInt(),
        (p1[15] as Number?)!!.toInt(),
        (p1[16] as Number?)!!.toInt(),
        (p1[17] as Number?)!!.toInt(),
        (p1[18] as kotlin.Boolean?)!!,
        (p1[19] as kotlin.Boolean?)!!,
        (p1[20] as Number?)!!.toInt(),
        (p1[21] as Number?)!!.toInt(),
        (p1[22] as kotlin.String?)!!,
        (p1[23] as kotlin.String?)!!,
        (p1[24] as kotlin.Boolean?)!!,
        (p1[25] as Number?)!!.toInt(),
        (p1[26] as Number?)!!.toLong(),
        (p1[27] as Number?)!!.toLong(),
        (p1[28] as kotlin.String?)!!,
        (p1[29] as kotlin.String?)!!,
        (p1[30] as kotlin.String?)!!,
        (p1[31] as kotlin.String?)!!,
        (p1[32] as kotlin.String?)!!,
        (p1[33] as kotlin.String?)!!,
        (p1[34] as kotlin.String?)!!,
        (p1[35] as kotlin.String?)!!,
        (p1[36] as kotlin.String?)!!,
        (p1[37] as kotlin.String?)!!,
        (p1[38] as kotlin.String?)!!,
        (p1[39] as kotlin.String?)!!,
        (p1[40] as kotlin.String?)!!,
        (p1[41] as kotlin.String?)!!,
        (p1[42] as Number?)!!.toInt(),
        (p1[43] as kotlin.String?)!!,
        (p1[44] as kotlin.String?)!!,
        (p1[45] as kotlin.String?)!!,
        (p1[46] as kotlin.String?)!!,
        (p1[47] as kotlin.String?)!!,
        (p1[48] as Number?)!!.toInt(),
        (p1[49] as Number?)!!.toInt(),
        (p1[50] as kotlin.Boolean?)!!,
        (p1[51] as kotlin.String?)!!
      )
    }

    /**
     * Passes the 52 values to TaskEntity by position; the local parameter names do not decide the
     * field, so the nineteenth value fills the nineteenth constructor parameter whatever it is
     * called here.
     */
    public fun invoke(
        id: kotlin.Long,
        group_id: kotlin.Long,
        owner_id: kotlin.Long,
        title: kotlin.String,
        coinNr: kotlin.String,
        coinWithPersonId: kotlin.String,
        number: kotlin.Int,
        subNumber: kotlin.Int,
        lastUpdated: kotlin.Long,
        points: kotlin.Int,
        latString: kotlin.String,
        lonString: kotlin.String,
        latitude: kotlin.Double,
        longitude: kotlin.Double,
        range: kotlin.Int,
        floor_id: kotlin.Int,
        status: kotlin.Int,
        routingType: kotlin.Int,
        isVisible: kotlin.Boolean,
        isLocked: kotlin.Boolean,
        tries: kotlin.Int,
        checkinType: kotlin.Int,
        password: kotlin.String,
        arRemoteId: kotlin.String,
        isRandom: kotlin.Boolean,
        answerTimeLimit: kotlin.Int,
        start: kotlin.Long,
        end: kotlin.Long,
        description: kotlin.String,
        afterAnswer: kotlin.String,
        descriptionImages: kotlin.String,
        afterAnswerImages: kotlin.String,
        descriptionSound: kotlin.String,
        afterAnswerSound: kotlin.String,
        task: kotlin.String,
        afterAnswerWrong: kotlin.String,
        taskImages: kotlin.String,
        afterAnswerWrongImages: kotlin.String,
        taskSound: kotlin.String,
        afterAnswerWrongSound: kotlin.String,
        categories: kotlin.String,
        taskScript: kotlin.String,
        solutionType: kotlin.Int,
        arSolutionId: kotlin.String,
        solutions: kotlin.String,
        solutionsCorrect: kotlin.String,
        userInput: kotlin.String,
        userInputJson: kotlin.String,
        votingType: kotlin.Int,
        maxVotes: kotlin.Int,
        isAllowed: kotlin.Boolean,
        iBeacons: kotlin.String,
    ):
        TaskEntity = TaskEntity(
      id,group_id,owner_id,title,coinNr,coinWithPersonId,number,subNumber,lastUpdated,points,latString,lonString,latitude,longitude,range,floor_id,status,routingType,isVisible,isLocked,tries,checkinType,password,arRemoteId,isRandom,answerTimeLimit,start,end,description,afterAnswer,descriptionImages,afterAnswerImages,descriptionSound,afterAnswerSound,task,afterAnswerWrong,taskImages,afterAnswerWrongImages,taskSound,afterAnswerWrongSound,categories,taskScript,solutionType,arSolutionId,solutions,solutionsCorrect,userInput,userInputJson,votingType,maxVotes,isAllowed,iBeacons
      )
}

/**
 * Reads the 52 columns returned by AllTasksWithARSolution, decoding the Int
 * columns through the TaskEntity adapters, and hands them to [mapper].
 */
internal class AllTasksWithARSolutionCursorMapper<T>(
  private val mapper: FunctionN<T>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, T> {
  /**
   * Reads one row per call; the positions used here must match the table's column order, the same
   * order insertTask's binder writes.
   */
  override fun invoke(cursor: SqlCursor): T {
    // Starts with 52 null slots; a slot left unassigned would reach the factory as null and fail
    // its !!.
    val p1 = kotlin.arrayOfNulls<Any?>(52)
    // getLong returns null for a SQL NULL, so !! throws NullPointerException on such a row before
    // the factory runs.
    p1[0] = cursor.getLong(0)!!
    p1[1] = cursor.getLong(1)!!
    p1[2] = cursor.getLong(2)!!
    p1[3] = cursor.getString(3)!!
    p1[4] = cursor.getString(4)!!
    p1[5] = cursor.getString(5)!!
    // Decoded through numberAdapter, the adapter insertTask used to encode, so the value
    // round-trips to what was stored.
    p1[6] = queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!)
    p1[7] = queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!)
    p1[8] = cursor.getLong(8)!!
    p1[9] = queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!)
    p1[10] = cursor.getString(10)!!
    p1[11] = cursor.getString(11)!!
    // Coordinates are read with getDouble and need no adapter.
    p1[12] = cursor.getDouble(12)!!
    p1[13] = cursor.getDouble(13)!!
    p1[14] = queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!)
    p1[15] = queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!)
    p1[16] = queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!)
    p1[17] = queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!)
    // getBoolean turns the stored integer flag back into true or false.
    p1[18] = cursor.getBoolean(18)!!
    p1[19] = cursor.getBoolean(19)!!
    p1[20] = queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!)
    // The check-in type is decoded, so the entity holds the same form a caller would pass to
    // getTaskListForCheckinType.
    p1[21] = queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    p1[22] = cursor.getString(22)!!
    p1[23] = cursor.getString(23)!!
    p1[24] = cursor.getBoolean(24)!!
    p1[25] = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    p1[26] = cursor.getLong(26)!!
    p1[27] = cursor.getLong(27)!!
    p1[28] = cursor.getString(28)!!
    p1[29] = cursor.getString(29)!!
    p1[30] = cursor.getString(30)!!
    p1[31] = cursor.getString(31)!!
    p1[32] = cursor.getString(32)!!
    p1[33] = cursor.getString(33)!!
    p1[34] = cursor.getString(34)!!
    p1[35] = cursor.getString(35)!!
    p1[36] = cursor.getString(36)!!
    p1[37] = cursor.getString(37)!!
    p1[38] = cursor.getString(38)!!
    p1[39] = cursor.getString(39)!!
    p1[40] = cursor.getString(40)!!
    p1[41] = cursor.getString(41)!!
    // solutionType is decoded here, while the SQL filtered on its stored form 8.
    p1[42] = queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    p1[43] = cursor.getString(43)!!
    p1[44] = cursor.getString(44)!!
    p1[45] = cursor.getString(45)!!
    p1[46] = cursor.getString(46)!!
    p1[47] = cursor.getString(47)!!
    p1[48] = queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!)
    p1[49] = queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!)
    p1[50] = cursor.getBoolean(50)!!
    p1[51] = cursor.getString(51)!!
    // The spread passes a copy of the array as the vararg to the factory.
    return mapper(*p1)
  }
}

/**
 * Maps the 52 columns returned by AllTasksWithARSolution into a [TaskEntity].
 * Numeric columns are converted via the appropriate `Number.to*()` for their
 * host type.
 */
internal object AllTasksWithARSolutionMapper : FunctionN<TaskEntity> {
    /**
     * Reports 52, matching the array the AR-solution reader fills.
     */
    override val arity: Int = 52

    /**
     * Same unpacking rules as AllTasksWithARCheckinMapper: Number conversion for numeric slots,
     * direct casts for text and flags.
     */
    override fun invoke(vararg p1: Any?): TaskEntity {
      // Throws IllegalArgumentException, the same exception type the require-based factories raise
      // for a wrong count.
      if (p1.size != 52) throw IllegalArgumentException("Expected 52 arguments")
      // A Boolean or String slot holding the wrong type throws ClassCastException here, before
      // TaskEntity is built.
      return invoke(
        (p1[0] as Number?)!!.toLong(),
        (p1[1] as Number?)!!.toLong(),
        (p1[2] as Number?)!!.toLong(),
        (p1[3] as kotlin.String?)!!,
        (p1[4] as kotlin.String?)!!,
        (p1[5] as kotlin.String?)!!,
        (p1[6] as Number?)!!.toInt(),
        (p1[7] as Number?)!!.toInt(),
        (p1[8] as Number?)!!.toLong(),
        (p1[9] as Number?)!!.toInt(),
        (p1[10] as kotlin.String?)!!,
        (p1[11] as kotlin.String?)!!,
        (p1[12] as Number?)!!.toDouble(),
        (p1[13] as Number?)!!.toDouble(),
        (p1[14] as Number?)!!.toInt(),
        (p1[15] as Number?)!!.toInt(),
        (p1[16] as Number?)!!.toInt(),
        (p1[17] as Number?)!!.toInt(),
        (p1[18] as kotlin.Boolean?)!!,
        (p1[19] as kotlin.Boolean?)!!,
        (p1[20] as Number?)!!.toInt(),
        (p1[21] as Number?)!!.toInt(),
        (p1[22] as kotlin.String?)!!,
        (p1[23] as kotlin.String?)!!,
        (p1[24] as kotlin.Boolean?)!!,
        (p1[25] as Number?)!!.toInt(),
        (p1[26] as Number?)!!.toLong(),
        (p1[27] as Number?)!!.toLong(),
        (p1[28] as kotlin.String?)!!,
        (p1[29] as kotlin.String?)!!,
        (p1[30] as kotlin.String?)!!,
        (p1[31] as kotlin.String?)!!,
        (p1[32] as kotlin.String?)!!,
        (p1[33] as kotlin.String?)!!,
        (p1[34] as kotlin.String?)!!,
        (p1[35] as kotlin.String?)!!,
        (p1[36] as kotlin.String?)!!,
        (p1[37] as kotlin.String?)!!,
        (p1[38] as kotlin.String?)!!,
        (p1[39] as kotlin.String?)!!,
        (p1[40] as kotlin.String?)!!,
        (p1[41] as kotlin.String?)!!,
        (p1[42] as Number?)!!.toInt(),
        (p1[43] as kotlin.String?)!!,
        (p1[44] as kotlin.String?)!!,
        (p1[45] as kotlin.String?)!!,
        (p1[46] as kotlin.String?)!!,
        (p1[47] as kotlin.String?)!!,
        (p1[48] as Number?)!!.toInt(),
        (p1[49] as Number?)!!.toInt(),
        (p1[50] as kotlin.Boolean?)!!,
        (p1[51] as kotlin.String?)!!
      )
    }

    /**
     * Builds the entity by position; the names here mirror the AR check-in factory and do not
     * steer any value.
     */
    public fun invoke(
        id: kotlin.Long,
        group_id: kotlin.Long,
        owner_id: kotlin.Long,
        title: kotlin.String,
        coinNr: kotlin.String,
        coinWithPersonId: kotlin.String,
        number: kotlin.Int,
        subNumber: kotlin.Int,
        lastUpdated: kotlin.Long,
        points: kotlin.Int,
        latString: kotlin.String,
        lonString: kotlin.String,
        latitude: kotlin.Double,
        longitude: kotlin.Double,
        range: kotlin.Int,
        floor_id: kotlin.Int,
        status: kotlin.Int,
        routingType: kotlin.Int,
        isVisible: kotlin.Boolean,
        isLocked: kotlin.Boolean,
        tries: kotlin.Int,
        checkinType: kotlin.Int,
        password: kotlin.String,
        arRemoteId: kotlin.String,
        isRandom: kotlin.Boolean,
        answerTimeLimit: kotlin.Int,
        start: kotlin.Long,
        end: kotlin.Long,
        description: kotlin.String,
        afterAnswer: kotlin.String,
        descriptionImages: kotlin.String,
        afterAnswerImages: kotlin.String,
        descriptionSound: kotlin.String,
        afterAnswerSound: kotlin.String,
        task: kotlin.String,
        afterAnswerWrong: kotlin.String,
        taskImages: kotlin.String,
        afterAnswerWrongImages: kotlin.String,
        taskSound: kotlin.String,
        afterAnswerWrongSound: kotlin.String,
        categories: kotlin.String,
        taskScript: kotlin.String,
        solutionType: kotlin.Int,
        arSolutionId: kotlin.String,
        solutions: kotlin.String,
        solutionsCorrect: kotlin.String,
        userInput: kotlin.String,
        userInputJson: kotlin.String,
        votingType: kotlin.Int,
        maxVotes: kotlin.Int,
        isAllowed: kotlin.Boolean,
        iBeacons: kotlin.String,
    ):
        TaskEntity = TaskEntity(
      id,group_id,owner_id,title,coinNr,coinWithPersonId,number,subNumber,lastUpdated,points,latString,lonString,latitude,longitude,range,floor_id,status,routingType,isVisible,isLocked,tries,checkinType,password,arRemoteId,isRandom,answerTimeLimit,start,end,description,afterAnswer,descriptionImages,afterAnswerImages,descriptionSound,afterAnswerSound,task,afterAnswerWrong,taskImages,afterAnswerWrongImages,taskSound,afterAnswerWrongSound,categories,taskScript,solutionType,arSolutionId,solutions,solutionsCorrect,userInput,userInputJson,votingType,maxVotes,isAllowed,iBeacons
      )
}

/** Reads the 52 task columns of a check-in type row and passes them to [mapper]. */
internal class CheckinTypeTaskMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Lambda<Any>(1), Function1<SqlCursor, Any> {
  /**
   * Collects values into an ArrayList instead of a fixed array, so the order of the add calls
   * alone decides each value's position.
   */
  public override fun invoke(cursor: SqlCursor): Any {
    // 52 is only the initial capacity; the list starts empty and reaches 52 entries through the
    // adds below.
    val values = ArrayList<Any?>(52)
    values.add(cursor.getLong(0)!!)
    values.add(cursor.getLong(1)!!)
    values.add(cursor.getLong(2)!!)
    values.add(cursor.getString(3)!!)
    values.add(cursor.getString(4)!!)
    values.add(cursor.getString(5)!!)
    // number is decoded through the adapter before being added, so the factory receives the Int
    // form.
    values.add(queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!))
    values.add(queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!))
    values.add(cursor.getLong(8)!!)
    values.add(queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!))
    values.add(cursor.getString(10)!!)
    values.add(cursor.getString(11)!!)
    values.add(cursor.getDouble(12)!!)
    values.add(cursor.getDouble(13)!!)
    values.add(queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!))
    values.add(queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!))
    values.add(queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!))
    values.add(queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!))
    // The in-game flag, read as a Boolean; the factory casts it with as Boolean.
    values.add(cursor.getBoolean(18)!!)
    values.add(cursor.getBoolean(19)!!)
    values.add(queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!))
    values.add(queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!))
    values.add(cursor.getString(22)!!)
    values.add(cursor.getString(23)!!)
    values.add(cursor.getBoolean(24)!!)
    values.add(queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!))
    values.add(cursor.getLong(26)!!)
    values.add(cursor.getLong(27)!!)
    values.add(cursor.getString(28)!!)
    values.add(cursor.getString(29)!!)
    values.add(cursor.getString(30)!!)
    values.add(cursor.getString(31)!!)
    values.add(cursor.getString(32)!!)
    values.add(cursor.getString(33)!!)
    values.add(cursor.getString(34)!!)
    values.add(cursor.getString(35)!!)
    values.add(cursor.getString(36)!!)
    values.add(cursor.getString(37)!!)
    values.add(cursor.getString(38)!!)
    values.add(cursor.getString(39)!!)
    values.add(cursor.getString(40)!!)
    values.add(cursor.getString(41)!!)
    values.add(queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!))
    values.add(cursor.getString(43)!!)
    values.add(cursor.getString(44)!!)
    values.add(cursor.getString(45)!!)
    values.add(cursor.getString(46)!!)
    values.add(cursor.getString(47)!!)
    values.add(queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!))
    values.add(queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!))
    values.add(cursor.getBoolean(50)!!)
    values.add(cursor.getString(51)!!)
    // toTypedArray copies the list into an array that the spread passes on; TaskEntityFactory then
    // checks that exactly 52 values arrived.
    return mapper.invoke(*values.toTypedArray())
  }
}

/**
 * Hands notifyQueries the names of the three tables clearAll emptied.
 */
internal object ClearAllEmitter : ((String) -> Unit) -> Unit {
  /**
   * Receives the collector from notifyQueries; each emit call adds one table key to the set being
   * notified.
   */
  public override fun invoke(emit: (String) -> Unit): Unit {
    // TaskEntity, GroupDB and ActionDB are reported, once each per invoke.
    emit("TaskEntity")
    // Group queries such as getAllGroups rerun because of this key.
    emit("GroupDB")
    // Action queries such as getEventTimerActions rerun because of this key.
    emit("ActionDB")
  }
}

/**
 * Reads the 8 columns returned by EventTimerActions, decoding the Int columns
 * through the ActionDB adapters, and hands them to [mapper].
 */
internal class EventTimerActionsCursorMapper<T>(
  private val mapper: Function8<kotlin.Long, kotlin.Long, kotlin.Int, kotlin.Boolean, kotlin.Long, kotlin.Int, kotlin.Long, kotlin.String, T>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, T> {
  /**
   * Calls the factory with typed values and no array; columns 2 and 5 are decoded through the
   * ActionDB trigger and points adapters, the rest are read as stored.
   */
  override fun invoke(cursor: SqlCursor):
      T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    queries.ActionDBAdapter.triggerAdapter.decode(cursor.getLong(2)!!),
    cursor.getBoolean(3)!!,
    cursor.getLong(4)!!,
    queries.ActionDBAdapter.pointsAdapter.decode(cursor.getLong(5)!!),
    cursor.getLong(6)!!,
    cursor.getString(7)!!
  )
}

/**
 * Maps the 8 columns returned by EventTimerActions into a [ActionDB].
 */
internal object EventTimerActionsMapper : 
    Function8<kotlin.Long, kotlin.Long, kotlin.Int, kotlin.Boolean, kotlin.Long, kotlin.Int, kotlin.Long, kotlin.String, ActionDB> {
  /**
   * Passes the eight values to ActionDB by position, unlike ActionDbMapper, which uses names; the
   * order here must therefore follow ActionDB's constructor.
   */
  override fun invoke(
    id: kotlin.Long,
    group_id: kotlin.Long,
    trigger: kotlin.Int,
    isActive: kotlin.Boolean,
    triggerEventTime: kotlin.Long,
    points: kotlin.Int,
    eventDuration: kotlin.Long,
    solutions: kotlin.String,
  ): ActionDB = ActionDB(
      id,group_id,trigger,isActive,triggerEventTime,points,eventDuration,solutions
  )
}

/**
 * Binder behind findTaskByQrCode; it reads the id from the query at run time.
 */
internal class FindTaskByQrCodeQueryExecuteBinder(
  private val query: TaskListQueries.FindTaskByQrCodeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // SQLDelight numbers statement parameters from 0, so the single placeholder is index 0.
    statement.bindLong(0, query.taskId)
  }
}

/**
 * Binder behind findTasksByFloorId; it needs the outer instance for floorIdAdapter.
 */
internal class FindTasksByFloorIdQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.FindTasksByFloorIdQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // The floor id is encoded before binding, so it compares with the stored form insertTask
    // wrote.
    statement.bindLong(0, queries.TaskEntityAdapter.floorIdAdapter.encode(query.floorId))
  }
}

/**
 * A function type with 52 parameters, one per task column in reader order; Kotlin allows function
 * types of that size.
 */
private object FirstPlayedTaskFactory : (
    /* id */ Long,
    /* groupId */ Long,
    /* orderNr */ Long,
    /* title */ String,
    /* coinNr */ String,
    /* coinWithPersonId */ String,
    /* number */ Int,
    /* subNumber */ Int,
    /* timestamp */ Long,
    /* points */ Int,
    /* latString */ String,
    /* lonString */ String,
    /* latitude */ Double,
    /* longitude */ Double,
    /* range */ Int,
    /* floorId */ Int,
    /* status */ Int,
    /* routingType */ Int,
    /* hidden */ Boolean,
    /* completed */ Boolean,
    /* tries */ Int,
    /* checkinType */ Int,
    /* password */ String,
    /* arRemoteId */ String,
    /* answerTimeLimited */ Boolean,
    /* answerTimeLimit */ Int,
    /* createdAt */ Long,
    /* changedAt */ Long,
    /* description */ String,
    /* afterAnswer */ String,
    /* descriptionImages */ String,
    /* afterAnswerImages */ String,
    /* descriptionSound */ String,
    /* afterAnswerSound */ String,
    /* task */ String,
    /* afterAnswerWrong */ String,
    /* taskImages */ String,
    /* afterAnswerWrongImages */ String,
    /* taskSound */ String,
    /* afterAnswerWrongSound */ String,
    /* categories */ String,
    /* taskScript */ String,
    /* solutionType */ Int,
    /* arSolutionId */ String,
    /* solutions */ String,
    /* solutionsCorrect */ String,
    /* userInput */ String,
    /* userInputJson */ String,
    /* votingType */ Int,
    /* maxVotes */ Int,
    /* isDeleted */ Boolean,
    /* iBeacons */ String,
  ) -> TaskEntity {
  // Receives the values already decoded and typed by FirstPlayedTaskMapper, so no casts are
  // needed.
  public override fun invoke(
    id: Long,
    groupId: Long,
    orderNr: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    timestamp: Long,
    points: Int,
    latString: String,
    lonString: String,
    latitude: Double,
    longitude: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    hidden: Boolean,
    completed: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    answerTimeLimited: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    changedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isDeleted: Boolean,
    iBeacons: String,
  ): TaskEntity {
    // Passes the values to TaskEntity by position; trailing commas aside, the order is the column
    // order.
    return TaskEntity(
      id,
      groupId,
      orderNr,
      title,
      coinNr,
      coinWithPersonId,
      number,
      subNumber,
      timestamp,
      points,
      latString,
      lonString,
      latitude,
      longitude,
      range,
      floorId,
      status,
      routingType,
      hidden,
      completed,
      tries,
      checkinType,
      password,
      arRemoteId,
      answerTimeLimited,
      answerTimeLimit,
      createdAt,
      changedAt,
      description,
      afterAnswer,
      descriptionImages,
      afterAnswerImages,
      descriptionSound,
      afterAnswerSound,
      task,
      afterAnswerWrong,
      taskImages,
      afterAnswerWrongImages,
      taskSound,
      afterAnswerWrongSound,
      categories,
      taskScript,
      solutionType,
      arSolutionId,
      solutions,
      solutionsCorrect,
      userInput,
      userInputJson,
      votingType,
      maxVotes,
      isDeleted,
      iBeacons,
    )
  }
}

/**
 * FirstPlayedTaskMapper hands each decoded value to an Int parameter of its mapper, so the
 * adapters' decode yields Int, the type the strict as Int casts elsewhere depend on.
 */
private class FirstPlayedTaskMapper(
  private val mapper: (
    id: Long,
    groupId: Long,
    orderNr: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    timestamp: Long,
    points: Int,
    latString: String,
    lonString: String,
    latitude: Double,
    longitude: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    hidden: Boolean,
    completed: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    answerTimeLimited: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    changedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isDeleted: Boolean,
    iBeacons: String,
  ) -> Any,
  private val queries: TaskListQueries,
) : (SqlCursor) -> Any {
  /**
   * Calls the mapper with 52 typed arguments straight from the cursor; the result is Any and
   * getFirstPlayedTask narrows it with rows().
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
      queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!),
      cursor.getLong(8)!!,
      queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getDouble(12)!!,
      cursor.getDouble(13)!!,
      queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
      queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
      queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
      queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
      cursor.getBoolean(18)!!,
      cursor.getBoolean(19)!!,
      queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
      queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
      cursor.getString(22)!!,
      cursor.getString(23)!!,
      cursor.getBoolean(24)!!,
      queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getString(28)!!,
      cursor.getString(29)!!,
      cursor.getString(30)!!,
      cursor.getString(31)!!,
      cursor.getString(32)!!,
      cursor.getString(33)!!,
      cursor.getString(34)!!,
      cursor.getString(35)!!,
      cursor.getString(36)!!,
      cursor.getString(37)!!,
      cursor.getString(38)!!,
      cursor.getString(39)!!,
      cursor.getString(40)!!,
      cursor.getString(41)!!,
      queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
      cursor.getString(43)!!,
      cursor.getString(44)!!,
      cursor.getString(45)!!,
      cursor.getString(46)!!,
      cursor.getString(47)!!,
      queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
      queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!),
      cursor.getBoolean(50)!!,
      cursor.getString(51)!!,
    )
}

/**
 * Reads the 52 columns of a getAllTasksForAutoCheckInUnfiltered row, decoding the adapted
 * columns, and hands them to [mapper].
 */
internal class GetAllTasksForAutoCheckInUnfilteredCursorMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries
) : Lambda<Any>(1), Function1<SqlCursor, Any> {
  /**
   * Copies each column into a named local before the call, so the positions are read in one place
   * and the call below only passes them on.
   */
  override fun invoke(cursor: SqlCursor): Any {
    // A NULL here throws NullPointerException at !! before any later column is read.
    val id = cursor.getLong(0)!!
    val projectId = cursor.getLong(1)!!
    val groupId = cursor.getLong(2)!!
    val title = cursor.getString(3)!!
    val coinNr = cursor.getString(4)!!
    val coinWithPersonId = cursor.getString(5)!!
    // number is decoded through numberAdapter, so the local holds the Int form.
    val number = queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!)
    val subNumber = queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!)
    val sortOrder = cursor.getLong(8)!!
    val points = queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!)
    val latString = cursor.getString(10)!!
    val lonString = cursor.getString(11)!!
    val latitude = cursor.getDouble(12)!!
    val longitude = cursor.getDouble(13)!!
    val range = queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!)
    val floorId = queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!)
    val status = queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!)
    val routingType = queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!)
    // Position 18 is the flag insertTask writes from isInGame, whatever this local is named.
    val notifyDevice = cursor.getBoolean(18)!!
    val offline = cursor.getBoolean(19)!!
    val tries = queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!)
    val checkinType = queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    val password = cursor.getString(22)!!
    val arRemoteId = cursor.getString(23)!!
    val allowReverseNavigation = cursor.getBoolean(24)!!
    val answerTimeLimit = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    val createdAt = cursor.getLong(26)!!
    val updatedAt = cursor.getLong(27)!!
    val description = cursor.getString(28)!!
    val afterAnswer = cursor.getString(29)!!
    val descriptionImages = cursor.getString(30)!!
    val afterAnswerImages = cursor.getString(31)!!
    val descriptionSound = cursor.getString(32)!!
    val afterAnswerSound = cursor.getString(33)!!
    val task = cursor.getString(34)!!
    val afterAnswerWrong = cursor.getString(35)!!
    val taskImages = cursor.getString(36)!!
    val afterAnswerWrongImages = cursor.getString(37)!!
    val taskSound = cursor.getString(38)!!
    val afterAnswerWrongSound = cursor.getString(39)!!
    val categories = cursor.getString(40)!!
    val taskScript = cursor.getString(41)!!
    val solutionType = queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    val arSolutionId = cursor.getString(43)!!
    val solutions = cursor.getString(44)!!
    val solutionsCorrect = cursor.getString(45)!!
    val userInput = cursor.getString(46)!!
    val userInputJson = cursor.getString(47)!!
    val votingType = queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!)
    val maxVotes = queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!)
    // Position 50 is the flag insertTask writes from exactVotes.
    val includeInResult = cursor.getBoolean(50)!!
    val iBeacons = cursor.getString(51)!!
    // Passes the 52 locals through FunctionN's vararg invoke, so they travel as one array and the
    // factory checks the count.
    return mapper.invoke(
          id, projectId, groupId, title, coinNr, coinWithPersonId, number, subNumber, sortOrder, points,
              latString, lonString, latitude, longitude, range, floorId, status, routingType, notifyDevice, offline,
              tries, checkinType, password, arRemoteId, allowReverseNavigation, answerTimeLimit, createdAt, updatedAt,
              description, afterAnswer, descriptionImages, afterAnswerImages, descriptionSound, afterAnswerSound, task,
              afterAnswerWrong, taskImages, afterAnswerWrongImages, taskSound, afterAnswerWrongSound, categories,
              taskScript, solutionType, arSolutionId, solutions, solutionsCorrect, userInput, userInputJson, votingType,
              maxVotes, includeInResult, iBeacons
      )
  }
}

/**
 * Builds a [TaskEntity] from the 52 column values of a getAllTasksForAutoCheckInUnfiltered row.
 */
internal object GetAllTasksForAutoCheckInUnfilteredMapper : Lambda<TaskEntity>(52),
    FunctionN<TaskEntity> {
  /**
   * Typed builder reached from the vararg invoke below; it passes the values to TaskEntity by
   * position.
   */
  fun invoke(id: Long, projectId: Long, groupId: Long, title: String, coinNr: String,
      coinWithPersonId: String, number: Int, subNumber: Int, sortOrder: Long, points: Int,
      latString: String, lonString: String, latitude: Double, longitude: Double, range: Int,
      floorId: Int, status: Int, routingType: Int, notifyDevice: Boolean, offline: Boolean,
      tries: Int, checkinType: Int, password: String, arRemoteId: String,
      allowReverseNavigation: Boolean, answerTimeLimit: Int, createdAt: Long, updatedAt: Long,
      description: String, afterAnswer: String, descriptionImages: String,
      afterAnswerImages: String, descriptionSound: String, afterAnswerSound: String, task: String,
      afterAnswerWrong: String, taskImages: String, afterAnswerWrongImages: String,
      taskSound: String, afterAnswerWrongSound: String, categories: String, taskScript: String,
      solutionType: Int, arSolutionId: String, solutions: String, solutionsCorrect: String,
      userInput: String, userInputJson: String, votingType: Int, maxVotes: Int,
      includeInResult: Boolean, iBeacons: String): TaskEntity = TaskEntity(
        id,
        projectId,
        groupId,
        title,
        coinNr,
        coinWithPersonId,
        number,
        subNumber,
        sortOrder,
        points,
        latString,
        lonString,
        latitude,
        longitude,
        range,
        floorId,
        status,
        routingType,
        notifyDevice,
        offline,
        tries,
        checkinType,
        password,
        arRemoteId,
        allowReverseNavigation,
        answerTimeLimit,
        createdAt,
        updatedAt,
        description,
        afterAnswer,
        descriptionImages,
        afterAnswerImages,
        descriptionSound,
        afterAnswerSound,
        task,
        afterAnswerWrong,
        taskImages,
        afterAnswerWrongImages,
        taskSound,
        afterAnswerWrongSound,
        categories,
        taskScript,
        solutionType,
        arSolutionId,
        solutions,
        solutionsCorrect,
        userInput,
        userInputJson,
        votingType,
        maxVotes,
        includeInResult,
        iBeacons
      )

  /**
   * Entry point used by the auto check-in reader; it narrows the untyped slots.
   */
  override fun invoke(vararg args: Any?): TaskEntity {
    // A wrong count stops here with IllegalArgumentException.
    if (args.size != 52) {
      throw IllegalArgumentException("Expected 52 arguments")
    }
    // Uses as Number without a nullable cast, so a null slot fails at the cast rather than at a
    // !!; numeric slots are converted, so any numeric box is accepted.
    return invoke((args[0] as Number).toLong(), (args[1] as Number).toLong(),
        (args[2] as Number).toLong(), args[3] as String, args[4] as String, args[5] as String,
        (args[6] as Number).toInt(), (args[7] as Number).toInt(), (args[8] as Number).toLong(),
        (args[9] as Number).toInt(), args[10] as String, args[11] as String,
        (args[12] as Number).toDouble(), (args[13] as Number).toDouble(),
        (args[14] as Number).toInt(), (args[15] as Number).toInt(), (args[16] as Number).toInt(),
        (args[17] as Number).toInt(), args[18] as Boolean, args[19] as Boolean,
        (args[20] as Number).toInt(), (args[21] as Number).toInt(), args[22] as String,
        args[23] as String, args[24] as Boolean, (args[25] as Number).toInt(),
        (args[26] as Number).toLong(), (args[27] as Number).toLong(), args[28] as String,
        args[29] as String, args[30] as String, args[31] as String, args[32] as String,
        args[33] as String, args[34] as String, args[35] as String, args[36] as String,
        args[37] as String, args[38] as String, args[39] as String, args[40] as String,
        args[41] as String, (args[42] as Number).toInt(), args[43] as String, args[44] as String,
        args[45] as String, args[46] as String, args[47] as String, (args[48] as Number).toInt(),
        (args[49] as Number).toInt(), args[50] as Boolean, args[51] as String)
  }
}

/**
 * Builds a [TaskEntity] from the 52 column values of a getAllTasks row.
 */
internal object GetAllTasksMapper : Lambda<TaskEntity>(52), FunctionN<TaskEntity> {
  /**
   * Typed builder for getAllTasks rows, reached from the vararg invoke below.
   */
  fun invoke(id: Long, projectId: Long, groupId: Long, title: String, coinNr: String,
      coinWithPersonId: String, number: Int, subNumber: Int, sortOrder: Long, points: Int,
      latString: String, lonString: String, latitude: Double, longitude: Double, range: Int,
      floorId: Int, status: Int, routingType: Int, notifyDevice: Boolean, offline: Boolean,
      tries: Int, checkinType: Int, password: String, arRemoteId: String,
      allowReverseNavigation: Boolean, answerTimeLimit: Int, createdAt: Long, updatedAt: Long,
      description: String, afterAnswer: String, descriptionImages: String,
      afterAnswerImages: String, descriptionSound: String, afterAnswerSound: String, task: String,
      afterAnswerWrong: String, taskImages: String, afterAnswerWrongImages: String,
      taskSound: String, afterAnswerWrongSound: String, categories: String, taskScript: String,
      solutionType: Int, arSolutionId: String, solutions: String, solutionsCorrect: String,
      userInput: String, userInputJson: String, votingType: Int, maxVotes: Int,
      includeInResult: Boolean, iBeacons: String): TaskEntity = TaskEntity(
        id,
        projectId,
        groupId,
        title,
        coinNr,
        coinWithPersonId,
        number,
        subNumber,
        sortOrder,
        points,
        latString,
        lonString,
        latitude,
        longitude,
        range,
        floorId,
        status,
        routingType,
        notifyDevice,
        offline,
        tries,
        checkinType,
        password,
        arRemoteId,
        allowReverseNavigation,
        answerTimeLimit,
        createdAt,
        updatedAt,
        description,
        afterAnswer,
        descriptionImages,
        afterAnswerImages,
        descriptionSound,
        afterAnswerSound,
        task,
        afterAnswerWrong,
        taskImages,
        afterAnswerWrongImages,
        taskSound,
        afterAnswerWrongSound,
        categories,
        taskScript,
        solutionType,
        arSolutionId,
        solutions,
        solutionsCorrect,
        userInput,
        userInputJson,
        votingType,
        maxVotes,
        includeInResult,
        iBeacons
      )

  /**
   * Called by TaskListQueriesGetAllTasksOfGroup1 with the row array it filled.
   */
  override fun invoke(vararg args: Any?): TaskEntity {
    // Rejects any array that is not exactly 52 long.
    if (args.size != 52) {
      throw IllegalArgumentException("Expected 52 arguments")
    }
    // Text and flag slots are cast directly; numeric slots go through Number, e.g. slot 8 holding
    // a Long is passed on as that Long.
    return invoke((args[0] as Number).toLong(), (args[1] as Number).toLong(),
        (args[2] as Number).toLong(), args[3] as String, args[4] as String, args[5] as String,
        (args[6] as Number).toInt(), (args[7] as Number).toInt(), (args[8] as Number).toLong(),
        (args[9] as Number).toInt(), args[10] as String, args[11] as String,
        (args[12] as Number).toDouble(), (args[13] as Number).toDouble(),
        (args[14] as Number).toInt(), (args[15] as Number).toInt(), (args[16] as Number).toInt(),
        (args[17] as Number).toInt(), args[18] as Boolean, args[19] as Boolean,
        (args[20] as Number).toInt(), (args[21] as Number).toInt(), args[22] as String,
        args[23] as String, args[24] as Boolean, (args[25] as Number).toInt(),
        (args[26] as Number).toLong(), (args[27] as Number).toLong(), args[28] as String,
        args[29] as String, args[30] as String, args[31] as String, args[32] as String,
        args[33] as String, args[34] as String, args[35] as String, args[36] as String,
        args[37] as String, args[38] as String, args[39] as String, args[40] as String,
        args[41] as String, (args[42] as Number).toInt(), args[43] as String, args[44] as String,
        args[45] as String, args[46] as String, args[47] as String, (args[48] as Number).toInt(),
        (args[49] as Number).toInt(), args[50] as Boolean, args[51] as String)
  }
}

/**
 * Binder for getAllTasksOfGroup.
 */
internal class GetAllTasksOfGroupQueryExecuteBinder(
  private val query: TaskListQueries.GetAllTasksOfGroupQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the raw groupId at index 0.
    statement.bindLong(0, query.groupId)
  }
}

/**
 * Binder for getFirstPlayedTask.
 */
internal class GetFirstPlayedTaskQueryExecuteBinder(
  private val query: TaskListQueries.GetFirstPlayedTaskQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the LIMIT value as a Long at index 0.
    statement.bindLong(0, query.value)
  }
}

/**
 * Binder for getGroup.
 */
internal class GetGroupQueryExecuteBinder(
  private val query: TaskListQueries.GetGroupQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the raw groupId at index 0.
    statement.bindLong(0, query.groupId)
  }
}

/**
 * Binder for getPlayableTaskListByPassword.
 */
internal class GetPlayableTaskListByPasswordQueryExecuteBinder(
  private val query: TaskListQueries.GetPlayableTaskListByPasswordQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the password text unchanged at index 0.
    statement.bindString(0, query.password)
  }
}

/**
 * Binder for getPlayableTaskListForArCheckin.
 */
internal class GetPlayableTaskListForArCheckinQueryExecuteBinder(
  private val query: TaskListQueries.GetPlayableTaskListForArCheckinQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the AR remote id unchanged at index 0.
    statement.bindString(0, query.arRemoteId)
  }
}

/**
 * Binder for getPlayableTaskListForCheckinType; it needs the outer instance for the adapter.
 */
internal class GetPlayableTaskListForCheckinTypeQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.GetPlayableTaskListForCheckinTypeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Encodes the check-in type before binding, so it compares with the stored form.
    statement.bindLong(0, queries.TaskEntityAdapter.checkinTypeAdapter.encode(query.checkinType))
  }
}

/**
 * The backticks and the ClassName suppression only affect how the name is written; it is used as
 * an ordinary class by getTaskByNr.
 */
@Suppress("ClassName")
internal class `GetTaskByNrCursorMapper`(
  private val mapper: FunctionN<Any>,
  private val `queries`: TaskListQueries
) : Function1<SqlCursor, Any>, Lambda<Any>(1) {
  /**
   * Passes the 52 values to FunctionN's vararg invoke, so they arrive at TaskByNrEntityMapper as
   * one array.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
    queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!),
    cursor.getLong(8)!!,
    queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!),
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    cursor.getDouble(12)!!,
    cursor.getDouble(13)!!,
    queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
    queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
    queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
    queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
    cursor.getBoolean(18)!!,
    cursor.getBoolean(19)!!,
    queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
    queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
    cursor.getString(22)!!,
    cursor.getString(23)!!,
    cursor.getBoolean(24)!!,
    queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
    cursor.getLong(26)!!,
    cursor.getLong(27)!!,
    cursor.getString(28)!!,
    cursor.getString(29)!!,
    cursor.getString(30)!!,
    cursor.getString(31)!!,
    cursor.getString(32)!!,
    cursor.getString(33)!!,
    cursor.getString(34)!!,
    cursor.getString(35)!!,
    cursor.getString(36)!!,
    cursor.getString(37)!!,
    cursor.getString(38)!!,
    cursor.getString(39)!!,
    cursor.getString(40)!!,
    cursor.getString(41)!!,
    queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
    cursor.getString(43)!!,
    cursor.getString(44)!!,
    cursor.getString(45)!!,
    cursor.getString(46)!!,
    cursor.getString(47)!!,
    queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
    queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!),
    cursor.getBoolean(50)!!,
    cursor.getString(51)!!
  )
}

/**
 * Binder for getTaskByNr.
 */
internal class GetTaskByNrQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.GetTaskByNrQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Encodes the number through numberAdapter before binding, so it matches the stored form.
    statement.bindLong(0, queries.TaskEntityAdapter.numberAdapter.encode(query.number))
  }
}

/**
 * Reader for getTask; same column positions as the other task readers.
 */
@Suppress("ClassName")
internal class `GetTaskCursorMapper`(
  private val mapper: FunctionN<Any>,
  private val `queries`: TaskListQueries
) : Function1<SqlCursor, Any>, Lambda<Any>(1) {
  /**
   * Passes the values on as a vararg array; GetTaskRowMapper checks the count.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
    queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!),
    cursor.getLong(8)!!,
    queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!),
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    cursor.getDouble(12)!!,
    cursor.getDouble(13)!!,
    queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
    queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
    queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
    queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
    cursor.getBoolean(18)!!,
    cursor.getBoolean(19)!!,
    queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
    queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
    cursor.getString(22)!!,
    cursor.getString(23)!!,
    cursor.getBoolean(24)!!,
    queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
    cursor.getLong(26)!!,
    cursor.getLong(27)!!,
    cursor.getString(28)!!,
    cursor.getString(29)!!,
    cursor.getString(30)!!,
    cursor.getString(31)!!,
    cursor.getString(32)!!,
    cursor.getString(33)!!,
    cursor.getString(34)!!,
    cursor.getString(35)!!,
    cursor.getString(36)!!,
    cursor.getString(37)!!,
    cursor.getString(38)!!,
    cursor.getString(39)!!,
    cursor.getString(40)!!,
    cursor.getString(41)!!,
    queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
    cursor.getString(43)!!,
    cursor.getString(44)!!,
    cursor.getString(45)!!,
    cursor.getString(46)!!,
    cursor.getString(47)!!,
    queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
    queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!),
    cursor.getBoolean(50)!!,
    cursor.getString(51)!!
  )
}

/**
 * Binder for getTaskListForArCheckIn.
 */
internal class GetTaskListForArCheckInQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskListForArCheckInQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds arRemoteId unchanged at index 0.
    statement.bindString(0, query.arRemoteId)
  }
}

/**
 * Binder for getTaskListForCheckinType; it needs the outer instance for the adapter.
 */
internal class GetTaskListForCheckinTypeQueryExecuteBinder(
  private val queries: TaskListQueries,
  private val query: TaskListQueries.GetTaskListForCheckinTypeQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Encodes the check-in type, matching how insertTask stores it.
    statement.bindLong(0, queries.TaskEntityAdapter.checkinTypeAdapter.encode(query.checkinType))
  }
}

/**
 * Binder for getTaskListForPasswordCheckIn.
 */
internal class GetTaskListForPasswordCheckInQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskListForPasswordCheckInQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the password text unchanged at index 0.
    statement.bindString(0, query.password)
  }
}

/**
 * Binder for getTask.
 */
internal class GetTaskQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the raw task id at index 0.
    statement.bindLong(0, query.taskId)
  }
}

/**
 * Row factory for getTask; the backticks and suppression only affect how the name is written.
 */
@Suppress("ClassName")
internal object `GetTaskRowMapper` : FunctionN<TaskEntity>, Lambda<TaskEntity>(52) {
  // Unpacks the 52 decoded column values of a task row.
  override fun invoke(vararg args: Any?): TaskEntity {
    // A wrong count stops here with IllegalArgumentException before any cast.
    if (args.size != 52) {
      throw IllegalArgumentException("Expected 52 arguments")
    }
    // Numeric slots are converted through Number, text and flags cast directly, then the typed
    // invoke builds the entity.
    return invoke(
      (args[0] as Number).toLong(),
      (args[1] as Number).toLong(),
      (args[2] as Number).toLong(),
      args[3] as String,
      args[4] as String,
      args[5] as String,
      (args[6] as Number).toInt(),
      (args[7] as Number).toInt(),
      (args[8] as Number).toLong(),
      (args[9] as Number).toInt(),
      args[10] as String,
      args[11] as String,
      (args[12] as Number).toDouble(),
      (args[13] as Number).toDouble(),
      (args[14] as Number).toInt(),
      (args[15] as Number).toInt(),
      (args[16] as Number).toInt(),
      (args[17] as Number).toInt(),
      args[18] as Boolean,
      args[19] as Boolean,
      (args[20] as Number).toInt(),
      (args[21] as Number).toInt(),
      args[22] as String,
      args[23] as String,
      args[24] as Boolean,
      (args[25] as Number).toInt(),
      (args[26] as Number).toLong(),
      (args[27] as Number).toLong(),
      args[28] as String,
      args[29] as String,
      args[30] as String,
      args[31] as String,
      args[32] as String,
      args[33] as String,
      args[34] as String,
      args[35] as String,
      args[36] as String,
      args[37] as String,
      args[38] as String,
      args[39] as String,
      args[40] as String,
      args[41] as String,
      (args[42] as Number).toInt(),
      args[43] as String,
      args[44] as String,
      args[45] as String,
      args[46] as String,
      args[47] as String,
      (args[48] as Number).toInt(),
      (args[49] as Number).toInt(),
      args[50] as Boolean,
      args[51] as String
    )
  }

  /**
   * Passes the values to TaskEntity by position; the names here do not steer any value.
   */
  operator fun invoke(
    id: Long,
    listId: Long,
    parentId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: Long,
    points: Int,
    latString: String,
    lonString: String,
    latitude: Double,
    longitude: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    hasAr: Boolean,
    isLocked: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isEnabled: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    hasVoting: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
    id,
    listId,
    parentId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    sortOrder,
    points,
    latString,
    lonString,
    latitude,
    longitude,
    range,
    floorId,
    status,
    routingType,
    hasAr,
    isLocked,
    tries,
    checkinType,
    password,
    arRemoteId,
    isEnabled,
    answerTimeLimit,
    createdAt,
    updatedAt,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    solutionType,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    votingType,
    maxVotes,
    hasVoting,
    iBeacons
  )
}

/**
 * Binder for getTaskWithNextTaskId.
 */
internal class GetTaskWithNextTaskIdQueryExecuteBinder(
  private val query: TaskListQueries.GetTaskWithNextTaskIdQuery,
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // Binds the raw nextTask id at index 0.
    statement.bindLong(0, query.nextTask)
  }
}

/**
 * Reads the four GroupDB columns by position; shared by getAllGroups and getGroup.
 */
private class GroupCursorMapper(
  private val mapper: (
    id: Long,
    groupName: String,
    orderNr: Long,
    isDefault: Boolean,
  ) -> Any,
) : (SqlCursor) -> Any {
  /**
   * All four columns use !!, so a NULL in any of them throws NullPointerException; the second is
   * read as text and the fourth as a flag.
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getBoolean(3)!!,
    )
}

/**
 * Builds GroupDB by position; its third value is the column insertGroup writes from fallbackGroup.
 */
private object GroupFactory : (
    /* id */ Long,
    /* groupName */ String,
    /* orderNr */ Long,
    /* isDefault */ Boolean,
  ) -> GroupDB {
  /**
   * The parameter names do not steer the values; GroupDB's constructor order decides where each
   * lands.
   */
  public override fun invoke(
    id: Long,
    groupName: String,
    orderNr: Long,
    isDefault: Boolean,
  ): GroupDB = GroupDB(
      id, groupName, orderNr, isDefault
    )
}

/**
 * Reader for getGroupsWithFallback; it reads the same four columns as GroupCursorMapper.
 */
private class GroupsWithFallbackCursorMapper(
  private val mapper: (
    id: Long,
    groupName: String,
    orderNr: Long,
    isDefault: Boolean,
  ) -> Any,
) : (SqlCursor) -> Any {
  /**
   * Reads the four columns by position with the same null handling as the other group reader.
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getBoolean(3)!!,
    )
}

/**
 * Factory for getGroupsWithFallback, building GroupDB by position just as GroupFactory does.
 */
private object GroupsWithFallbackFactory : (
    /* id */ Long,
    /* groupName */ String,
    /* orderNr */ Long,
    /* isDefault */ Boolean,
  ) -> GroupDB {
  /**
   * Passes the four values on in column order.
   */
  public override fun invoke(
    id: Long,
    groupName: String,
    orderNr: Long,
    isDefault: Boolean,
  ): GroupDB = GroupDB(
      id, groupName, orderNr, isDefault
    )
}

/**
 * Binder for insertAction; it keeps the action and the queries to reach the ActionDB adapters.
 */
internal class InsertActionBinder(
  private val actionDB: ActionDB,
  private val queries: TaskListQueries
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Fills the eight placeholders in the order of insertAction's column list.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, actionDB.actionId)
    statement.bindLong(1, actionDB.groupId)
    // trigger is encoded, so the readers' triggerAdapter.decode gives the same value back, and the
    // literals 1 and 6 in the timer queries compare with this stored form.
    statement.bindLong(2, queries.ActionDBAdapter.triggerAdapter.encode(actionDB.trigger))
    // Stored as a flag; the readers get it back through getBoolean.
    statement.bindBoolean(3, actionDB.setsGroupActivityTo)
    statement.bindLong(4, actionDB.time)
    // points is encoded through the ActionDB points adapter, which the readers reverse.
    statement.bindLong(5, queries.ActionDBAdapter.pointsAdapter.encode(actionDB.points))
    statement.bindLong(6, actionDB.taskId)
    // solutions is bound as text unchanged.
    statement.bindString(7, actionDB.solutions)
  }
}

/**
 * Names the table insertAction wrote, for notifyQueries.
 */
internal object InsertActionEmitter : Function1<Function1<String, Unit>, Unit> {
  override fun invoke(emit: Function1<String, Unit>) {
    // Only ActionDB listeners are told.
    emit("ActionDB")
  }
}

/**
 * Binder for insertGroup; no adapter, so it holds only the group.
 */
internal class InsertGroupBinder(
  private val groupDB: GroupDB
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Fills the four placeholders in the order of insertGroup's column list.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    // groupId is bound raw, the same form getGroup binds when looking it up.
    statement.bindLong(0, groupDB.groupId)
    statement.bindString(1, groupDB.groupName)
    // fallbackGroup is bound raw; getGroupsWithFallback later compares it with 0.
    statement.bindLong(2, groupDB.fallbackGroup)
    // Stored as a flag and read back with getBoolean.
    statement.bindBoolean(3, groupDB.isActive)
  }
}

/**
 * Names the table insertGroup wrote, for notifyQueries.
 */
internal object InsertGroupEmitter : Function1<Function1<String, Unit>, Unit> {
  override fun invoke(emit: Function1<String, Unit>) {
    // Only GroupDB listeners are told.
    emit("GroupDB")
  }
}

/**
 * A value class holds exactly one property, so the entity and the queries travel together as a
 * Pair; passed to driver.execute as a function type, it is boxed into an object there.
 */
@JvmInline
value class InsertTaskBinder(
	val params : Pair<TaskEntity, TaskListQueries>
) : (SqlPreparedStatement) -> Unit {
	/**
	 * Fills all 52 placeholders in column order; every index here must match the same position the
	 * task readers use.
	 */
	override operator fun invoke(statement: SqlPreparedStatement) {
		// with makes the Pair the receiver, so the next line can destructure it as this.
		with(params) {
			// Splits the Pair into the entity (first) and the TaskListQueries (second) through its
			// component functions.
			val (`value`, `queries`) = this
			// The task id goes to index 0, the column getTask and findTaskByQrCode compare with.
			statement.bindLong(0, `value`.`taskId`)
			statement.bindLong(1, `value`.`questId`)
			statement.bindLong(2, `value`.`groupId`)
			statement.bindString(3, `value`.`title`)
			statement.bindString(4, `value`.`coinNr`)
			statement.bindString(5, `value`.`coinWithPersonId`)
			// number is encoded here and decoded by every task reader at position 6, so the two
			// must use the same adapter.
			statement.bindLong(6, `queries`.`TaskEntityAdapter`.`numberAdapter`.encode(`value`.`number`))
			statement.bindLong(7, `queries`.`TaskEntityAdapter`.`subNumberAdapter`.encode(`value`.`subNumber`))
			statement.bindLong(8, `value`.`nextTask`)
			statement.bindLong(9, `queries`.`TaskEntityAdapter`.`pointsAdapter`.encode(`value`.`points`))
			statement.bindString(10, `value`.`latString`)
			statement.bindString(11, `value`.`lonString`)
			// mapLat and mapLon are bound as doubles without an adapter and come back through
			// getDouble at positions 12 and 13.
			statement.bindDouble(12, `value`.`mapLat`)
			statement.bindDouble(13, `value`.`mapLon`)
			statement.bindLong(14, `queries`.`TaskEntityAdapter`.`rangeAdapter`.encode(`value`.`range`))
			statement.bindLong(15, `queries`.`TaskEntityAdapter`.`floorIdAdapter`.encode(`value`.`floorId`))
			statement.bindLong(16, `queries`.`TaskEntityAdapter`.`statusAdapter`.encode(`value`.`status`))
			statement.bindLong(17, `queries`.`TaskEntityAdapter`.`routingTypeAdapter`.encode(`value`.`routingType`))
			// isInGame lands at index 18, the column the playable queries test with isInGame = 1.
			statement.bindBoolean(18, `value`.`isInGame`)
			// isHidden lands at index 19, the column getVisibleTaskList tests against 0.
			statement.bindBoolean(19, `value`.`isHidden`)
			statement.bindLong(20, `queries`.`TaskEntityAdapter`.`triesAdapter`.encode(`value`.`tries`))
			// checkinType is encoded here; the type literals 2, 4 and 5 in the check-in queries
			// compare with this stored form.
			statement.bindLong(21, `queries`.`TaskEntityAdapter`.`checkinTypeAdapter`.encode(`value`.`checkinType`))
			statement.bindString(22, `value`.`password`)
			statement.bindString(23, `value`.`arRemoteId`)
			statement.bindBoolean(24, `value`.`isCheckinDoneByInteraction`)
			statement.bindLong(25, `queries`.`TaskEntityAdapter`.`answerTimeLimitAdapter`.encode(`value`.`answerTimeLimit`))
			statement.bindLong(26, `value`.`checkinTimestamp`)
			// checkoutTimestamp is bound raw; getFirstPlayedTask sorts on it.
			statement.bindLong(27, `value`.`checkoutTimestamp`)
			statement.bindString(28, `value`.`description`)
			statement.bindString(29, `value`.`afterAnswer`)
			statement.bindString(30, `value`.`descriptionImages`)
			statement.bindString(31, `value`.`afterAnswerImages`)
			statement.bindString(32, `value`.`descriptionSound`)
			statement.bindString(33, `value`.`afterAnswerSound`)
			statement.bindString(34, `value`.`task`)
			statement.bindString(35, `value`.`afterAnswerWrong`)
			statement.bindString(36, `value`.`taskImages`)
			statement.bindString(37, `value`.`afterAnswerWrongImages`)
			statement.bindString(38, `value`.`taskSound`)
			statement.bindString(39, `value`.`afterAnswerWrongSound`)
			statement.bindString(40, `value`.`categories`)
			statement.bindString(41, `value`.`taskScript`)
			// solutionType is encoded; getAllTasksWithARSolution compares its stored form with 8.
			statement.bindLong(42, `queries`.`TaskEntityAdapter`.`solutionTypeAdapter`.encode(`value`.`solutionType`))
			statement.bindString(43, `value`.`arSolutionId`)
			statement.bindString(44, `value`.`solutions`)
			statement.bindString(45, `value`.`solutionsCorrect`)
			statement.bindString(46, `value`.`userInput`)
			statement.bindString(47, `value`.`userInputJson`)
			statement.bindLong(48, `queries`.`TaskEntityAdapter`.`votingTypeAdapter`.encode(`value`.`votingType`))
			statement.bindLong(49, `queries`.`TaskEntityAdapter`.`maxVotesAdapter`.encode(`value`.`maxVotes`))
			// exactVotes is bound at index 50 as a flag.
			statement.bindBoolean(50, `value`.`exactVotes`)
			// iBeacons is the last column, index 51; the readers read it as text.
			statement.bindString(51, `value`.`iBeacons`)
		}
	}
}

/**
 * Names the table insertTask wrote, for notifyQueries.
 */
object InsertTaskEmitter : (((String) -> Unit) -> Unit) {
	override operator fun invoke(emit: ((String) -> Unit)) {
		// Only TaskEntity listeners are told, so group and action queries do not rerun.
		emit("TaskEntity")
	}
}

/** Reads the 52 task columns of a password check-in row and passes them to [mapper]. */
internal class PasswordCheckInTaskMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Lambda<Any>(1), Function1<SqlCursor, Any> {
  /**
   * Reader for getTaskListForPasswordCheckIn; it collects values in a list like
   * CheckinTypeTaskMapper.
   */
  public override fun invoke(cursor: SqlCursor): Any {
    // The list starts empty with room for 52; the add order fixes each value's position.
    val values = ArrayList<Any?>(52)
    values.add(cursor.getLong(0)!!)
    values.add(cursor.getLong(1)!!)
    values.add(cursor.getLong(2)!!)
    values.add(cursor.getString(3)!!)
    values.add(cursor.getString(4)!!)
    values.add(cursor.getString(5)!!)
    // Decoded through numberAdapter, so TaskListForPasswordCheckInMapper's as Int cast receives an
    // Int.
    values.add(queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!))
    values.add(queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!))
    values.add(cursor.getLong(8)!!)
    values.add(queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!))
    values.add(cursor.getString(10)!!)
    values.add(cursor.getString(11)!!)
    values.add(cursor.getDouble(12)!!)
    values.add(cursor.getDouble(13)!!)
    values.add(queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!))
    values.add(queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!))
    values.add(queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!))
    values.add(queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!))
    // The in-game flag, read as a Boolean for the factory's as Boolean cast.
    values.add(cursor.getBoolean(18)!!)
    values.add(cursor.getBoolean(19)!!)
    values.add(queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!))
    values.add(queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!))
    values.add(cursor.getString(22)!!)
    values.add(cursor.getString(23)!!)
    values.add(cursor.getBoolean(24)!!)
    values.add(queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!))
    values.add(cursor.getLong(26)!!)
    values.add(cursor.getLong(27)!!)
    values.add(cursor.getString(28)!!)
    values.add(cursor.getString(29)!!)
    values.add(cursor.getString(30)!!)
    values.add(cursor.getString(31)!!)
    values.add(cursor.getString(32)!!)
    values.add(cursor.getString(33)!!)
    values.add(cursor.getString(34)!!)
    values.add(cursor.getString(35)!!)
    values.add(cursor.getString(36)!!)
    values.add(cursor.getString(37)!!)
    values.add(cursor.getString(38)!!)
    values.add(cursor.getString(39)!!)
    values.add(cursor.getString(40)!!)
    values.add(cursor.getString(41)!!)
    values.add(queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!))
    values.add(cursor.getString(43)!!)
    values.add(cursor.getString(44)!!)
    values.add(cursor.getString(45)!!)
    values.add(cursor.getString(46)!!)
    values.add(cursor.getString(47)!!)
    values.add(queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!))
    values.add(queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!))
    values.add(cursor.getBoolean(50)!!)
    values.add(cursor.getString(51)!!)
    // Copies the list into an array and spreads it into the factory's vararg invoke.
    return mapper.invoke(*values.toTypedArray())
  }
}

// Default mapper turning the 52 column values into a TaskEntity.
internal object PlayableTaskEntityBuilder : FunctionN<TaskEntity> {
  /**
   * Reports 52, matching the list PlayableTaskListByPasswordRowMapper builds.
   */
  override val arity: Int = 52

  /**
   * Typed builder that passes the values to TaskEntity by position; password_ is simply a
   * parameter name.
   */
  public fun invoke(
    id: Long,
    taskListId: Long,
    serverId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: Long,
    points: Int,
    latString: String,
    lonString: String,
    latitude: Double,
    longitude: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isActive: Boolean,
    isHidden: Boolean,
    tries: Int,
    checkinType: Int,
    password_: String,
    arRemoteId: String,
    isRequired: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isPublic: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
    id,
    taskListId,
    serverId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    sortOrder,
    points,
    latString,
    lonString,
    latitude,
    longitude,
    range,
    floorId,
    status,
    routingType,
    isActive,
    isHidden,
    tries,
    checkinType,
    password_,
    arRemoteId,
    isRequired,
    answerTimeLimit,
    createdAt,
    updatedAt,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    solutionType,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    votingType,
    maxVotes,
    isPublic,
    iBeacons
  )

  /**
   * Entry point for the password row reader's array.
   */
  public override fun invoke(vararg os: Any?): TaskEntity {
    // require throws IllegalArgumentException with this message on any other count.
    require(os.size == 52) { "Expected 52 arguments" }
    // Numeric slots are converted through Number, so a Long or Int box is accepted alike; text and
    // flags are cast directly.
    return invoke((os[0] as Number).toLong(), (os[1] as Number).toLong(), (os[2] as Number).toLong(),
        os[3] as String, os[4] as String, os[5] as String, (os[6] as Number).toInt(), (os[7] as
        Number).toInt(), (os[8] as Number).toLong(), (os[9] as Number).toInt(), os[10] as String,
        os[11] as String, (os[12] as Number).toDouble(), (os[13] as Number).toDouble(), (os[14] as
        Number).toInt(), (os[15] as Number).toInt(), (os[16] as Number).toInt(), (os[17] as
        Number).toInt(), os[18] as Boolean, os[19] as Boolean, (os[20] as Number).toInt(), (os[21]
        as Number).toInt(), os[22] as String, os[23] as String, os[24] as Boolean, (os[25] as
        Number).toInt(), (os[26] as Number).toLong(), (os[27] as Number).toLong(), os[28] as
        String, os[29] as String, os[30] as String, os[31] as String, os[32] as String, os[33] as
        String, os[34] as String, os[35] as String, os[36] as String, os[37] as String, os[38] as
        String, os[39] as String, os[40] as String, os[41] as String, (os[42] as Number).toInt(),
        os[43] as String, os[44] as String, os[45] as String, os[46] as String, os[47] as String,
        (os[48] as Number).toInt(), (os[49] as Number).toInt(), os[50] as Boolean, os[51] as String)
  }
}

// Reads the 52 task columns of a row, decoding adapted columns, and passes them to the mapper.
internal class PlayableTaskListByPasswordRowMapper(
  private val `mapper`: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any> {
  /**
   * Reader for getPlayableTaskListForArCheckin.
   */
  public override operator fun invoke(cursor: SqlCursor): Any {
    // Starts as an empty mutable list; its size reaches 52 only after every add below has run.
    val mapped = mutableListOf<Any?>()
    // A NULL id throws NullPointerException at !! and the row is not built.
    mapped.add(cursor.getLong(0)!!)
    mapped.add(cursor.getLong(1)!!)
    mapped.add(cursor.getLong(2)!!)
    mapped.add(cursor.getString(3)!!)
    mapped.add(cursor.getString(4)!!)
    mapped.add(cursor.getString(5)!!)
    mapped.add(queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!))
    mapped.add(queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!))
    mapped.add(cursor.getLong(8)!!)
    mapped.add(queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!))
    mapped.add(cursor.getString(10)!!)
    mapped.add(cursor.getString(11)!!)
    mapped.add(cursor.getDouble(12)!!)
    mapped.add(cursor.getDouble(13)!!)
    mapped.add(queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!))
    mapped.add(queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!))
    mapped.add(queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!))
    mapped.add(queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!))
    mapped.add(cursor.getBoolean(18)!!)
    mapped.add(cursor.getBoolean(19)!!)
    mapped.add(queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!))
    // The check-in type is decoded, so the entity holds the caller-facing form even though the SQL
    // compared the stored 4.
    mapped.add(queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!))
    mapped.add(cursor.getString(22)!!)
    mapped.add(cursor.getString(23)!!)
    mapped.add(cursor.getBoolean(24)!!)
    mapped.add(queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!))
    mapped.add(cursor.getLong(26)!!)
    mapped.add(cursor.getLong(27)!!)
    mapped.add(cursor.getString(28)!!)
    mapped.add(cursor.getString(29)!!)
    mapped.add(cursor.getString(30)!!)
    mapped.add(cursor.getString(31)!!)
    mapped.add(cursor.getString(32)!!)
    mapped.add(cursor.getString(33)!!)
    mapped.add(cursor.getString(34)!!)
    mapped.add(cursor.getString(35)!!)
    mapped.add(cursor.getString(36)!!)
    mapped.add(cursor.getString(37)!!)
    mapped.add(cursor.getString(38)!!)
    mapped.add(cursor.getString(39)!!)
    mapped.add(cursor.getString(40)!!)
    mapped.add(cursor.getString(41)!!)
    mapped.add(queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!))
    mapped.add(cursor.getString(43)!!)
    mapped.add(cursor.getString(44)!!)
    mapped.add(cursor.getString(45)!!)
    mapped.add(cursor.getString(46)!!)
    mapped.add(cursor.getString(47)!!)
    mapped.add(queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!))
    mapped.add(queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!))
    mapped.add(cursor.getBoolean(50)!!)
    mapped.add(cursor.getString(51)!!)
    // Spreads the collected values into the factory's vararg invoke.
    return mapper(*mapped.toTypedArray())
  }
}

/**
 * Factory for getPlayableTaskListForArCheckin; it casts strictly instead of converting.
 */
internal object PlayableTaskListForArCheckinMapper : FunctionN<TaskEntity> {
  /**
   * Reports 52, the count its vararg invoke requires.
   */
  override val arity: Int = 52

  /**
   * Checks the count first and throws IllegalArgumentException on any other size.
   */
  override fun invoke(vararg args: Any?): TaskEntity = if (args.size != 52) {
    throw IllegalArgumentException("Expected 52 arguments")
  } else {
    // Casts each slot to its exact boxed type; this works because the reader supplies Longs from
    // getLong and Ints from the adapters, while a Long in an Int slot would throw
    // ClassCastException.
    invoke(args[0] as kotlin.Long, args[1] as kotlin.Long, args[2] as kotlin.Long, args[3] as kotlin.String,
        args[4] as kotlin.String, args[5] as kotlin.String, args[6] as kotlin.Int, args[7] as kotlin.Int,
        args[8] as kotlin.Long, args[9] as kotlin.Int, args[10] as kotlin.String, args[11] as
        kotlin.String, args[12] as kotlin.Double, args[13] as kotlin.Double, args[14] as kotlin.Int,
        args[15] as kotlin.Int, args[16] as kotlin.Int, args[17] as kotlin.Int, args[18] as kotlin.Boolean,
        args[19] as kotlin.Boolean, args[20] as kotlin.Int, args[21] as kotlin.Int, args[22] as
        kotlin.String, args[23] as kotlin.String, args[24] as kotlin.Boolean, args[25] as kotlin.Int, args[26]
        as kotlin.Long, args[27] as kotlin.Long, args[28] as kotlin.String, args[29] as kotlin.String,
        args[30] as kotlin.String, args[31] as kotlin.String, args[32] as kotlin.String, args[33] as
        kotlin.String, args[34] as kotlin.String, args[35] as kotlin.String, args[36] as kotlin.String,
        args[37] as kotlin.String, args[38] as kotlin.String, args[39] as kotlin.String, args[40] as
        kotlin.String, args[41] as kotlin.String, args[42] as kotlin.Int, args[43] as kotlin.String, args[44]
        as kotlin.String, args[45] as kotlin.String, args[46] as kotlin.String, args[47] as kotlin.String,
        args[48] as kotlin.Int, args[49] as kotlin.Int, args[50] as kotlin.Boolean, args[51] as kotlin.String)
  }

  /**
   * Passes the values to TaskEntity by position; names such as arRemoteId_ do not steer them.
   */
  public operator fun invoke(
    id: kotlin.Long,
    taskListId: kotlin.Long,
    chapterId: kotlin.Long,
    title: kotlin.String,
    coinNr: kotlin.String,
    coinWithPersonId: kotlin.String,
    number: kotlin.Int,
    subNumber: kotlin.Int,
    sortOrder: kotlin.Long,
    points: kotlin.Int,
    latString: kotlin.String,
    lonString: kotlin.String,
    lat: kotlin.Double,
    lon: kotlin.Double,
    range: kotlin.Int,
    floorId: kotlin.Int,
    status: kotlin.Int,
    routingType: kotlin.Int,
    isLocked: kotlin.Boolean,
    isOptional: kotlin.Boolean,
    tries: kotlin.Int,
    checkinType: kotlin.Int,
    password: kotlin.String,
    arRemoteId_: kotlin.String,
    isHidden: kotlin.Boolean,
    answerTimeLimit: kotlin.Int,
    startedAt: kotlin.Long,
    endedAt: kotlin.Long,
    description: kotlin.String,
    afterAnswer: kotlin.String,
    descriptionImages: kotlin.String,
    afterAnswerImages: kotlin.String,
    descriptionSound: kotlin.String,
    afterAnswerSound: kotlin.String,
    task: kotlin.String,
    afterAnswerWrong: kotlin.String,
    taskImages: kotlin.String,
    afterAnswerWrongImages: kotlin.String,
    taskSound: kotlin.String,
    afterAnswerWrongSound: kotlin.String,
    categories: kotlin.String,
    taskScript: kotlin.String,
    solutionType: kotlin.Int,
    arSolutionId: kotlin.String,
    solutions: kotlin.String,
    solutionsCorrect: kotlin.String,
    userInput: kotlin.String,
    userInputJson: kotlin.String,
    votingType: kotlin.Int,
    maxVotes: kotlin.Int,
    isRequired: kotlin.Boolean,
    iBeacons: kotlin.String,
  ): TaskEntity = TaskEntity(
    id,
    taskListId,
    chapterId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    sortOrder,
    points,
    latString,
    lonString,
    lat,
    lon,
    range,
    floorId,
    status,
    routingType,
    isLocked,
    isOptional,
    tries,
    checkinType,
    password,
    arRemoteId_,
    isHidden,
    answerTimeLimit,
    startedAt,
    endedAt,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    solutionType,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    votingType,
    maxVotes,
    isRequired,
    iBeacons,
  )
}

// Reads the 52 task columns of a row, decoding adapted columns, and passes them to the mapper.
internal class PlayableTaskListForArCheckinRowMapper(
  private val `mapper`: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any> {
  /**
   * Reader with the same column handling as PlayableTaskListByPasswordRowMapper, used by the AR
   * playable query.
   */
  public override operator fun invoke(cursor: SqlCursor): Any {
    // The list grows with each add, so the add order alone fixes positions.
    val mapped = mutableListOf<Any?>()
    mapped.add(cursor.getLong(0)!!)
    mapped.add(cursor.getLong(1)!!)
    mapped.add(cursor.getLong(2)!!)
    mapped.add(cursor.getString(3)!!)
    mapped.add(cursor.getString(4)!!)
    mapped.add(cursor.getString(5)!!)
    mapped.add(queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!))
    mapped.add(queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!))
    mapped.add(cursor.getLong(8)!!)
    mapped.add(queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!))
    mapped.add(cursor.getString(10)!!)
    mapped.add(cursor.getString(11)!!)
    mapped.add(cursor.getDouble(12)!!)
    mapped.add(cursor.getDouble(13)!!)
    mapped.add(queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!))
    mapped.add(queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!))
    mapped.add(queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!))
    mapped.add(queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!))
    mapped.add(cursor.getBoolean(18)!!)
    mapped.add(cursor.getBoolean(19)!!)
    mapped.add(queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!))
    mapped.add(queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!))
    mapped.add(cursor.getString(22)!!)
    mapped.add(cursor.getString(23)!!)
    mapped.add(cursor.getBoolean(24)!!)
    mapped.add(queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!))
    mapped.add(cursor.getLong(26)!!)
    mapped.add(cursor.getLong(27)!!)
    mapped.add(cursor.getString(28)!!)
    mapped.add(cursor.getString(29)!!)
    mapped.add(cursor.getString(30)!!)
    mapped.add(cursor.getString(31)!!)
    mapped.add(cursor.getString(32)!!)
    mapped.add(cursor.getString(33)!!)
    mapped.add(cursor.getString(34)!!)
    mapped.add(cursor.getString(35)!!)
    mapped.add(cursor.getString(36)!!)
    mapped.add(cursor.getString(37)!!)
    mapped.add(cursor.getString(38)!!)
    mapped.add(cursor.getString(39)!!)
    mapped.add(cursor.getString(40)!!)
    mapped.add(cursor.getString(41)!!)
    mapped.add(queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!))
    mapped.add(cursor.getString(43)!!)
    mapped.add(cursor.getString(44)!!)
    mapped.add(cursor.getString(45)!!)
    mapped.add(cursor.getString(46)!!)
    mapped.add(cursor.getString(47)!!)
    mapped.add(queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!))
    mapped.add(queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!))
    mapped.add(cursor.getBoolean(50)!!)
    mapped.add(cursor.getString(51)!!)
    // Spreads the 52 values into PlayableTaskListForArCheckinMapper.
    return mapper(*mapped.toTypedArray())
  }
}

/**
 * Reader for getPlayableTaskListForCheckinType; its mapper type allows a nullable result, and
 * rows() narrows it.
 */
internal class PlayableTaskListForCheckinTypeCursorMapper (
  private val mapper: FunctionN<Any?>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any?> {
  // Reads all 52 task columns in order, decoding the adapted integer columns, and hands them to the mapper.
  override fun invoke(cursor: SqlCursor): Any? = mapper(*arrayOf<Any?>(cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
      queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!), cursor.getLong(8)!!,
      queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!), cursor.getString(10)!!,
      cursor.getString(11)!!, cursor.getDouble(12)!!, cursor.getDouble(13)!!,
      queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
      queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
      queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
      queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
      cursor.getBoolean(18)!!, cursor.getBoolean(19)!!,
      queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
      queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
      cursor.getString(22)!!, cursor.getString(23)!!, cursor.getBoolean(24)!!,
      queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
      cursor.getLong(26)!!, cursor.getLong(27)!!, cursor.getString(28)!!, cursor.getString(29)!!,
      cursor.getString(30)!!, cursor.getString(31)!!, cursor.getString(32)!!, cursor.getString(33)!!,
      cursor.getString(34)!!, cursor.getString(35)!!, cursor.getString(36)!!, cursor.getString(37)!!,
      cursor.getString(38)!!, cursor.getString(39)!!, cursor.getString(40)!!, cursor.getString(41)!!,
      queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
      cursor.getString(43)!!, cursor.getString(44)!!, cursor.getString(45)!!, cursor.getString(46)!!,
      cursor.getString(47)!!, queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
      queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!), cursor.getBoolean(50)!!,
      cursor.getString(51)!!))
}

/**
 * Factory for getPlayableTaskListForCheckinType, with strict casts like the AR playable factory.
 */
internal object PlayableTaskListForCheckinTypeMapper : FunctionN<TaskEntity> {
  /**
   * Reports 52 for the array the reader builds inline.
   */
  override val arity: Int = 52

  /**
   * A wrong count throws IllegalArgumentException before any cast.
   */
  override fun invoke(vararg args: Any?): TaskEntity = if (args.size != 52) {
    throw IllegalArgumentException("Expected 52 arguments")
  } else {
    // Casts each slot to its exact boxed type, so the reader's decoded Ints and raw Longs must sit
    // in the matching slots.
    invoke(args[0] as kotlin.Long, args[1] as kotlin.Long, args[2] as kotlin.Long, args[3] as String,
        args[4] as String, args[5] as String, args[6] as Int, args[7] as Int, args[8] as kotlin.Long,
        args[9] as Int, args[10] as String, args[11] as String, args[12] as kotlin.Double, args[13] as kotlin.Double,
        args[14] as Int, args[15] as Int, args[16] as Int, args[17] as Int, args[18] as Boolean, args[19] as
        Boolean, args[20] as Int, args[21] as Int, args[22] as String, args[23] as String, args[24] as Boolean,
        args[25] as Int, args[26] as kotlin.Long, args[27] as kotlin.Long, args[28] as String, args[29] as String,
        args[30] as String, args[31] as String, args[32] as String, args[33] as String, args[34] as String,
        args[35] as String, args[36] as String, args[37] as String, args[38] as String, args[39] as String,
        args[40] as String, args[41] as String, args[42] as Int, args[43] as String, args[44] as String,
        args[45] as String, args[46] as String, args[47] as String, args[48] as Int, args[49] as Int, args[50] as
        Boolean, args[51] as String)
  }

  /**
   * Builds the entity positionally on a single call; the order is the task column order.
   */
  public operator fun invoke(
    id: kotlin.Long,
    taskListId: kotlin.Long,
    chapterId: kotlin.Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: kotlin.Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: kotlin.Double,
    lon: kotlin.Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isLocked: Boolean,
    isOptional: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isHidden: Boolean,
    answerTimeLimit: Int,
    startedAt: kotlin.Long,
    endedAt: kotlin.Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isRequired: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(id, taskListId, chapterId, title, coinNr, coinWithPersonId, number,
      subNumber, sortOrder, points, latString, lonString, lat, lon, range, floorId, status,
      routingType, isLocked, isOptional, tries, checkinType, password, arRemoteId, isHidden,
      answerTimeLimit, startedAt, endedAt, description, afterAnswer, descriptionImages,
      afterAnswerImages, descriptionSound, afterAnswerSound, task, afterAnswerWrong, taskImages,
      afterAnswerWrongImages, taskSound, afterAnswerWrongSound, categories, taskScript, solutionType,
      arSolutionId, solutions, solutionsCorrect, userInput, userInputJson, votingType, maxVotes,
      isRequired, iBeacons)
}

/**
 * Builds a [TaskEntity] from the 52 values of a task row.
 */
internal object TaskByNrEntityMapper : Lambda<TaskEntity>(52), FunctionN<TaskEntity> {
  /**
   * Typed builder for getTaskByNr, passing values to TaskEntity by position.
   */
  operator fun invoke(
    id: Long,
    pairId: Long,
    ownerId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    timestamp: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isEnabled: Boolean,
    isRequired: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isTimed: Boolean,
    answerTimeLimit: Int,
    startTime: Long,
    endTime: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    hasVoting: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
    id,
    pairId,
    ownerId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    timestamp,
    points,
    latString,
    lonString,
    lat,
    lon,
    range,
    floorId,
    status,
    routingType,
    isEnabled,
    isRequired,
    tries,
    checkinType,
    password,
    arRemoteId,
    isTimed,
    answerTimeLimit,
    startTime,
    endTime,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    solutionType,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    votingType,
    maxVotes,
    hasVoting,
    iBeacons)

  /**
   * Entry point for GetTaskByNrCursorMapper's vararg call.
   */
  override fun invoke(vararg args: Any?): TaskEntity {
    // require throws IllegalArgumentException if anything but 52 values arrive.
    require(args.size == 52) { "Expected 52 arguments" }
    // The suppression covers the casts below; each slot is cast to its exact type, so decoded Ints
    // must be Ints and raw columns Longs.
    @Suppress("UNCHECKED_CAST")
    return invoke(
      args[0] as Long,
      args[1] as Long,
      args[2] as Long,
      args[3] as String,
      args[4] as String,
      args[5] as String,
      args[6] as Int,
      args[7] as Int,
      args[8] as Long,
      args[9] as Int,
      args[10] as String,
      args[11] as String,
      args[12] as Double,
      args[13] as Double,
      args[14] as Int,
      args[15] as Int,
      args[16] as Int,
      args[17] as Int,
      args[18] as Boolean,
      args[19] as Boolean,
      args[20] as Int,
      args[21] as Int,
      args[22] as String,
      args[23] as String,
      args[24] as Boolean,
      args[25] as Int,
      args[26] as Long,
      args[27] as Long,
      args[28] as String,
      args[29] as String,
      args[30] as String,
      args[31] as String,
      args[32] as String,
      args[33] as String,
      args[34] as String,
      args[35] as String,
      args[36] as String,
      args[37] as String,
      args[38] as String,
      args[39] as String,
      args[40] as String,
      args[41] as String,
      args[42] as Int,
      args[43] as String,
      args[44] as String,
      args[45] as String,
      args[46] as String,
      args[47] as String,
      args[48] as Int,
      args[49] as Int,
      args[50] as Boolean,
      args[51] as String,
    )
  }
}

/** Builds a [TaskEntity] from the 52 decoded task columns. */
internal object TaskEntityFactory : Lambda<Any>(52), FunctionN<Any> {
  /**
   * Typed builder for getTaskListForCheckinType; the colN names give the column position, e.g.
   * col21 is the check-in type.
   */
  operator fun invoke(
    col0: Long,
    col1: Long,
    col2: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    col6: Int,
    col7: Int,
    col8: Long,
    col9: Int,
    latString: String,
    lonString: String,
    col12: Double,
    col13: Double,
    col14: Int,
    col15: Int,
    col16: Int,
    col17: Int,
    col18: Boolean,
    col19: Boolean,
    col20: Int,
    col21: Int,
    password: String,
    arRemoteId: String,
    col24: Boolean,
    col25: Int,
    col26: Long,
    col27: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    col42: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    col48: Int,
    col49: Int,
    col50: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
    col0,
    col1,
    col2,
    title,
    coinNr,
    coinWithPersonId,
    col6,
    col7,
    col8,
    col9,
    latString,
    lonString,
    col12,
    col13,
    col14,
    col15,
    col16,
    col17,
    col18,
    col19,
    col20,
    col21,
    password,
    arRemoteId,
    col24,
    col25,
    col26,
    col27,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    col42,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    col48,
    col49,
    col50,
    iBeacons
  )

  /**
   * Entry point for CheckinTypeTaskMapper's array.
   */
  public override fun invoke(vararg values: Any?): TaskEntity {
    // A wrong count throws IllegalArgumentException before any cast.
    require(values.size == 52) { "Expected 52 arguments" }
    // Numeric slots go through Number, so the list's Long and Int boxes are converted rather than
    // matched exactly.
    return invoke(
      (values[0] as Number).toLong(),
      (values[1] as Number).toLong(),
      (values[2] as Number).toLong(),
      values[3] as String,
      values[4] as String,
      values[5] as String,
      (values[6] as Number).toInt(),
      (values[7] as Number).toInt(),
      (values[8] as Number).toLong(),
      (values[9] as Number).toInt(),
      values[10] as String,
      values[11] as String,
      (values[12] as Number).toDouble(),
      (values[13] as Number).toDouble(),
      (values[14] as Number).toInt(),
      (values[15] as Number).toInt(),
      (values[16] as Number).toInt(),
      (values[17] as Number).toInt(),
      values[18] as Boolean,
      values[19] as Boolean,
      (values[20] as Number).toInt(),
      (values[21] as Number).toInt(),
      values[22] as String,
      values[23] as String,
      values[24] as Boolean,
      (values[25] as Number).toInt(),
      (values[26] as Number).toLong(),
      (values[27] as Number).toLong(),
      values[28] as String,
      values[29] as String,
      values[30] as String,
      values[31] as String,
      values[32] as String,
      values[33] as String,
      values[34] as String,
      values[35] as String,
      values[36] as String,
      values[37] as String,
      values[38] as String,
      values[39] as String,
      values[40] as String,
      values[41] as String,
      (values[42] as Number).toInt(),
      values[43] as String,
      values[44] as String,
      values[45] as String,
      values[46] as String,
      values[47] as String,
      (values[48] as Number).toInt(),
      (values[49] as Number).toInt(),
      values[50] as Boolean,
      values[51] as String
    )
  }
}

/**
 * Reads the 52 columns of a task row, decoding the adapted ones, and hands them to [mapper].
 */
internal class TaskListForArCheckInCursorMapper(
  private val `mapper`: FunctionN<TaskEntity>,
  private val queries: TaskListQueries,
) : Lambda<TaskEntity>(1), Function1<SqlCursor, TaskEntity> {
  /**
   * Reader for getTaskListForArCheckIn, declared to return TaskEntity directly.
   */
  override fun invoke(cursor: SqlCursor): TaskEntity {
    // Keeps the adapter set in a local so each decode below reads it once from this variable.
    val applyParameters = queries.TaskEntityAdapter
    // Starts with 52 null slots; any slot not set below would reach the factory as null and fail
    // its cast.
    val applyResults = arrayOfNulls<Any?>(52)
    // A NULL id throws NullPointerException at !! before the row is built.
    applyResults[0] = cursor.getLong(0)!!
    applyResults[1] = cursor.getLong(1)!!
    applyResults[2] = cursor.getLong(2)!!
    applyResults[3] = cursor.getString(3)!!
    applyResults[4] = cursor.getString(4)!!
    applyResults[5] = cursor.getString(5)!!
    applyResults[6] = applyParameters.numberAdapter.decode(cursor.getLong(6)!!)
    applyResults[7] = applyParameters.subNumberAdapter.decode(cursor.getLong(7)!!)
    applyResults[8] = cursor.getLong(8)!!
    applyResults[9] = applyParameters.pointsAdapter.decode(cursor.getLong(9)!!)
    applyResults[10] = cursor.getString(10)!!
    applyResults[11] = cursor.getString(11)!!
    applyResults[12] = cursor.getDouble(12)!!
    applyResults[13] = cursor.getDouble(13)!!
    applyResults[14] = applyParameters.rangeAdapter.decode(cursor.getLong(14)!!)
    applyResults[15] = applyParameters.floorIdAdapter.decode(cursor.getLong(15)!!)
    applyResults[16] = applyParameters.statusAdapter.decode(cursor.getLong(16)!!)
    applyResults[17] = applyParameters.routingTypeAdapter.decode(cursor.getLong(17)!!)
    applyResults[18] = cursor.getBoolean(18)!!
    applyResults[19] = cursor.getBoolean(19)!!
    applyResults[20] = applyParameters.triesAdapter.decode(cursor.getLong(20)!!)
    // The check-in type is decoded back from the stored form the SQL compared with 4.
    applyResults[21] = applyParameters.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    applyResults[22] = cursor.getString(22)!!
    applyResults[23] = cursor.getString(23)!!
    applyResults[24] = cursor.getBoolean(24)!!
    applyResults[25] = applyParameters.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    applyResults[26] = cursor.getLong(26)!!
    applyResults[27] = cursor.getLong(27)!!
    applyResults[28] = cursor.getString(28)!!
    applyResults[29] = cursor.getString(29)!!
    applyResults[30] = cursor.getString(30)!!
    applyResults[31] = cursor.getString(31)!!
    applyResults[32] = cursor.getString(32)!!
    applyResults[33] = cursor.getString(33)!!
    applyResults[34] = cursor.getString(34)!!
    applyResults[35] = cursor.getString(35)!!
    applyResults[36] = cursor.getString(36)!!
    applyResults[37] = cursor.getString(37)!!
    applyResults[38] = cursor.getString(38)!!
    applyResults[39] = cursor.getString(39)!!
    applyResults[40] = cursor.getString(40)!!
    applyResults[41] = cursor.getString(41)!!
    applyResults[42] = applyParameters.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    applyResults[43] = cursor.getString(43)!!
    applyResults[44] = cursor.getString(44)!!
    applyResults[45] = cursor.getString(45)!!
    applyResults[46] = cursor.getString(46)!!
    applyResults[47] = cursor.getString(47)!!
    applyResults[48] = applyParameters.votingTypeAdapter.decode(cursor.getLong(48)!!)
    applyResults[49] = applyParameters.maxVotesAdapter.decode(cursor.getLong(49)!!)
    applyResults[50] = cursor.getBoolean(50)!!
    applyResults[51] = cursor.getString(51)!!
    // Spreads the array into TaskListForArCheckInEntityMapper's vararg invoke, which returns
    // TaskEntity.
    return mapper.invoke(*applyResults)
  }
}

/**
 * Builds a [TaskEntity] from the 52 values of a task row.
 */
internal object TaskListForArCheckInEntityMapper : Lambda<TaskEntity>(52), FunctionN<TaskEntity> {
  /**
   * Typed builder for getTaskListForArCheckIn, passing the values to TaskEntity by position.
   */
  operator fun invoke(
    id: Long,
    pairId: Long,
    ownerId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    timestamp: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isEnabled: Boolean,
    isRequired: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId_: String,
    isTimed: Boolean,
    answerTimeLimit: Int,
    startTime: Long,
    endTime: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    hasVoting: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
    id,
    pairId,
    ownerId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    timestamp,
    points,
    latString,
    lonString,
    lat,
    lon,
    range,
    floorId,
    status,
    routingType,
    isEnabled,
    isRequired,
    tries,
    checkinType,
    password,
    arRemoteId_,
    isTimed,
    answerTimeLimit,
    startTime,
    endTime,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    solutionType,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    votingType,
    maxVotes,
    hasVoting,
    iBeacons)

  /**
   * Entry point for the AR check-in reader's array.
   */
  override fun invoke(vararg args: Any?): TaskEntity {
    // require rejects any count other than 52 with IllegalArgumentException.
    require(args.size == 52) { "Expected 52 arguments" }
    // Casts each slot to its exact type; the reader supplies Longs from getLong and Ints from the
    // adapters, which match.
    @Suppress("UNCHECKED_CAST")
    return invoke(
      args[0] as Long,
      args[1] as Long,
      args[2] as Long,
      args[3] as String,
      args[4] as String,
      args[5] as String,
      args[6] as Int,
      args[7] as Int,
      args[8] as Long,
      args[9] as Int,
      args[10] as String,
      args[11] as String,
      args[12] as Double,
      args[13] as Double,
      args[14] as Int,
      args[15] as Int,
      args[16] as Int,
      args[17] as Int,
      args[18] as Boolean,
      args[19] as Boolean,
      args[20] as Int,
      args[21] as Int,
      args[22] as String,
      args[23] as String,
      args[24] as Boolean,
      args[25] as Int,
      args[26] as Long,
      args[27] as Long,
      args[28] as String,
      args[29] as String,
      args[30] as String,
      args[31] as String,
      args[32] as String,
      args[33] as String,
      args[34] as String,
      args[35] as String,
      args[36] as String,
      args[37] as String,
      args[38] as String,
      args[39] as String,
      args[40] as String,
      args[41] as String,
      args[42] as Int,
      args[43] as String,
      args[44] as String,
      args[45] as String,
      args[46] as String,
      args[47] as String,
      args[48] as Int,
      args[49] as Int,
      args[50] as Boolean,
      args[51] as String,
    )
  }
}

/**
 * Factory for getTaskListForPasswordCheckIn; it builds the entity with named arguments, so a value
 * cannot shift to a neighbouring field.
 */
internal object TaskListForPasswordCheckInMapper : FunctionN<TaskEntity> {
    /**
     * Reports 52 through a getter rather than a stored field.
     */
    override val arity: Int
        get() = 52

    /**
     * Entry point for PasswordCheckInTaskMapper's array.
     */
    override operator fun invoke(vararg args: Any?): TaskEntity {
        // A wrong count throws IllegalArgumentException with this message.
        require(args.size == 52) {"Expected 52 arguments"}
        // Each slot is checked with !! and cast to its exact type, so a null slot throws
        // NullPointerException and a wrong box throws ClassCastException; the names pin slot 18 to
        // isInGame and slot 19 to isHidden.
        return TaskEntity(
            taskId = args[0]!! as Long,
            questId = args[1]!! as Long,
            groupId = args[2]!! as Long,
            title = args[3]!! as String,
            coinNr = args[4]!! as String,
            coinWithPersonId = args[5]!! as String,
            number = args[6]!! as Int,
            subNumber = args[7]!! as Int,
            nextTask = args[8]!! as Long,
            points = args[9]!! as Int,
            latString = args[10]!! as String,
            lonString = args[11]!! as String,
            mapLat = args[12]!! as Double,
            mapLon = args[13]!! as Double,
            range = args[14]!! as Int,
            floorId = args[15]!! as Int,
            status = args[16]!! as Int,
            routingType = args[17]!! as Int,
            isInGame = args[18]!! as Boolean,
            isHidden = args[19]!! as Boolean,
            tries = args[20]!! as Int,
            checkinType = args[21]!! as Int,
            `password` = args[22]!! as String,
            arRemoteId = args[23]!! as String,
            isCheckinDoneByInteraction = args[24]!! as Boolean,
            answerTimeLimit = args[25]!! as Int,
            checkinTimestamp = args[26]!! as Long,
            checkoutTimestamp = args[27]!! as Long,
            description = args[28]!! as String,
            afterAnswer = args[29]!! as String,
            descriptionImages = args[30]!! as String,
            afterAnswerImages = args[31]!! as String,
            descriptionSound = args[32]!! as String,
            afterAnswerSound = args[33]!! as String,
            task = args[34]!! as String,
            afterAnswerWrong = args[35]!! as String,
            taskImages = args[36]!! as String,
            afterAnswerWrongImages = args[37]!! as String,
            taskSound = args[38]!! as String,
            afterAnswerWrongSound = args[39]!! as String,
            categories = args[40]!! as String,
            taskScript = args[41]!! as String,
            solutionType = args[42]!! as Int,
            arSolutionId = args[43]!! as String,
            solutions = args[44]!! as String,
            solutionsCorrect = args[45]!! as String,
            userInput = args[46]!! as String,
            userInputJson = args[47]!! as String,
            votingType = args[48]!! as Int,
            maxVotes = args[49]!! as Int,
            exactVotes = args[50]!! as Boolean,
            iBeacons = args[51]!! as String
        )
    }
}

/**
 * Reader for findTaskByQrCode; its mapper is a typed 52-parameter function, so decoded values go
 * straight into typed parameters.
 */
internal class TaskListQueriesFindTaskByQrCode1<T : Any>(
  private val mapper: (
    id: Long,
    listId: Long,
    ownerId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isVisible: Boolean,
    isRequired: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isTimed: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isSynced: Boolean,
    iBeacons: String,
  ) -> T,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, T> {
  /**
   * Calls the mapper with the 52 values in column order; T is fixed to TaskEntity by
   * TaskListQueriesFindTaskByQrCode2's invoke.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
    queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!),
    cursor.getLong(8)!!,
    queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!),
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    cursor.getDouble(12)!!,
    cursor.getDouble(13)!!,
    queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
    queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
    queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
    queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
    cursor.getBoolean(18)!!,
    cursor.getBoolean(19)!!,
    queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
    queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
    cursor.getString(22)!!,
    cursor.getString(23)!!,
    cursor.getBoolean(24)!!,
    queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
    cursor.getLong(26)!!,
    cursor.getLong(27)!!,
    cursor.getString(28)!!,
    cursor.getString(29)!!,
    cursor.getString(30)!!,
    cursor.getString(31)!!,
    cursor.getString(32)!!,
    cursor.getString(33)!!,
    cursor.getString(34)!!,
    cursor.getString(35)!!,
    cursor.getString(36)!!,
    cursor.getString(37)!!,
    cursor.getString(38)!!,
    cursor.getString(39)!!,
    cursor.getString(40)!!,
    cursor.getString(41)!!,
    queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
    cursor.getString(43)!!,
    cursor.getString(44)!!,
    cursor.getString(45)!!,
    cursor.getString(46)!!,
    cursor.getString(47)!!,
    queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
    queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!),
    cursor.getBoolean(50)!!,
    cursor.getString(51)!!
  )
}

/**
 * Holds only an invoke function, which findTaskByQrCode and findTasksByFloorId pass as a function
 * reference.
 */
internal object TaskListQueriesFindTaskByQrCode2 {
  /**
   * Builds TaskEntity by position; being typed, it needs no count check or casts.
   */
  operator fun invoke(
    id: Long,
    listId: Long,
    ownerId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isVisible: Boolean,
    isRequired: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isTimed: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isSynced: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
    id,
    listId,
    ownerId,
    title,
    coinNr,
    coinWithPersonId,
    number,
    subNumber,
    sortOrder,
    points,
    latString,
    lonString,
    lat,
    lon,
    range,
    floorId,
    status,
    routingType,
    isVisible,
    isRequired,
    tries,
    checkinType,
    password,
    arRemoteId,
    isTimed,
    answerTimeLimit,
    createdAt,
    updatedAt,
    description,
    afterAnswer,
    descriptionImages,
    afterAnswerImages,
    descriptionSound,
    afterAnswerSound,
    task,
    afterAnswerWrong,
    taskImages,
    afterAnswerWrongImages,
    taskSound,
    afterAnswerWrongSound,
    categories,
    taskScript,
    solutionType,
    arSolutionId,
    solutions,
    solutionsCorrect,
    userInput,
    userInputJson,
    votingType,
    maxVotes,
    isSynced,
    iBeacons
  )
}

/**
 * Reader for findTasksByFloorId, reading the same columns as the QR-code reader.
 */
internal class TaskListQueriesFindTasksByFloorId1<T : Any>(
  private val mapper: (
    id: Long,
    listId: Long,
    ownerId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    sortOrder: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isVisible: Boolean,
    isRequired: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isTimed: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isSynced: Boolean,
    iBeacons: String,
  ) -> T,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, T> {
  /**
   * Calls the shared QR-code factory with the 52 typed values.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
    queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!),
    cursor.getLong(8)!!,
    queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!),
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    cursor.getDouble(12)!!,
    cursor.getDouble(13)!!,
    queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
    queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
    queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
    queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
    cursor.getBoolean(18)!!,
    cursor.getBoolean(19)!!,
    queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
    queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
    cursor.getString(22)!!,
    cursor.getString(23)!!,
    cursor.getBoolean(24)!!,
    queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
    cursor.getLong(26)!!,
    cursor.getLong(27)!!,
    cursor.getString(28)!!,
    cursor.getString(29)!!,
    cursor.getString(30)!!,
    cursor.getString(31)!!,
    cursor.getString(32)!!,
    cursor.getString(33)!!,
    cursor.getString(34)!!,
    cursor.getString(35)!!,
    cursor.getString(36)!!,
    cursor.getString(37)!!,
    cursor.getString(38)!!,
    cursor.getString(39)!!,
    cursor.getString(40)!!,
    cursor.getString(41)!!,
    queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
    cursor.getString(43)!!,
    cursor.getString(44)!!,
    cursor.getString(45)!!,
    cursor.getString(46)!!,
    cursor.getString(47)!!,
    queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
    queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!),
    cursor.getBoolean(50)!!,
    cursor.getString(51)!!
  )
}

/**
 * Reader shared by getAllTasks and getAllTasksOfGroup; the factory passed in decides the result
 * type.
 */
internal class TaskListQueriesGetAllTasksOfGroup1<out T : Any>(
  private val mapper: FunctionN<T>,
  private val queries: TaskListQueries,
) : (SqlCursor) -> T {

  // Reads one tasks row and hands its 52 columns to the mapper.
  override fun invoke(cursor: SqlCursor): T {
    // Starts with 52 null slots, filled below in column order.
    val row = arrayOfNulls<Any>(52)
    // A NULL id throws NullPointerException at !! and no entity is built.
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getLong(1)!!
    row[2] = cursor.getLong(2)!!
    row[3] = cursor.getString(3)!!
    row[4] = cursor.getString(4)!!
    row[5] = cursor.getString(5)!!
    // number is decoded through numberAdapter, the adapter the two sorted queries ordered by in
    // stored form.
    row[6] = queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!)
    row[7] = queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!)
    row[8] = cursor.getLong(8)!!
    row[9] = queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!)
    row[10] = cursor.getString(10)!!
    row[11] = cursor.getString(11)!!
    row[12] = cursor.getDouble(12)!!
    row[13] = cursor.getDouble(13)!!
    row[14] = queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!)
    row[15] = queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!)
    row[16] = queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!)
    row[17] = queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!)
    // The in-game flag at position 18.
    row[18] = cursor.getBoolean(18)!!
    row[19] = cursor.getBoolean(19)!!
    row[20] = queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!)
    row[21] = queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    row[22] = cursor.getString(22)!!
    row[23] = cursor.getString(23)!!
    row[24] = cursor.getBoolean(24)!!
    row[25] = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    row[26] = cursor.getLong(26)!!
    row[27] = cursor.getLong(27)!!
    row[28] = cursor.getString(28)!!
    row[29] = cursor.getString(29)!!
    row[30] = cursor.getString(30)!!
    row[31] = cursor.getString(31)!!
    row[32] = cursor.getString(32)!!
    row[33] = cursor.getString(33)!!
    row[34] = cursor.getString(34)!!
    row[35] = cursor.getString(35)!!
    row[36] = cursor.getString(36)!!
    row[37] = cursor.getString(37)!!
    row[38] = cursor.getString(38)!!
    row[39] = cursor.getString(39)!!
    row[40] = cursor.getString(40)!!
    row[41] = cursor.getString(41)!!
    row[42] = queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    row[43] = cursor.getString(43)!!
    row[44] = cursor.getString(44)!!
    row[45] = cursor.getString(45)!!
    row[46] = cursor.getString(46)!!
    row[47] = cursor.getString(47)!!
    row[48] = queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!)
    row[49] = queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!)
    row[50] = cursor.getBoolean(50)!!
    row[51] = cursor.getString(51)!!
    // Spreads the array into the factory's vararg invoke.
    return mapper.invoke(*row)
  }
}

/**
 * Factory for getAllTasksOfGroup, converting through Number like GetAllTasksMapper.
 */
internal object TaskListQueriesGetAllTasksOfGroup2 : FunctionN<TaskEntity> {

  /**
   * Reports 52 through a getter.
   */
  override val arity: Int
    get() = 52

  /**
   * Typed builder passing the values to TaskEntity by position; names such as position do not
   * steer them.
   */
  fun invoke(
    id: Long,
    taskGroupId: Long,
    taskListId: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    position: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    isHidden: Boolean,
    isLocked: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    isTimed: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    isMultiple: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(id, taskGroupId, taskListId, title, coinNr, coinWithPersonId, number,
      subNumber, position, points, latString, lonString, lat, lon, range, floorId, status,
      routingType, isHidden, isLocked, tries, checkinType, password, arRemoteId, isTimed,
      answerTimeLimit, createdAt, updatedAt, description, afterAnswer, descriptionImages,
      afterAnswerImages, descriptionSound, afterAnswerSound, task, afterAnswerWrong, taskImages,
      afterAnswerWrongImages, taskSound, afterAnswerWrongSound, categories, taskScript,
      solutionType, arSolutionId, solutions, solutionsCorrect, userInput, userInputJson,
      votingType, maxVotes, isMultiple, iBeacons)

  /**
   * Entry point for the shared reader's array.
   */
  override fun invoke(vararg args: Any?): TaskEntity {
    // A wrong count throws IllegalArgumentException before any cast.
    if (args.size != 52) throw IllegalArgumentException("Expected 52 arguments")
    // Numeric slots are converted through Number, so a Long or Int box fits any numeric slot.
    return invoke((args[0] as Number).toLong(),
    (args[1] as Number).toLong(),
    (args[2] as Number).toLong(),
    args[3] as String,
    args[4] as String,
    args[5] as String,
    (args[6] as Number).toInt(),
    (args[7] as Number).toInt(),
    (args[8] as Number).toLong(),
    (args[9] as Number).toInt(),
    args[10] as String,
    args[11] as String,
    (args[12] as Number).toDouble(),
    (args[13] as Number).toDouble(),
    (args[14] as Number).toInt(),
    (args[15] as Number).toInt(),
    (args[16] as Number).toInt(),
    (args[17] as Number).toInt(),
    args[18] as Boolean,
    args[19] as Boolean,
    (args[20] as Number).toInt(),
    (args[21] as Number).toInt(),
    args[22] as String,
    args[23] as String,
    args[24] as Boolean,
    (args[25] as Number).toInt(),
    (args[26] as Number).toLong(),
    (args[27] as Number).toLong(),
    args[28] as String,
    args[29] as String,
    args[30] as String,
    args[31] as String,
    args[32] as String,
    args[33] as String,
    args[34] as String,
    args[35] as String,
    args[36] as String,
    args[37] as String,
    args[38] as String,
    args[39] as String,
    args[40] as String,
    args[41] as String,
    (args[42] as Number).toInt(),
    args[43] as String,
    args[44] as String,
    args[45] as String,
    args[46] as String,
    args[47] as String,
    (args[48] as Number).toInt(),
    (args[49] as Number).toInt(),
    args[50] as Boolean,
    args[51] as String)
  }
}

/**
 * Reader for getAllTasksWithARCheckin, filling the same 52 positions as the group reader.
 */
internal class TaskListQueriesGetAllTasksWithARCheckin1<out T : Any>(
  private val mapper: FunctionN<T>,
  private val queries: TaskListQueries,
) : (SqlCursor) -> T {

  // Reads one tasks row and hands its 52 columns to the mapper.
  override fun invoke(cursor: SqlCursor): T {
    // Starts with 52 null slots.
    val row = arrayOfNulls<Any>(52)
    // A NULL id throws NullPointerException at !!.
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getLong(1)!!
    row[2] = cursor.getLong(2)!!
    row[3] = cursor.getString(3)!!
    row[4] = cursor.getString(4)!!
    row[5] = cursor.getString(5)!!
    row[6] = queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!)
    row[7] = queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!)
    row[8] = cursor.getLong(8)!!
    row[9] = queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!)
    row[10] = cursor.getString(10)!!
    row[11] = cursor.getString(11)!!
    row[12] = cursor.getDouble(12)!!
    row[13] = cursor.getDouble(13)!!
    row[14] = queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!)
    row[15] = queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!)
    row[16] = queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!)
    row[17] = queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!)
    row[18] = cursor.getBoolean(18)!!
    row[19] = cursor.getBoolean(19)!!
    row[20] = queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!)
    // The check-in type is decoded back from the stored 4 the SQL tested.
    row[21] = queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!)
    row[22] = cursor.getString(22)!!
    row[23] = cursor.getString(23)!!
    row[24] = cursor.getBoolean(24)!!
    row[25] = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!)
    row[26] = cursor.getLong(26)!!
    row[27] = cursor.getLong(27)!!
    row[28] = cursor.getString(28)!!
    row[29] = cursor.getString(29)!!
    row[30] = cursor.getString(30)!!
    row[31] = cursor.getString(31)!!
    row[32] = cursor.getString(32)!!
    row[33] = cursor.getString(33)!!
    row[34] = cursor.getString(34)!!
    row[35] = cursor.getString(35)!!
    row[36] = cursor.getString(36)!!
    row[37] = cursor.getString(37)!!
    row[38] = cursor.getString(38)!!
    row[39] = cursor.getString(39)!!
    row[40] = cursor.getString(40)!!
    row[41] = cursor.getString(41)!!
    row[42] = queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!)
    row[43] = cursor.getString(43)!!
    row[44] = cursor.getString(44)!!
    row[45] = cursor.getString(45)!!
    row[46] = cursor.getString(46)!!
    row[47] = cursor.getString(47)!!
    row[48] = queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!)
    row[49] = queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!)
    row[50] = cursor.getBoolean(50)!!
    row[51] = cursor.getString(51)!!
    // Spreads the array into AllTasksWithARCheckinMapper.
    return mapper.invoke(*row)
  }
}

/**
 * Action reader shared by getAllActions and getTaskTimerActions; it reads eight columns and
 * decodes two.
 */
internal class TaskTimerActionsCursorMapper(
  private val mapper: (
    id: Long,
    taskId: Long,
    trigger: Int,
    isEnabled: Boolean,
    delay: Long,
    points: Int,
    targetId: Long,
    solutions: String,
  ) -> Any,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any> {
  /**
   * Reads each column into a local first, then calls the mapper once with all eight.
   */
  override operator fun invoke(cursor: SqlCursor): Any {
    // checkNotNull throws IllegalStateException if the column is NULL.
    val target0 = checkNotNull(cursor.getLong(0))
    val target1 = checkNotNull(cursor.getLong(1))
    // The stored trigger is read raw first so it can be decoded on the next step.
    val column2 = checkNotNull(cursor.getLong(2))
    // Decoded through triggerAdapter, the reverse of what InsertActionBinder encoded.
    val target2 = queries.ActionDBAdapter.triggerAdapter.decode(column2)
    val target3 = checkNotNull(cursor.getBoolean(3))
    val target4 = checkNotNull(cursor.getLong(4))
    val column5 = checkNotNull(cursor.getLong(5))
    // Points are decoded through the ActionDB points adapter.
    val target5 = queries.ActionDBAdapter.pointsAdapter.decode(column5)
    val target6 = checkNotNull(cursor.getLong(6))
    val target7 = checkNotNull(cursor.getString(7))
    // Passes the eight values positionally to the mapper, ActionDbMapper for both queries that use
    // this reader.
    return mapper(
      target0,
      target1,
      target2,
      target3,
      target4,
      target5,
      target6,
      target7
    )
  }
}

/**
 * Reader for getTaskWithNextTaskId; it checks each column with checkNotNull.
 */
internal class TaskWithNextTaskIdCursorMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries,
) : Function1<SqlCursor, Any> {
  /**
   * Fills an array of 52 and spreads it into the factory.
   */
  override operator fun invoke(cursor: SqlCursor): Any {
    // Starts with 52 null slots; TaskWithNextTaskIdMapper's !! would catch any slot left unset.
    val target = arrayOfNulls<Any>(52)
    // checkNotNull throws IllegalStateException on a NULL column, unlike the !!-based readers.
    target[0] = checkNotNull(cursor.getLong(0))
    target[1] = checkNotNull(cursor.getLong(1))
    target[2] = checkNotNull(cursor.getLong(2))
    target[3] = checkNotNull(cursor.getString(3))
    target[4] = checkNotNull(cursor.getString(4))
    target[5] = checkNotNull(cursor.getString(5))
    // Adapted columns are first read raw into a local, then decoded on the next line.
    val column6 = checkNotNull(cursor.getLong(6))
    target[6] = queries.TaskEntityAdapter.numberAdapter.decode(column6)
    val column7 = checkNotNull(cursor.getLong(7))
    target[7] = queries.TaskEntityAdapter.subNumberAdapter.decode(column7)
    target[8] = checkNotNull(cursor.getLong(8))
    val column9 = checkNotNull(cursor.getLong(9))
    target[9] = queries.TaskEntityAdapter.pointsAdapter.decode(column9)
    target[10] = checkNotNull(cursor.getString(10))
    target[11] = checkNotNull(cursor.getString(11))
    target[12] = checkNotNull(cursor.getDouble(12))
    target[13] = checkNotNull(cursor.getDouble(13))
    val column14 = checkNotNull(cursor.getLong(14))
    target[14] = queries.TaskEntityAdapter.rangeAdapter.decode(column14)
    val column15 = checkNotNull(cursor.getLong(15))
    target[15] = queries.TaskEntityAdapter.floorIdAdapter.decode(column15)
    val column16 = checkNotNull(cursor.getLong(16))
    target[16] = queries.TaskEntityAdapter.statusAdapter.decode(column16)
    val column17 = checkNotNull(cursor.getLong(17))
    target[17] = queries.TaskEntityAdapter.routingTypeAdapter.decode(column17)
    target[18] = checkNotNull(cursor.getBoolean(18))
    target[19] = checkNotNull(cursor.getBoolean(19))
    val column20 = checkNotNull(cursor.getLong(20))
    target[20] = queries.TaskEntityAdapter.triesAdapter.decode(column20)
    val column21 = checkNotNull(cursor.getLong(21))
    // The check-in type is decoded back from its stored form.
    target[21] = queries.TaskEntityAdapter.checkinTypeAdapter.decode(column21)
    target[22] = checkNotNull(cursor.getString(22))
    target[23] = checkNotNull(cursor.getString(23))
    target[24] = checkNotNull(cursor.getBoolean(24))
    val column25 = checkNotNull(cursor.getLong(25))
    target[25] = queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(column25)
    target[26] = checkNotNull(cursor.getLong(26))
    target[27] = checkNotNull(cursor.getLong(27))
    target[28] = checkNotNull(cursor.getString(28))
    target[29] = checkNotNull(cursor.getString(29))
    target[30] = checkNotNull(cursor.getString(30))
    target[31] = checkNotNull(cursor.getString(31))
    target[32] = checkNotNull(cursor.getString(32))
    target[33] = checkNotNull(cursor.getString(33))
    target[34] = checkNotNull(cursor.getString(34))
    target[35] = checkNotNull(cursor.getString(35))
    target[36] = checkNotNull(cursor.getString(36))
    target[37] = checkNotNull(cursor.getString(37))
    target[38] = checkNotNull(cursor.getString(38))
    target[39] = checkNotNull(cursor.getString(39))
    target[40] = checkNotNull(cursor.getString(40))
    target[41] = checkNotNull(cursor.getString(41))
    val column42 = checkNotNull(cursor.getLong(42))
    target[42] = queries.TaskEntityAdapter.solutionTypeAdapter.decode(column42)
    target[43] = checkNotNull(cursor.getString(43))
    target[44] = checkNotNull(cursor.getString(44))
    target[45] = checkNotNull(cursor.getString(45))
    target[46] = checkNotNull(cursor.getString(46))
    target[47] = checkNotNull(cursor.getString(47))
    val column48 = checkNotNull(cursor.getLong(48))
    target[48] = queries.TaskEntityAdapter.votingTypeAdapter.decode(column48)
    val column49 = checkNotNull(cursor.getLong(49))
    target[49] = queries.TaskEntityAdapter.maxVotesAdapter.decode(column49)
    target[50] = checkNotNull(cursor.getBoolean(50))
    target[51] = checkNotNull(cursor.getString(51))
    // Spreads the 52 values into TaskWithNextTaskIdMapper.
    return mapper(*target)
  }
}

/**
 * Uses the same 52-field layout as TaskListForPasswordCheckInMapper. A row from
 * TaskWithNextTaskIdCursorMapper lands index by index, so target[2] becomes groupId.
 */
internal object TaskWithNextTaskIdMapper : FunctionN<TaskEntity> {
    /**
     * Reports 52 through a getter.
     */
    override val arity: Int
        get() = 52

    /**
     * Entry point for TaskWithNextTaskIdCursorMapper's array.
     */
    override operator fun invoke(vararg args: Any?): TaskEntity {
        // A wrong count throws IllegalArgumentException with this message.
        require(args.size == 52) {"Expected 52 arguments"}
        // Each slot is checked with !! and cast to its exact type, and the named arguments fix
        // each field; slot 8, for instance, fills nextTask.
        return TaskEntity(
            taskId = args[0]!! as Long,
            questId = args[1]!! as Long,
            groupId = args[2]!! as Long,
            title = args[3]!! as String,
            coinNr = args[4]!! as String,
            coinWithPersonId = args[5]!! as String,
            number = args[6]!! as Int,
            subNumber = args[7]!! as Int,
            nextTask = args[8]!! as Long,
            points = args[9]!! as Int,
            latString = args[10]!! as String,
            lonString = args[11]!! as String,
            mapLat = args[12]!! as Double,
            mapLon = args[13]!! as Double,
            range = args[14]!! as Int,
            floorId = args[15]!! as Int,
            status = args[16]!! as Int,
            routingType = args[17]!! as Int,
            isInGame = args[18]!! as Boolean,
            isHidden = args[19]!! as Boolean,
            tries = args[20]!! as Int,
            checkinType = args[21]!! as Int,
            `password` = args[22]!! as String,
            arRemoteId = args[23]!! as String,
            isCheckinDoneByInteraction = args[24]!! as Boolean,
            answerTimeLimit = args[25]!! as Int,
            checkinTimestamp = args[26]!! as Long,
            checkoutTimestamp = args[27]!! as Long,
            description = args[28]!! as String,
            afterAnswer = args[29]!! as String,
            descriptionImages = args[30]!! as String,
            afterAnswerImages = args[31]!! as String,
            descriptionSound = args[32]!! as String,
            afterAnswerSound = args[33]!! as String,
            task = args[34]!! as String,
            afterAnswerWrong = args[35]!! as String,
            taskImages = args[36]!! as String,
            afterAnswerWrongImages = args[37]!! as String,
            taskSound = args[38]!! as String,
            afterAnswerWrongSound = args[39]!! as String,
            categories = args[40]!! as String,
            taskScript = args[41]!! as String,
            solutionType = args[42]!! as Int,
            arSolutionId = args[43]!! as String,
            solutions = args[44]!! as String,
            solutionsCorrect = args[45]!! as String,
            userInput = args[46]!! as String,
            userInputJson = args[47]!! as String,
            votingType = args[48]!! as Int,
            maxVotes = args[49]!! as Int,
            exactVotes = args[50]!! as Boolean,
            iBeacons = args[51]!! as String
        )
    }
}

/**
 * Factory for getVisibleTaskList; it returns Any, which rows() narrows for the query.
 */
internal object VisibleTaskEntityCreator : FunctionN<Any> {
  /**
   * Reports 52 through a getter.
   */
  override val arity: Int
    get() = 52

  /**
   * Entry point for VisibleTaskListMapper's 52 arguments.
   */
  override fun invoke(vararg parameters: Any?): Any {
    // require throws IllegalArgumentException on any other count.
    require(parameters.size == 52) {
      "Expected 52 arguments"
    }
    // Casts each slot to its exact type, so the reader's raw Longs and decoded Ints must sit in
    // the matching slots.
    return invoke(
        parameters[0] as Long,
        parameters[1] as Long,
        parameters[2] as Long,
        parameters[3] as String,
        parameters[4] as String,
        parameters[5] as String,
        parameters[6] as Int,
        parameters[7] as Int,
        parameters[8] as Long,
        parameters[9] as Int,
        parameters[10] as String,
        parameters[11] as String,
        parameters[12] as Double,
        parameters[13] as Double,
        parameters[14] as Int,
        parameters[15] as Int,
        parameters[16] as Int,
        parameters[17] as Int,
        parameters[18] as Boolean,
        parameters[19] as Boolean,
        parameters[20] as Int,
        parameters[21] as Int,
        parameters[22] as String,
        parameters[23] as String,
        parameters[24] as Boolean,
        parameters[25] as Int,
        parameters[26] as Long,
        parameters[27] as Long,
        parameters[28] as String,
        parameters[29] as String,
        parameters[30] as String,
        parameters[31] as String,
        parameters[32] as String,
        parameters[33] as String,
        parameters[34] as String,
        parameters[35] as String,
        parameters[36] as String,
        parameters[37] as String,
        parameters[38] as String,
        parameters[39] as String,
        parameters[40] as String,
        parameters[41] as String,
        parameters[42] as Int,
        parameters[43] as String,
        parameters[44] as String,
        parameters[45] as String,
        parameters[46] as String,
        parameters[47] as String,
        parameters[48] as Int,
        parameters[49] as Int,
        parameters[50] as Boolean,
        parameters[51] as String
    )
  }

  /**
   * Typed builder passing the values to TaskEntity by position; names such as time and
   * votingEnabled do not steer them.
   */
  public fun invoke(
    id: Long,
    groupId: Long,
    sortOrder: Long,
    title: String,
    coinNr: String,
    coinWithPersonId: String,
    number: Int,
    subNumber: Int,
    time: Long,
    points: Int,
    latString: String,
    lonString: String,
    lat: Double,
    lon: Double,
    range: Int,
    floorId: Int,
    status: Int,
    routingType: Int,
    active: Boolean,
    locked: Boolean,
    tries: Int,
    checkinType: Int,
    password: String,
    arRemoteId: String,
    timed: Boolean,
    answerTimeLimit: Int,
    createdAt: Long,
    updatedAt: Long,
    description: String,
    afterAnswer: String,
    descriptionImages: String,
    afterAnswerImages: String,
    descriptionSound: String,
    afterAnswerSound: String,
    task: String,
    afterAnswerWrong: String,
    taskImages: String,
    afterAnswerWrongImages: String,
    taskSound: String,
    afterAnswerWrongSound: String,
    categories: String,
    taskScript: String,
    solutionType: Int,
    arSolutionId: String,
    solutions: String,
    solutionsCorrect: String,
    userInput: String,
    userInputJson: String,
    votingType: Int,
    maxVotes: Int,
    votingEnabled: Boolean,
    iBeacons: String,
  ): TaskEntity = TaskEntity(
      id,
      groupId,
      sortOrder,
      title,
      coinNr,
      coinWithPersonId,
      number,
      subNumber,
      time,
      points,
      latString,
      lonString,
      lat,
      lon,
      range,
      floorId,
      status,
      routingType,
      active,
      locked,
      tries,
      checkinType,
      password,
      arRemoteId,
      timed,
      answerTimeLimit,
      createdAt,
      updatedAt,
      description,
      afterAnswer,
      descriptionImages,
      afterAnswerImages,
      descriptionSound,
      afterAnswerSound,
      task,
      afterAnswerWrong,
      taskImages,
      afterAnswerWrongImages,
      taskSound,
      afterAnswerWrongSound,
      categories,
      taskScript,
      solutionType,
      arSolutionId,
      solutions,
      solutionsCorrect,
      userInput,
      userInputJson,
      votingType,
      maxVotes,
      votingEnabled,
      iBeacons
  )
}

/**
 * Reader for getVisibleTaskList; it calls FunctionN's vararg invoke with the values directly.
 */
internal class VisibleTaskListMapper(
  private val mapper: FunctionN<Any>,
  private val queries: TaskListQueries
) : Function1<SqlCursor, Any> {
  /**
   * Passes the 52 values as separate arguments, which FunctionN gathers into one array for
   * VisibleTaskEntityCreator; the blank lines between them have no effect.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper.invoke(
      
      cursor.getLong(0)!!,
      
      cursor.getLong(1)!!,
      
      cursor.getLong(2)!!,
      
      cursor.getString(3)!!,
      
      cursor.getString(4)!!,
      
      cursor.getString(5)!!,
      
      queries.TaskEntityAdapter.numberAdapter.decode(cursor.getLong(6)!!),
      
      queries.TaskEntityAdapter.subNumberAdapter.decode(cursor.getLong(7)!!),
      
      cursor.getLong(8)!!,
      
      queries.TaskEntityAdapter.pointsAdapter.decode(cursor.getLong(9)!!),
      
      cursor.getString(10)!!,
      
      cursor.getString(11)!!,
      
      cursor.getDouble(12)!!,
      
      cursor.getDouble(13)!!,
      
      queries.TaskEntityAdapter.rangeAdapter.decode(cursor.getLong(14)!!),
      
      queries.TaskEntityAdapter.floorIdAdapter.decode(cursor.getLong(15)!!),
      
      queries.TaskEntityAdapter.statusAdapter.decode(cursor.getLong(16)!!),
      
      queries.TaskEntityAdapter.routingTypeAdapter.decode(cursor.getLong(17)!!),
      
      cursor.getBoolean(18)!!,
      
      cursor.getBoolean(19)!!,
      
      queries.TaskEntityAdapter.triesAdapter.decode(cursor.getLong(20)!!),
      
      queries.TaskEntityAdapter.checkinTypeAdapter.decode(cursor.getLong(21)!!),
      
      cursor.getString(22)!!,
      
      cursor.getString(23)!!,
      
      cursor.getBoolean(24)!!,
      
      queries.TaskEntityAdapter.answerTimeLimitAdapter.decode(cursor.getLong(25)!!),
      
      cursor.getLong(26)!!,
      
      cursor.getLong(27)!!,
      
      cursor.getString(28)!!,
      
      cursor.getString(29)!!,
      
      cursor.getString(30)!!,
      
      cursor.getString(31)!!,
      
      cursor.getString(32)!!,
      
      cursor.getString(33)!!,
      
      cursor.getString(34)!!,
      
      cursor.getString(35)!!,
      
      cursor.getString(36)!!,
      
      cursor.getString(37)!!,
      
      cursor.getString(38)!!,
      
      cursor.getString(39)!!,
      
      cursor.getString(40)!!,
      
      cursor.getString(41)!!,
      
      queries.TaskEntityAdapter.solutionTypeAdapter.decode(cursor.getLong(42)!!),
      
      cursor.getString(43)!!,
      
      cursor.getString(44)!!,
      
      cursor.getString(45)!!,
      
      cursor.getString(46)!!,
      
      cursor.getString(47)!!,
      
      queries.TaskEntityAdapter.votingTypeAdapter.decode(cursor.getLong(48)!!),
      
      queries.TaskEntityAdapter.maxVotesAdapter.decode(cursor.getLong(49)!!),
      
      cursor.getBoolean(50)!!,
      
      cursor.getString(51)!!
  )
}
