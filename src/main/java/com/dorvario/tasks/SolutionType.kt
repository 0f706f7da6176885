package com.dorvario.tasks

/**
 * Declaration order differs from id order, so ordinal cannot stand in for id.
 */
enum class SolutionType(val id: Int) {
	NotSupported(-1),
	Text(0),
	OpenText(4),
	Qr(3),
	Mc(1),
	OpenMc(6),
	Photo(2),
	Video(5),
	Ar(8),
	Voting(7),
	Script(9),
	EstimateNumber(10),
	McSortList(11);
	
	companion object {
		/**
		 * returns the solution type by its integer steering value
		 * @param type the int value of the type which should be returned
		 * @return either specific type or not supported, if value doesn't match any type
		 */
		fun getTypeByInt(type: Int): SolutionType {
			return when (type) {
				0 -> Text
				1 -> Mc
				2 -> Photo
				3 -> Qr
				4 -> OpenText
				5 -> Video
				6 -> OpenMc
				7 -> Voting
				8 -> Ar
				9 -> Script
				10 -> EstimateNumber
				11 -> McSortList
				else -> NotSupported
			}
		}
	}
}
