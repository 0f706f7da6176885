/*
 * Describes a kind of request by its name and URL, with lazySending and unique flags that both
 * default to false.
 */
package com.dorvario.client.interfaces

interface IUseCase {
    fun requestName(): String
    fun lazySending() = false
    fun unique() = false
    fun url(): String
}
