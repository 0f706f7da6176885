/*
 * Immutable row value for a gadget: its type id, name, description, icon, value_ string and
 * quantity.
 */
package database.generated

public data class GadgetDB(
  public val id: Long,
  public val gadgetTypeId: Long,
  public val name: String,
  public val description: String,
  public val icon: String,
  public val value_: String,
  public val quantity: Long,
)
