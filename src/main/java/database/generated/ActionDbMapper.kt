package database.generated

import kotlin.jvm.functions.Function8

/**
 * The type parameters list the eight columns in cursor order, so arguments must arrive in that
 * order before they are passed to ActionDB by name.
 */
internal object ActionDbMapper : Function8<
    /* id */ Long,
    /* taskId */ Long,
    /* trigger */ Int,
    /* isEnabled */ Boolean,
    /* delay */ Long,
    /* points */ Int,
    /* targetId */ Long,
    /* solutions */ String,
    ActionDB> {
  override operator fun invoke(
    id: Long,
    taskId: Long,
    trigger: Int,
    isEnabled: Boolean,
    delay: Long,
    points: Int,
    targetId: Long,
    solutions: String,
  ): ActionDB = ActionDB(
    id = id,
    taskId = taskId,
    trigger = trigger,
    isEnabled = isEnabled,
    `delay` = delay,
    points = points,
    targetId = targetId,
    solutions = solutions
  )
}
