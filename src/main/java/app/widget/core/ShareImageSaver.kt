/*
 * Gives this package the app's save folder, falling back to internal files.
 */
package app.widget.core

typealias ShareImageSaver = app.common.utils.ShareImageSaver
