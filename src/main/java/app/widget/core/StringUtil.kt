package app.widget.core

/** Crops the avatar to a circle (Picasso transformation). */
typealias StringUtil = jp.wasabeef.picasso.transformations.CropCircleTransformation
