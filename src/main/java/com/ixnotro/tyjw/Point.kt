package com.ixnotro.tyjw

/**
 * A point of a [Content] outline.
 */
class Point
