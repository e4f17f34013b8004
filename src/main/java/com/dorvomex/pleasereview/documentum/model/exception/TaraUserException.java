/*
 * Carries an error code, a message for the user and extra detail, and joins all three as
 * code:message:info to form the base exception message.
 */
package com.dorvomex.pleasereview.documentum.model.exception;

/**
 * Extends Throwable directly, so it is checked and is not caught by catch (Exception e).
 */
public class TaraUserException extends Throwable {

    private TaraUserExceptionCode exceptionCode;

    public TaraUserExceptionCode getExceptionCode() {
        return exceptionCode;
    }

    private String userMessage;

    public String getUserMessage() {
        return userMessage;
    }

    private String additionalInfo;

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public TaraUserException(TaraUserExceptionCode errorCode, String userMessage, String additionalInfo) {
        super(FormMessage(errorCode, userMessage, additionalInfo));
        this.exceptionCode = errorCode;
        this.userMessage = userMessage;
        this.additionalInfo = additionalInfo;
    }

    private static String FormMessage(TaraUserExceptionCode errorCode, String userMessage, String additionalInfo) {
        StringBuilder strBldr = new StringBuilder();
        // errorCode must not be null because toString is called on it, while null messages are
        // appended as the text null, giving X:null:null for code X.
        strBldr.append(errorCode.toString())
                .append(":")
                .append(userMessage)
                .append(":")
                .append(additionalInfo);

        return strBldr.toString();
    }
}
