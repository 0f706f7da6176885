package com.dorvario.tasks

enum class SortingColumn {
	TaskNumber, TaskDistance, TaskPoints, TaskName, TaskIcon
}
