/*
 * Empty class in the Notes package; it holds no fields or methods.
 */
package com.meldevo.wedo.Notes;

public class _learnedLessons {
}
