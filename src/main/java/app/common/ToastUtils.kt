/*
 * Lets this package use ToastUtils without importing the utils package it lives in.
 */
package app.common

typealias ToastUtils = app.common.utils.ToastUtils
