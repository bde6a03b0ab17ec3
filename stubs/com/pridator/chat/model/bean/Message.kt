// Stand-in for the IM client's pushed message bean (outside code, not served by any registry).
package com.pridator.chat.model.bean

/**
 * A message the IM server pushed to this car, carrying its sender and the room it is about.
 */
class Message(val sender: Sns, val roomId: Int = 0)

fun Message.toSns(): Sns = sender
