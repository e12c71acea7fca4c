/* Stand-in for the AIHelp SDK's initialized callback. */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
