package database.generated

object InsertTaskEmitter : (((String) -> Unit) -> Unit) {
	override operator fun invoke(emit: ((String) -> Unit)) {
		// Names TaskEntity as the table this insert changes, so queries on it can be notified.
		emit("TaskEntity")
	}
}
