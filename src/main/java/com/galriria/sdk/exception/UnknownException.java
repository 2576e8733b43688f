/*
 * Unchecked exception for unexpected failures, built from a message or a wrapped cause.
 */
package com.galriria.sdk.exception;

public class UnknownException extends RuntimeException{

    public UnknownException(String msg){
        super(msg);
    }

    public UnknownException(Throwable ex){
        super(ex);
    }
}
