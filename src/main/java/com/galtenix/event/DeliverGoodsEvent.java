/*
 * Empty marker event; OrderSendFragment reloads its list on receiving it.
 */
package com.galtenix.event;

public class DeliverGoodsEvent {
}
