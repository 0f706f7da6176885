/*
 * Stores queued offline requests in the database and rebuilds them as OfflineRequestObject
 * instances. Writes flatten the parameter map into a JSON list of Params with
 * kotlinx.serialization, and reads decode that list back into a HashMap in parseParamsString. The
 * size, emptiness, file and use-case checks each run their own query, and use cases are identified
 * by their requestName. The query object is resolved lazily and throws on first use when no driver
 * was available at construction.
 */
package com.dorvario.database

import com.dorvario.client.UseCase
import com.dorvario.client.interfaces.IUseCase
import com.dorvario.client.queue.OfflineRequestObject
import database.generated.DorvarioDatabase
import database.generated.OfflineObjectDB
import database.generated.OfflineQueueQueries
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

private const val LOG_TAG = "OfflineObjectDBSource"

class OfflineObjectDBSource {
    private var driver: DorvarioDatabase? = DorvarioDatabaseDriver.dorvarioDatabaseDriver
    private val db : OfflineQueueQueries
            by lazy {
                // Thrown on the first query rather than when the source is created.
                driver?.offlineQueueQueries ?: throw  IllegalArgumentException("No SqlDriver found!")
            }

    fun addListener(onDataChanged: () -> Unit): DataBaseListener {
        val listener = DataBaseListener(onDataChanged = onDataChanged)
        // Registered on the size query, so the callback runs when a write changes the data behind
        // the queue count.
        db.queueGetSize().addListener(listener)
        return listener
    }

    fun removeListener(listener: DataBaseListener?) {
        if (listener != null) db.queueGetSize().removeListener(listener)
    }

    fun addToDataBase(offlineRequestObject: OfflineRequestObject) {
        // Each map entry becomes one Params element: a map with entries a=1 and b=2 is stored as a
        // two-element JSON list, and an empty map as an empty list.
        val paramsString = Json.encodeToString(
            ListSerializer(Params.serializer()),
            offlineRequestObject.parameters.map {
                   Params(it.key, it.value)
            }
        )

        db.addToDataBase(
            requestTag = offlineRequestObject.requestTag,
            parameters = paramsString,
            pathOfFileToUpload = offlineRequestObject.pathOfFileToUpload,
            requestName = offlineRequestObject.requestName,
            url = offlineRequestObject.url,
            lazySending = offlineRequestObject.lazySending
        )
    }

    fun removeFromDataBase(requestTag: String) {
        db.removeFromDataBase(requestTag)
    }

    fun getFirstRequest(): OfflineRequestObject? {
        return db.getFirstRequest().executeAsOneOrNull()?.let {
            parseDBToObject(it)
        }
    }


    fun clearQueue() {
        db.clearQueue()
    }

    fun queueIsEmpty(): Boolean = queueGetSize() <= 0

    fun queueIsNotEmpty(): Boolean = !queueIsEmpty()

    fun queueGetSize(): Int {
        // executeAsOne throws if the count query returns no row; the Long count is narrowed to
        // Int.
        return db.queueGetSize().executeAsOne().toInt()
    }

    fun queueContainsOnlyFiles(): Boolean {
        // True when the queue is not empty and every queued request is a file request.
        val fileCount = queueCountFiles()
        return fileCount > 0 && fileCount == queueGetSize()
    }

    fun queueCountFiles(): Int {
        return db.queueGetFileRequests().executeAsOne().toInt()
    }

    fun queueCountSolves(): Int {
        // Loads both full lists only to count them, adding plain and forced solve requests
        // together.
        return queueGetAll(UseCase.SOLVE_TASK).size + queueGetAll(UseCase.SOLVE_TASK_FORCE).size
    }

    fun queueGetAll(useCase: IUseCase? = null): List<OfflineRequestObject> {
        // A null use case returns the whole queue; otherwise rows are filtered by the use case's
        // requestName.
        return if (useCase == null) {
            db.queueGetAll().executeAsList().map {
                parseDBToObject(it)
            }
        } else {
            db.queueGetAllWithUseCase(useCase.requestName()).executeAsList().map {
                parseDBToObject(it)
            }
        }
    }

    fun queueContains(useCase: IUseCase, keyOrValue: String): Boolean {
        // The value is wrapped in % wildcards before it is passed, so a key or value that appears
        // anywhere within the matched text also counts.
        return db.queueContainsUseCaseAndKey(useCase.requestName(), "%$keyOrValue%").executeAsOne() > 0
    }

    fun queueContains(useCase: IUseCase): Boolean {
        return db.queueContainsUseCase(useCase.requestName()).executeAsOne() > 0
    }

    private fun parseDBToObject(dbResult: OfflineObjectDB): OfflineRequestObject {
        return OfflineRequestObject().apply {
            requestTag = dbResult.requestTag
            parameters = parseParamsString(dbResult.parameters)
            pathOfFileToUpload = dbResult.pathOfFileToUpload
            requestName = dbResult.requestName
            url = dbResult.url
            lazySending = dbResult.lazySending
        }
    }

    // Parameters are stored as a JSON list of key/value pairs
    private fun parseParamsString(paramsString: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        // An empty string skips decoding and gives an empty map; when the list repeats a key, the
        // later entry overwrites the earlier one.
        if (paramsString.isNotEmpty()) {
            Json.decodeFromString(ListSerializer(Params.serializer()), paramsString).forEach {
                map[it.key] = it.value
            }
        }
        return map
    }
}
