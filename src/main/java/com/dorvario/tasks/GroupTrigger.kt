package com.dorvario.tasks

enum class GroupTrigger(val id: Int) {
    NotSupported(-1),
    EventTimeReached(1),
    EventPointsReached(2),
    TaskSolved(3),
    TaskFailed(4),
    McSolutionSelected(5),
    TaskTimeSinceSolvingReached(6);
	
	/**
	 * returns the group trigger by its integer steering value
	 * @param type the int value of the type which should be returned
	 * @return either specific type or not supported, if value doesn't match any type
	 */
	companion object {
		/**
		 * No trigger uses 0, unlike CheckinType and SolutionType, so 0 also yields NotSupported.
		 */
		fun getTypeByInt(type: Int): GroupTrigger {
			return when (type) {
				1 -> EventTimeReached
				2 -> EventPointsReached
				3 -> TaskSolved
				4 -> TaskFailed
				5 -> McSolutionSelected
				6 -> TaskTimeSinceSolvingReached
				else -> NotSupported
			}
		}
	}
}
