/*
 * Maps message type strings to constants.
 */
package com.syvonix.chat.model.ui

enum class MessageType(val type: String) {
  Regular("regular"),
  Blocked("error"),
  Fault("fault"),
  Deleted("deleted"),
  Reply("reply"),
  None("none");

  companion object {
    fun getMessageType(type: String): MessageType {
      // Exact, case-sensitive match: "Regular" or unknown text returns None, and "error" returns
      // Blocked.
      return values().firstOrNull { messageType -> messageType.type == type } ?: None
    }
  }
}
