package database.generated

private object ActivatedEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // After this statement, listeners on GadgetInteractionDB are told to re-run their queries.
    emit("GadgetInteractionDB")
  }
}
