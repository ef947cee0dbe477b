/*
 * DataRepository is another name for FeedbackRepository within this package.
 */
package app.data.repository

typealias DataRepository = FeedbackRepository
