/*
 * Marker interface used as the upper bound for response types in handlers and queues.
 */
package com.dorvario.client.interfaces

interface IResponse
