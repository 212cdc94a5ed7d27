package com.eldevex.jdsdk.listener;

/**
 * Same single callback as LoginListener, so an SDKListener can serve as LoginDialog's login listener.
 */
public interface SDKListener extends LoginListener {
}
