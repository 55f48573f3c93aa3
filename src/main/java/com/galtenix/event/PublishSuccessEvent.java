/*
 * Empty marker event with no fields; its type carries the meaning.
 */
package com.galtenix.event;

public class PublishSuccessEvent {
}
