/*
 * Empty marker event; its type alone carries the meaning.
 */
package com.galtenix.event;

public class AuthSuccessEvent {
}
