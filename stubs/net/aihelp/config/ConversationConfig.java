/* Stand-in for the AIHelp SDK's conversation screen settings. */
package net.aihelp.config;

public class ConversationConfig {

    private final boolean humanSupportButton;

    ConversationConfig(boolean humanSupportButton) {
        this.humanSupportButton = humanSupportButton;
    }

    @Override
    public String toString() {
        return "alwaysShowHumanSupportButtonInBotPage=" + humanSupportButton;
    }

    public static class Builder {
        private boolean humanSupportButton;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            humanSupportButton = show;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(humanSupportButton);
        }
    }
}
