/*
 * Stand-in for the host program's part: marks a model whose values come from the controller's
 * stream (published on a Recipe by a ModelSource).
 */
package com.ur.monitor;

public interface StreamedModel {
}
