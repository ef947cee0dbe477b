/*
 * Lets this package name the shared dialog base; the alias is the same class.
 */
package com.ui.dialog

typealias BaseDialog = app.ui.dialog.BaseDialog
