/*
 * Event object carrying one integer state, fixed when it is constructed.
 */
package com.galtenix.event;

public class AuthStateEvent {

    private final int state;

    public AuthStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
