package database.generated

internal object ClearAllEmitter : ((String) -> Unit) -> Unit {
  public override fun invoke(emit: (String) -> Unit): Unit {
    // Only TaskEntity is reported, and the callback runs once per invoke.
    emit("TaskEntity")
  }
}
