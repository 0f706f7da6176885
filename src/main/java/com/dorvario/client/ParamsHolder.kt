package com.dorvario.client

open class ParamsHolder {
    private val params = HashMap<String, String>()

    /**
     * Set a parameter to send over the line
     */
    fun setParameter(key: String, value: String): ParamsHolder {
        // A repeated key replaces the earlier value.
        params[key] = value
        return this
    }

    /**
     * Replace all parameters to send over the line with the given ones
     */
    fun setParameter(params: Map<String, String>) {
        // Clears first, so keys not in the given map are dropped.
        this.params.clear()
        this.params.putAll(params)
    }

    fun containsKey(key: String): Boolean {
        return params.containsKey(key)
    }

    fun removeParameter(key: String) {
        params.remove(key)
    }

    fun pullParams(): HashMap<String, String> {
        // Returns the live map, not a copy, so later changes to this holder show up in it.
        return params
    }
}
