/* Stand-in for LWUIT (com.sun.lwuit.Command): only named as a type by the project. */
package com.sun.lwuit;

public class Command {
}
