/*
 * Declares one no-argument callback, exitCancelHandler, for implementing classes to provide.
 */
package org.cocos2dx.plugin;

public interface IGameActivity {
    void exitCancelHandler();
}
