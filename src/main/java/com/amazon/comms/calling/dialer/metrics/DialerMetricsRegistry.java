package com.amazon.comms.calling.dialer.metrics;

/**
 * Registry for all Call Dialer metrics. Think of this as the master index of all metrics. Define ALL metrics
 * in a single location for easy management.
 * NOTE: Do not name any {@code Enum} member or Class name the same as a {@code Source} or Arg name below. Please be descriptive as possible.
 */
public final class DialerMetricsRegistry {
    /**
     * One shared domain string is used for every counter defined here.
     */
    public static final String Domain = "CommsCallingDialer";

    /**
     * The private constructors here and in the nested classes keep these constant holders from
     * being instantiated.
     */
    private DialerMetricsRegistry() {
    }

    /**
     * Interested in how many times a state change occurs.
     */
    public static final class Counter {

        private Counter() {
        }

        /**
         * Each Source value matches the name of the nested class that holds its events, for
         * example "DialerView_Button" and Counter.DialerView_Button. Add both together when adding
         * a new source.
         */
        public static final class Source {
            public static final String DialerView_Button = "DialerView_Button";
            public static final String DialerViewController_Event = "DialerViewController_Event";
            public static final String DialerActivity_Event = "DialerActivity_Event";

            private Source() {
            }
        }

        /**
         * These are important events that happen on dialer view button.
         */
        public static final class DialerView_Button {
            public static final String DialButtonPressed = "DialButtonPressed";
            public static final String DeleteButtonPressed = "DeleteButtonPressed";


            private DialerView_Button() {
            }
        }

        /**
         * These are important events that happen in the dialer view controller.
         */
        public static final class DialerViewController_Event {
            public static final String StartCallingActivity = "StartCallingActivity";

            private DialerViewController_Event() {
            }
        }

        /**
         * These are important events that happen in the dialer activity.
         */
        public static final class DialerActivity_Event {
            public static final String OnCreate = "OnCreate";
            public static final String OnResume = "OnResume";
            public static final String OnDestroy = "OnDestroy";
            public static final String OnPause = "OnPause";

            private DialerActivity_Event() {
            }
        }
    }
}
