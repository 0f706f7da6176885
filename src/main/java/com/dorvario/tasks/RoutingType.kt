package com.dorvario.tasks

enum class RoutingType(val id: Int) {
	NotSupported(-1),
	Single(1),
	Multi(2),
	Route(3),
	Buzzer(4),
	Milestone(5),
	HiddenRoute(6);

	
	companion object {
		/**
		 * returns the routing type by its integer steering value
		 * @param type the int value of the type which should be returned
		 * @return either specific type or not supported, if value doesn't match any type
		 */
		fun getTypeByInt(type: Int): RoutingType {
			// 0 is not a routing type; it and anything outside 1..6 yield NotSupported.
			return when (type) {
				1 -> Single
				2 -> Multi
				3 -> Route
				4 -> Buzzer
				5 -> Milestone
				6 -> HiddenRoute
				else -> NotSupported
			}
		}
	}
}
