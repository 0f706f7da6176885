/*
 * Holds one row pairing a tag string with a Long timestamp.
 */
package database.generated

data class TimestampMapperDB(val tag: String, val timeStamp: Long)
