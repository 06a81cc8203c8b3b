package com.selbevan.guided.session.model;

/**
 * The step of a vitals module.
 */
public class HTVitalStep extends Step {
}
