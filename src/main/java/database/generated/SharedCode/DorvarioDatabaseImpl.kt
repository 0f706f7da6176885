/*
 * Defines the concrete database object and its SQL schema over a single SqlDriver. The two KClass
 * extensions give callers the Schema object and a new DorvarioDatabaseImpl. The impl passes its
 * one driver to every query group and to TransacterImpl, so queries and transactions share one
 * connection source. Schema.create builds the version-8 tables, indexes and deletes in one pass
 * for an empty database. Schema.migrate moves an existing database up through numbered steps and
 * runs any AfterVersion callbacks right after the step that reaches their version.
 */
package database.generated.SharedCode

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import database.generated.ActionDB
import database.generated.AutoCheckinQueries
import database.generated.ChatMessagesQueries
import database.generated.DorvarioDatabase
import database.generated.GadgetsQueries
import database.generated.OfflineQueueQueries
import database.generated.TaskEntity
import database.generated.TaskListQueries
import database.generated.TimestampMapperQueries
import database.generated.WebSocketDB
import database.generated.WebSocketQueueQueries
import kotlin.reflect.KClass

@PublishedApi
internal val KClass<DorvarioDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DorvarioDatabaseImpl.Schema

/**
 * Builds the implementation from a driver plus three column adapters. The adapters are forwarded
 * in the order the constructor expects and are not checked here.
 */
@PublishedApi
internal fun KClass<DorvarioDatabase>.newInstance(
  driver: SqlDriver,
  ActionDBAdapter: ActionDB.Adapter,
  TaskEntityAdapter: TaskEntity.Adapter,
  WebSocketDBAdapter: WebSocketDB.Adapter,
): DorvarioDatabase = DorvarioDatabaseImpl(driver, ActionDBAdapter, TaskEntityAdapter, WebSocketDBAdapter)

/**
 * Every query group below is created once, at construction, with the same driver that goes to
 * TransacterImpl. A transaction started here therefore covers statements issued through any of
 * them. Adapters go only to the groups whose tables use them; the other groups get the bare
 * driver.
 */
