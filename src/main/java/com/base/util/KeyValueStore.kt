/*
 * Gives KeyValueStore, where tokens, bills and books are kept, this name.
 */
package com.base.util

typealias KeyValueStore = app.common.utils.KeyValueStore
