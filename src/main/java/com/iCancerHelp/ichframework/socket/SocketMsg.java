package com.iCancerHelp.ichframework.socket;

/**
 * A message event of the socket, read with Gson: who sent it and its text.
 */
public class SocketMsg {

    private String from;
    private String message;

    public String getFrom() {
        return from;
    }
}
