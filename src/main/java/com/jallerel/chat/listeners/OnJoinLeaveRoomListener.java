/*
 * Callbacks for joining or leaving a room: one at start, then success or failure, each receiving a
 * Result.
 */
package com.jallerel.chat.listeners;

import com.jallerel.network.jsonmodels.Result;

public interface OnJoinLeaveRoomListener {
    void onStartJoinLeaveRoom();

    void onFinishSuccessfullJoinLeaveRoom(Result result);

    void onFinishInvalidJoinLeaveRoom(Result result);
}
