/*
 * Immutable value grouping src and dst text, a line count, points and a rect string.
 */
package com.ixnotro.tyjw

data class Content(
    val dst: String,
    val lineCount: Int,
    val pasteImg: String,
    val points: List<Point>,
    val rect: String,
    val src: String
)
