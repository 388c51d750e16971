/* Stand-in for LWUIT (com.sun.lwuit.geom.Rectangle): only named as a type by the project. */
package com.sun.lwuit.geom;

public class Rectangle {
}
