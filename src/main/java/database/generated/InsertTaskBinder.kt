package database.generated

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Wraps the entity and its queries in one value so the binder can be passed wherever a
 * statement-binding function is expected.
 */
@JvmInline
value class InsertTaskBinder(
	val params : Pair<TaskEntity, TaskListQueries>
) : (SqlPreparedStatement) -> Unit {
	/**
	 * Binds 52 values at indices 0 to 51, one per placeholder. The index order must match the
	 * column order of the insert statement, or values land in the wrong columns.
	 */
	override operator fun invoke(statement: SqlPreparedStatement) {
		with(params) {
			// The queries object is needed only for its column adapters.
			val (`value`, `queries`) = this
			statement.bindLong(0, `value`.`taskId`)
			statement.bindLong(1, `value`.`questId`)
			statement.bindLong(2, `value`.`groupId`)
			statement.bindString(3, `value`.`title`)
			statement.bindString(4, `value`.`coinNr`)
			statement.bindString(5, `value`.`coinWithPersonId`)
			// Fields with a custom Kotlin type go through their adapter and are stored as the
			// encoded Long. Changing an adapter's encoding changes what existing rows decode to.
			statement.bindLong(6, `queries`.`TaskEntityAdapter`.`numberAdapter`.encode(`value`.`number`))
			statement.bindLong(7, `queries`.`TaskEntityAdapter`.`subNumberAdapter`.encode(`value`.`subNumber`))
			statement.bindLong(8, `value`.`nextTask`)
			statement.bindLong(9, `queries`.`TaskEntityAdapter`.`pointsAdapter`.encode(`value`.`points`))
			statement.bindString(10, `value`.`latString`)
			statement.bindString(11, `value`.`lonString`)
			statement.bindDouble(12, `value`.`mapLat`)
			statement.bindDouble(13, `value`.`mapLon`)
			statement.bindLong(14, `queries`.`TaskEntityAdapter`.`rangeAdapter`.encode(`value`.`range`))
			statement.bindLong(15, `queries`.`TaskEntityAdapter`.`floorIdAdapter`.encode(`value`.`floorId`))
			statement.bindLong(16, `queries`.`TaskEntityAdapter`.`statusAdapter`.encode(`value`.`status`))
			statement.bindLong(17, `queries`.`TaskEntityAdapter`.`routingTypeAdapter`.encode(`value`.`routingType`))
			// Flags are bound with bindBoolean rather than bindLong.
			statement.bindBoolean(18, `value`.`isInGame`)
			statement.bindBoolean(19, `value`.`isHidden`)
			statement.bindLong(20, `queries`.`TaskEntityAdapter`.`triesAdapter`.encode(`value`.`tries`))
			statement.bindLong(21, `queries`.`TaskEntityAdapter`.`checkinTypeAdapter`.encode(`value`.`checkinType`))
			statement.bindString(22, `value`.`password`)
			statement.bindString(23, `value`.`arRemoteId`)
			statement.bindBoolean(24, `value`.`isCheckinDoneByInteraction`)
			statement.bindLong(25, `queries`.`TaskEntityAdapter`.`answerTimeLimitAdapter`.encode(`value`.`answerTimeLimit`))
			statement.bindLong(26, `value`.`checkinTimestamp`)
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
			statement.bindLong(42, `queries`.`TaskEntityAdapter`.`solutionTypeAdapter`.encode(`value`.`solutionType`))
			statement.bindString(43, `value`.`arSolutionId`)
			statement.bindString(44, `value`.`solutions`)
			statement.bindString(45, `value`.`solutionsCorrect`)
			statement.bindString(46, `value`.`userInput`)
			statement.bindString(47, `value`.`userInputJson`)
			statement.bindLong(48, `queries`.`TaskEntityAdapter`.`votingTypeAdapter`.encode(`value`.`votingType`))
			statement.bindLong(49, `queries`.`TaskEntityAdapter`.`maxVotesAdapter`.encode(`value`.`maxVotes`))
			statement.bindBoolean(50, `value`.`exactVotes`)
			statement.bindString(51, `value`.`iBeacons`)
		}
	}
}
