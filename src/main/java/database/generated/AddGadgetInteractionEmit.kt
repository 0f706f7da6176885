package database.generated

private object AddGadgetInteractionEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetInteractionDB re-run after an interaction is inserted.
    emit("GadgetInteractionDB")
  }
}
