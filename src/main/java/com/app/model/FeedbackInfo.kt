/*
 * Lets this package reach FeedbackRequest under the name FeedbackInfo.
 */
package com.app.model

typealias FeedbackInfo = com.model.bean.FeedbackRequest
