/*
 * Returns true only for text that is neither null nor blank.
 */
package common.utils.core

fun isNotBlank(text: String?) = !text.isNullOrBlank()
