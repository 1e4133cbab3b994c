/*
 * Declares an empty final class with no members or behaviour.
 */
package com.actions.owlplayer;

public final class EmptyHolder {
}
