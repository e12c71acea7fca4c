/*
 * Marker type for photo plug-ins; it declares no methods.
 */
package org.cocos2dx.plugin;

public interface InterfacePhoto {
}
