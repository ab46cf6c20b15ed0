// Stand-in for the Easemob chat SDK, written from the app's calls: the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
