package com.caldatra.apps.strangerchat.interfaces;

/**
 * Implemented by the chat room; nothing calls into it yet.
 */
public interface IBotRoomInterface {
}
