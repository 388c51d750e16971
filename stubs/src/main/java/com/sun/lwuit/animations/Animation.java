/* Stand-in for LWUIT (com.sun.lwuit.animations.Animation); the stand-in never animates. */
package com.sun.lwuit.animations;

public interface Animation {
	boolean animate();
}
