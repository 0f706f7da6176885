package database.generated

internal object InsertGroupEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Reports the one table this insert affects, always "GroupDB".
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("GroupDB")
  }
}
