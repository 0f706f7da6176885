package database.generated

private object ClearGadgetInteractionsEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetInteractionDB re-run after the interactions are cleared.
    emit("GadgetInteractionDB")
  }
}
