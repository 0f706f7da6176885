package database.generated

import kotlin.jvm.functions.Function8

/**
 * Maps the 8 columns returned by EventTimerActions into a [ActionDB].
 */
internal object EventTimerActionsMapper : 
    Function8<kotlin.Long, kotlin.Long, kotlin.Int, kotlin.Boolean, kotlin.Long, kotlin.Int, kotlin.Long, kotlin.String, ActionDB> {
  /**
   * ActionDB takes these by position. Swapping id with group_id, or triggerEventTime with
   * eventDuration, still compiles but misassigns them.
   */
  override fun invoke(
    id: kotlin.Long,
    group_id: kotlin.Long,
    trigger: kotlin.Int,
    isActive: kotlin.Boolean,
    triggerEventTime: kotlin.Long,
    points: kotlin.Int,
    eventDuration: kotlin.Long,
    solutions: kotlin.String,
  ): ActionDB = ActionDB(
      id,group_id,trigger,isActive,triggerEventTime,points,eventDuration,solutions
  )
}
