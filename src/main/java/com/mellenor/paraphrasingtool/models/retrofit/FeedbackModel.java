package com.mellenor.paraphrasingtool.models.retrofit;

/**
 * Reply to sendUserFeedback. Callers only check that the call succeeded, so no field is read.
 */
public class FeedbackModel {
}
