package database.generated

// Reports the table touched by the statement so its listeners get notified.
private object SetMessagesAsSeenEmit : Function1<Function1<String, Unit>, Unit> {
  public override fun invoke(emit: Function1<String, Unit>) {
    // Must match the table name listeners registered under, or they miss this change.
    emit("ChatMessageDB")
  }
}
