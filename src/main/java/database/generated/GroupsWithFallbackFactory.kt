package database.generated

/**
 * Matches GroupsWithFallbackCursorMapper's mapper type; fields pass to GroupDB in order.
 */
private object GroupsWithFallbackFactory : (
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
