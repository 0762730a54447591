package com.ericsson.neptune.security.filter;

/**
 * Stand-in for the sign-in library's authentication failure, which ControllerGlobalAdvice turns
 * into a 401 answer.
 */
public class AuthenticationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

}
