/*
 * Empty class in the Media package, with no fields or methods.
 */
package org.dalverio.gnuvocabtrain.Media;

public class Media {
}
