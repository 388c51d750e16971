/* Stand-in for LWUIT (com.sun.lwuit.animations.Transition): screen changes are not animated. */
package com.sun.lwuit.animations;

public abstract class Transition {
}
