/*
 * Stand-in for the Netless/herewhite whiteboard renderer's room global state (com.herewhite.sdk,
 * not served by any registry). Plain: the app only receives it and logs it.
 */
package com.herewhite.sdk.domain;

/**
 * The state a whiteboard room shares among its members.
 */
public class GlobalState {

    public GlobalState() {
    }
}
