package com.dorvario.tasks

/**
 * Maps each category unchanged when the categories are joined into one string.
 */
internal object CategoriesAsStringIdentity : (String) -> CharSequence {
    /**
     * Returns the same instance, so no trimming or escaping is applied.
     */
    override fun invoke(value: String): CharSequence {
        return value
    }
}
