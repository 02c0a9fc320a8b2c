package com.mitabex.kyfpv.tools;

/**
 * Shared constants of the screens; the screens so far name their keys inline.
 */
public interface IConstants {
}
