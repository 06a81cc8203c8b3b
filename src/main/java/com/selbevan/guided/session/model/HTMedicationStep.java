package com.selbevan.guided.session.model;

/**
 * The step of a medication module.
 */
public class HTMedicationStep extends Step {
}
