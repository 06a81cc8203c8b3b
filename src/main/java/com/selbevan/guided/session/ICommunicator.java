package com.selbevan.guided.session;

/**
 * The screen hosting the question fragment of a guided session.
 */
public interface ICommunicator {
}
