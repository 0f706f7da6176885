package database.generated

internal object InsertActionEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Reports the one table this insert affects, always "ActionDB".
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("ActionDB")
  }
}
