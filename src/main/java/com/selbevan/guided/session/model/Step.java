package com.selbevan.guided.session.model;

/**
 * The content of one module of a guided session.
 */
public class Step {
}
