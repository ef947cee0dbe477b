package com.model.bean

/**
 * The text of a feedback message.
 */
class FeedbackRequest(var content: String = "")
