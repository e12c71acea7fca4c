/* Stand-in for the AIHelp SDK's FAQ screen settings. */
package net.aihelp.config;

public class FaqConfig {

    public static class Builder {
        public FaqConfig build() {
            return new FaqConfig();
        }
    }
}
