/*
 * Marks the event objects that EventBus.post accepts.
 */
package sly.bridge

interface BridgeEvent
