package database.generated

private object ClearGadgetsEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetDB re-run after the gadgets are cleared.
    emit("GadgetDB")
  }
}