internal class DorvarioDatabaseImpl(
  driver: SqlDriver,
  ActionDBAdapter: ActionDB.Adapter,
  TaskEntityAdapter: TaskEntity.Adapter,
  WebSocketDBAdapter: WebSocketDB.Adapter,
) : TransacterImpl(driver), DorvarioDatabase {
  public override val autoCheckinQueries: AutoCheckinQueries = AutoCheckinQueries(driver)

  public override val chatMessagesQueries: ChatMessagesQueries = ChatMessagesQueries(driver)

  public override val gadgetsQueries: GadgetsQueries = GadgetsQueries(driver)

  public override val offlineQueueQueries: OfflineQueueQueries = OfflineQueueQueries(driver)

  // This is the only group that receives two adapters, TaskEntity first and then ActionDB. Their
  // types differ, so swapping them would not compile.
  public override val taskListQueries: TaskListQueries = TaskListQueries(driver,
      TaskEntityAdapter, ActionDBAdapter)

  public override val timestampMapperQueries: TimestampMapperQueries =
      TimestampMapperQueries(driver)

  // The WebSocketDB adapter goes only to this group.
  public override val webSocketQueueQueries: WebSocketQueueQueries =
      WebSocketQueueQueries(driver, WebSocketDBAdapter)

  // Schema is a stateless singleton; all state lives in the driver passed to each call.
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // This must be one past the highest migration step. The last step in migrateInternal moves
    // from 7 to 8, so raising this number without adding a step leaves migrate with nothing to run
    // for the new version.
    public override val version: Long
      get() = 8

    // Builds every table for a fresh database directly in its current form, without running any
    // migration step. Statements run in order, each with no cache identifier and zero bound
    // parameters. Nothing here catches exceptions, so if the driver throws, the later statements
    // are skipped.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // trimMargin strips each line up to and including the bar, so the SQL sent starts at the
      // column text. UNIQUE rejects a second row with the same taskId.
      driver.execute(null, """
          |CREATE TABLE AutoCheckinDB (
          |    taskId INTEGER NOT NULL UNIQUE
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ChatMessageDB (
          |    chatToken TEXT NOT NULL,
          |    checksum TEXT NOT NULL,
          |    timestamp INTEGER NOT NULL,
          |    message TEXT NOT NULL,
          |    messageToken TEXT NOT NULL,
          |    teamId INTEGER NOT NULL,
          |    seen INTEGER DEFAULT 0 NOT NULL,
          |    seenAsOpCall INTEGER DEFAULT 0 NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE GadgetDB (
          |    id INTEGER NOT NULL UNIQUE,
          |    gadgetTypeId INTEGER NOT NULL,
          |    name TEXT NOT NULL,
          |    description TEXT NOT NULL,
          |    icon TEXT NOT NULL,
          |    value TEXT NOT NULL,
          |    quantity INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE GadgetInteractionDB (
          |    id INTEGER NOT NULL,
          |    gadgetId INTEGER NOT NULL,
          |    sendTeamId INTEGER NOT NULL,
          |    sendTimestamp TEXT NOT NULL,
          |    targetTeamId INTEGER NOT NULL,
          |    targetTimestamp TEXT NOT NULL,
          |    content TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE OfflineObjectDB (
          |    requestTag TEXT NOT NULL,
          |    parameters TEXT NOT NULL,
          |    pathOfFileToUpload TEXT NOT NULL,
          |    requestName TEXT NOT NULL,
          |    url TEXT NOT NULL,
          |    lazySending INTEGER DEFAULT 0 NOT NULL
          |)
          """.trimMargin(), 0)
      // Lines holding only two dashes are SQL line comments, so they group columns without adding
      // any. Every column is NOT NULL, so inserts must supply every value except the columns with
      // DEFAULT 0.
      driver.execute(null, """
          |CREATE TABLE TaskEntity (
          |    taskId INTEGER NOT NULL UNIQUE,
          |    questId INTEGER NOT NULL,
          |    groupId INTEGER NOT NULL,
          |    title TEXT NOT NULL,
          |--
          |    coinNr TEXT NOT NULL,
          |    coinWithPersonId TEXT NOT NULL,
          |    number INTEGER NOT NULL,
          |    subNumber INTEGER NOT NULL,
          |    nextTask INTEGER NOT NULL,
          |    points INTEGER NOT NULL,
          |--
          |    latString TEXT NOT NULL,
          |    lonString TEXT NOT NULL,
          |    mapLat REAL NOT NULL,
          |    mapLon REAL NOT NULL,
          |    range INTEGER NOT NULL,
          |    floorId INTEGER NOT NULL,
          |--
          |    status INTEGER NOT NULL,
          |    routingType INTEGER NOT NULL,
          |    isInGame INTEGER DEFAULT 0 NOT NULL,
          |    isHidden INTEGER DEFAULT 0 NOT NULL,
          |--
          |    tries INTEGER NOT NULL,
          |    checkinType INTEGER NOT NULL,
          |    password TEXT NOT NULL,
          |    arRemoteId TEXT NOT NULL,
          |    isCheckinDoneByInteraction INTEGER DEFAULT 0 NOT NULL,
          |--
          |    answerTimeLimit INTEGER NOT NULL,
          |    checkinTimestamp INTEGER NOT NULL,
          |    checkoutTimestamp INTEGER NOT NULL,
          |--
          |    description TEXT NOT NULL,
          |    afterAnswer TEXT NOT NULL,
          |    descriptionImages TEXT NOT NULL,
          |    afterAnswerImages TEXT NOT NULL,
          |    descriptionSound TEXT NOT NULL,
          |    afterAnswerSound TEXT NOT NULL,
          |--
          |    task TEXT NOT NULL,
          |    afterAnswerWrong TEXT NOT NULL,
          |    taskImages TEXT NOT NULL,
          |    afterAnswerWrongImages TEXT NOT NULL,
          |    taskSound TEXT NOT NULL,
          |    afterAnswerWrongSound TEXT NOT NULL,
          |    categories TEXT NOT NULL,
          |    taskScript TEXT NOT NULL,
          |--
          |    solutionType INTEGER NOT NULL,
          |    arSolutionId TEXT NOT NULL,
          |    solutions TEXT NOT NULL,
          |    solutionsCorrect TEXT NOT NULL,
          |    userInput TEXT NOT NULL,
          |    userInputJson TEXT NOT NULL,
          |--
          |    votingType INTEGER NOT NULL,
          |    maxVotes INTEGER NOT NULL,
          |    exactVotes INTEGER DEFAULT 0 NOT NULL,
          |--
          |    iBeacons TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // groupId is UNIQUE, so each group can appear at most once; isActive becomes 0 when an
      // insert omits it.
      driver.execute(null, """
          |CREATE TABLE GroupDB (
          |    groupId INTEGER NOT NULL UNIQUE,
          |    groupName TEXT NOT NULL,
          |    fallbackGroup INTEGER NOT NULL,
          |    isActive INTEGER DEFAULT 0 NOT NULL
          |)
          """.trimMargin(), 0)
      // actionId is UNIQUE, while groupId and taskId may repeat across rows; setsGroupActivityTo
      // defaults to 0.
      driver.execute(null, """
          |CREATE TABLE ActionDB (
          |    actionId INTEGER NOT NULL UNIQUE,
          |    groupId INTEGER NOT NULL,
          |    trigger INTEGER NOT NULL,
          |    setsGroupActivityTo INTEGER DEFAULT 0 NOT NULL,
          |    time INTEGER NOT NULL,
          |    points INTEGER NOT NULL,
          |    taskId INTEGER NOT NULL,
          |    solutions TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // This table has no unique constraint, so the same tag can be stored more than once.
      driver.execute(null, """
          |CREATE TABLE TimestampMapperDB (
          |    tag TEXT NOT NULL,
          |    timeStamp INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // priority defaults to 0, the same value the version-3 step gives rows that existed before
      // the column was added.
      driver.execute(null, """
          |CREATE TABLE WebSocketDB (
          |    id TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    message TEXT NOT NULL,
          |    priority INTEGER DEFAULT 0 NOT NULL
          |)
          """.trimMargin(), 0)
      // Indexes are created after their tables because CREATE INDEX fails on a table that does not
      // exist yet. They are not unique, so repeated requestTag or id values remain allowed.
      driver.execute(null, """CREATE INDEX OfflineObjectDB_requestTag ON OfflineObjectDB(requestTag)""",
          0)
      driver.execute(null, """CREATE INDEX WebSocketDB_id ON WebSocketDB(id)""", 0)
      // These deletes depend on GroupDB and ActionDB having been created earlier in this same
      // call.
      driver.execute(null, """DELETE FROM GroupDB""", 0)
      driver.execute(null, """DELETE FROM ActionDB""", 0)
      // QueryResult.Unit is a synchronous result, matching the Value<Unit> type the schema
      // declares.
      return QueryResult.Unit
    }

    // Applies numbered steps in ascending order. Step k turns a version-k database into version
    // k+1 and runs when oldVersion <= k < newVersion. For oldVersion 3 and newVersion 5, only
    // steps 3 and 4 run. The steps never inspect the database itself, so oldVersion must be the
    // version the database is really at.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // Step 1 adds the timestamp table in the same shape create uses.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """
            |CREATE TABLE TimestampMapperDB (
            |    tag TEXT NOT NULL,
            |    timeStamp INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // Step 2 drops TaskDB with its rows and creates TaskEntity with a coin column and no
      // taskScript. Step 4 replaces this shape, so a database at version 2 or lower that passes
      // through both steps ends with the later one.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """DROP TABLE TaskDB""", 0)
        driver.execute(null, """
            |CREATE TABLE TaskEntity (
            |    taskId INTEGER NOT NULL UNIQUE,
            |    questId INTEGER NOT NULL,
            |    groupId INTEGER NOT NULL,
            |    title TEXT NOT NULL,
            |--
            |    coinNr TEXT NOT NULL,
            |    coin TEXT NOT NULL,
            |    number INTEGER NOT NULL,
            |    subNumber INTEGER NOT NULL,
            |    nextTask INTEGER NOT NULL,
            |    points INTEGER NOT NULL,
            |--
            |    latString TEXT NOT NULL,
            |    lonString TEXT NOT NULL,
            |    mapLat REAL NOT NULL,
            |    mapLon REAL NOT NULL,
            |    range INTEGER NOT NULL,
            |    floorId INTEGER NOT NULL,
            |--
            |    status INTEGER NOT NULL,
            |    routingType INTEGER NOT NULL,
            |    isInGame INTEGER DEFAULT 0 NOT NULL,
            |    isHidden INTEGER DEFAULT 0 NOT NULL,
            |--
            |    tries INTEGER NOT NULL,
            |    checkinType INTEGER NOT NULL,
            |    password TEXT NOT NULL,
            |    arRemoteId TEXT NOT NULL,
            |    isCheckinDoneByInteraction INTEGER DEFAULT 0 NOT NULL,
            |--
            |    answerTimeLimit INTEGER NOT NULL,
            |    checkinTimestamp INTEGER NOT NULL,
            |    checkoutTimestamp INTEGER NOT NULL,
            |--
            |    description TEXT NOT NULL,
            |    afterAnswer TEXT NOT NULL,
            |    descriptionImages TEXT NOT NULL,
            |    afterAnswerImages TEXT NOT NULL,
            |    descriptionSound TEXT NOT NULL,
            |    afterAnswerSound TEXT NOT NULL,
            |--
            |    task TEXT NOT NULL,
            |    afterAnswerWrong TEXT NOT NULL,
            |    taskImages TEXT NOT NULL,
            |    afterAnswerWrongImages TEXT NOT NULL,
            |    taskSound TEXT NOT NULL,
            |    afterAnswerWrongSound TEXT NOT NULL,
            |    categories TEXT NOT NULL,
            |--
            |    solutionType INTEGER NOT NULL,
            |    arSolutionId TEXT NOT NULL,
            |    solutions TEXT NOT NULL,
            |    solutionsCorrect TEXT NOT NULL,
            |    userInput TEXT NOT NULL,
            |    userInputJson TEXT NOT NULL,
            |--
            |    votingType INTEGER NOT NULL,
            |    maxVotes INTEGER NOT NULL,
            |    exactVotes INTEGER DEFAULT 0 NOT NULL,
            |--
            |    iBeacons TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // Step 3 adds priority in place, so existing WebSocketDB rows are kept and read 0 for it.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, """
            |ALTER TABLE WebSocketDB
            |ADD COLUMN priority INTEGER DEFAULT 0 NOT NULL
            """.trimMargin(), 0)
      }
      // Step 4 drops and recreates TaskEntity, replacing coin with coinWithPersonId. All task rows
      // are discarded, not copied.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, """DROP TABLE TaskEntity""", 0)
        driver.execute(null, """
            |CREATE TABLE TaskEntity (
            |    taskId INTEGER NOT NULL UNIQUE,
            |    questId INTEGER NOT NULL,
            |    groupId INTEGER NOT NULL,
            |    title TEXT NOT NULL,
            |--
            |    coinNr TEXT NOT NULL,
            |    coinWithPersonId TEXT NOT NULL,
            |    number INTEGER NOT NULL,
            |    subNumber INTEGER NOT NULL,
            |    nextTask INTEGER NOT NULL,
            |    points INTEGER NOT NULL,
            |--
            |    latString TEXT NOT NULL,
            |    lonString TEXT NOT NULL,
            |    mapLat REAL NOT NULL,
            |    mapLon REAL NOT NULL,
            |    range INTEGER NOT NULL,
            |    floorId INTEGER NOT NULL,
            |--
            |    status INTEGER NOT NULL,
            |    routingType INTEGER NOT NULL,
            |    isInGame INTEGER DEFAULT 0 NOT NULL,
            |    isHidden INTEGER DEFAULT 0 NOT NULL,
            |--
            |    tries INTEGER NOT NULL,
            |    checkinType INTEGER NOT NULL,
            |    password TEXT NOT NULL,
            |    arRemoteId TEXT NOT NULL,
            |    isCheckinDoneByInteraction INTEGER DEFAULT 0 NOT NULL,
            |--
            |    answerTimeLimit INTEGER NOT NULL,
            |    checkinTimestamp INTEGER NOT NULL,
            |    checkoutTimestamp INTEGER NOT NULL,
            |--
            |    description TEXT NOT NULL,
            |    afterAnswer TEXT NOT NULL,
            |    descriptionImages TEXT NOT NULL,
            |    afterAnswerImages TEXT NOT NULL,
            |    descriptionSound TEXT NOT NULL,
            |    afterAnswerSound TEXT NOT NULL,
            |--
            |    task TEXT NOT NULL,
            |    afterAnswerWrong TEXT NOT NULL,
            |    taskImages TEXT NOT NULL,
            |    afterAnswerWrongImages TEXT NOT NULL,
            |    taskSound TEXT NOT NULL,
            |    afterAnswerWrongSound TEXT NOT NULL,
            |    categories TEXT NOT NULL,
            |--
            |    solutionType INTEGER NOT NULL,
            |    arSolutionId TEXT NOT NULL,
            |    solutions TEXT NOT NULL,
            |    solutionsCorrect TEXT NOT NULL,
            |    userInput TEXT NOT NULL,
            |    userInputJson TEXT NOT NULL,
            |--
            |    votingType INTEGER NOT NULL,
            |    maxVotes INTEGER NOT NULL,
            |    exactVotes INTEGER DEFAULT 0 NOT NULL,
            |--
            |    iBeacons TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // Step 5 creates both gadget tables. This GadgetDB has an eventValue column that step 6
      // removes.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, """
            |CREATE TABLE GadgetDB (
            |    id INTEGER NOT NULL UNIQUE,
            |    gadgetTypeId INTEGER NOT NULL,
            |    name TEXT NOT NULL,
            |    description TEXT NOT NULL,
            |    icon TEXT NOT NULL,
            |    value TEXT NOT NULL,
            |    eventValue TEXT NOT NULL,
            |    quantity INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE GadgetInteractionDB (
            |    id INTEGER NOT NULL,
            |    gadgetId INTEGER NOT NULL,
            |    sendTeamId INTEGER NOT NULL,
            |    sendTimestamp TEXT NOT NULL,
            |    targetTeamId INTEGER NOT NULL,
            |    targetTimestamp TEXT NOT NULL,
            |    content TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // Step 6 rebuilds GadgetDB without eventValue by dropping and creating it, so gadget rows
      // present at version 6 are discarded. A jump from 5 to 8 runs steps 5 and 6 back to back:
      // GadgetDB is created and then at once replaced.
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null, """DROP TABLE GadgetDB""", 0)
        driver.execute(null, """
            |CREATE TABLE GadgetDB (
            |    id INTEGER NOT NULL UNIQUE,
            |    gadgetTypeId INTEGER NOT NULL,
            |    name TEXT NOT NULL,
            |    description TEXT NOT NULL,
            |    icon TEXT NOT NULL,
            |    value TEXT NOT NULL,
            |    quantity INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // Step 7 rebuilds TaskEntity again to add taskScript, once more discarding its rows. After
      // this step the table matches the one create builds.
      if (oldVersion <= 7 && newVersion > 7) {
        driver.execute(null, """DROP TABLE TaskEntity""", 0)
        driver.execute(null, """
            |CREATE TABLE TaskEntity (
            |    taskId INTEGER NOT NULL UNIQUE,
            |    questId INTEGER NOT NULL,
            |    groupId INTEGER NOT NULL,
            |    title TEXT NOT NULL,
            |--
            |    coinNr TEXT NOT NULL,
            |    coinWithPersonId TEXT NOT NULL,
            |    number INTEGER NOT NULL,
            |    subNumber INTEGER NOT NULL,
            |    nextTask INTEGER NOT NULL,
            |    points INTEGER NOT NULL,
            |--
            |    latString TEXT NOT NULL,
            |    lonString TEXT NOT NULL,
            |    mapLat REAL NOT NULL,
            |    mapLon REAL NOT NULL,
            |    range INTEGER NOT NULL,
            |    floorId INTEGER NOT NULL,
            |--
            |    status INTEGER NOT NULL,
            |    routingType INTEGER NOT NULL,
            |    isInGame INTEGER DEFAULT 0 NOT NULL,
            |    isHidden INTEGER DEFAULT 0 NOT NULL,
            |--
            |    tries INTEGER NOT NULL,
            |    checkinType INTEGER NOT NULL,
            |    password TEXT NOT NULL,
            |    arRemoteId TEXT NOT NULL,
            |    isCheckinDoneByInteraction INTEGER DEFAULT 0 NOT NULL,
            |--
            |    answerTimeLimit INTEGER NOT NULL,
            |    checkinTimestamp INTEGER NOT NULL,
            |    checkoutTimestamp INTEGER NOT NULL,
            |--
            |    description TEXT NOT NULL,
            |    afterAnswer TEXT NOT NULL,
            |    descriptionImages TEXT NOT NULL,
            |    afterAnswerImages TEXT NOT NULL,
            |    descriptionSound TEXT NOT NULL,
            |    afterAnswerSound TEXT NOT NULL,
            |--
            |    task TEXT NOT NULL,
            |    afterAnswerWrong TEXT NOT NULL,
            |    taskImages TEXT NOT NULL,
            |    afterAnswerWrongImages TEXT NOT NULL,
            |    taskSound TEXT NOT NULL,
            |    afterAnswerWrongSound TEXT NOT NULL,
            |    categories TEXT NOT NULL,
            |    taskScript TEXT NOT NULL,
            |--
            |    solutionType INTEGER NOT NULL,
            |    arSolutionId TEXT NOT NULL,
            |    solutions TEXT NOT NULL,
            |    solutionsCorrect TEXT NOT NULL,
            |    userInput TEXT NOT NULL,
            |    userInputJson TEXT NOT NULL,
            |--
            |    votingType INTEGER NOT NULL,
            |    maxVotes INTEGER NOT NULL,
            |    exactVotes INTEGER DEFAULT 0 NOT NULL,
            |--
            |    iBeacons TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // Returned whether or not any step matched, for example when oldVersion equals newVersion.
      return QueryResult.Unit
    }

    // Splits the step range at each callback, so each block sees the schema exactly at its
    // afterVersion + 1. Callbacks whose afterVersion lies outside oldVersion to newVersion - 1 are
    // dropped without notice. Example: with old 2, new 8 and a callback at 5, steps 2 through 5
    // run, then the block, then steps 6 and 7.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // lastVersion tracks the version already reached. Each later migrateInternal call starts
      // where the previous one stopped, so no step runs twice.
      var lastVersion = oldVersion

      // Run each callback right after the schema reaches its version
      callbacks.filter { it.afterVersion in oldVersion until newVersion }
      .sortedBy { it.afterVersion }
      .forEach { callback ->
        migrateInternal(driver, oldVersion = lastVersion, newVersion = callback.afterVersion +
            1)
        // If two callbacks share an afterVersion, both blocks run. For the second one,
        // migrateInternal gets a start equal to its target and runs no step.
        callback.block(driver)
        // The next segment starts one past this callback's afterVersion, because that version's
        // step has already been applied.
        lastVersion = callback.afterVersion + 1
      }

      // Runs the steps left after the last callback. With no callbacks, this is the single call
      // from oldVersion to newVersion. If oldVersion is not below newVersion, neither branch runs
      // and the database is left untouched.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }
  }
}
