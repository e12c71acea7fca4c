/*
 * Stand-in for the app's shrunk copy of OkHttp's client (x_2), handing on to OkHttp from Maven
 * Central; its builder b_2 sets the connect (d) and read (h) timeouts and builds (b).
 */
package okhttp3;

import java.util.concurrent.TimeUnit;

public class x_2 extends OkHttpClient {

    x_2(OkHttpClient.Builder builder) {
        super(builder);
    }

    public static class b_2 {

        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public b_2 d(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public b_2 h(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public x_2 b() {
            return new x_2(builder);
        }
    }
}
