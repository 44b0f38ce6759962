/*
 * Lets a caller be told to add or remove a ChatSearchUser as a group member.
 */
package com.jallerel.chat.listeners;

import com.jallerel.chat.model.ChatSearchUser;

public interface GroupMemberListener {
    void addMemberToGroup(ChatSearchUser user);

    void removeMemberFromGroup(ChatSearchUser user);
}
