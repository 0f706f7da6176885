package database.generated

/**
 * Matches GroupCursorMapper's mapper type; fields pass to GroupDB in order.
 */
private object GroupFactory : (
    id: Long,
    groupName: String,
    orderNr: Long,
    isDefault: Boolean,
  ) -> GroupDB {
  public override fun invoke(
    id: Long,
    groupName: String,
    orderNr: Long,
    isDefault: Boolean,
  ): GroupDB = GroupDB(
      id, groupName, orderNr, isDefault
    )
}
