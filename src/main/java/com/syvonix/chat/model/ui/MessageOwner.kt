/*
 * Three-way tag for a message's owner: the viewer, another member, or None.
 */
package com.syvonix.chat.model.ui

enum class MessageOwner {
  Self, Member, None
}
