package database.generated

private object AddGadgetEmit : (Function1<String, Unit>) -> Unit {
  override fun invoke(emit: Function1<String, Unit>) {
    // Listeners on GadgetDB re-run after a gadget is inserted.
    emit("GadgetDB")
  }
}
