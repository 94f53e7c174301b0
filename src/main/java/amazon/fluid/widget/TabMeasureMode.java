package amazon.fluid.widget;

/**
 * How a tab strip sizes its tabs. The order is the order of the f_tabMeasureMode attribute's
 * values.
 */
public enum TabMeasureMode {
    /** Tabs fill the strip unless that stretches them too far, then they wrap their contents. */
    AUTO,
    /** Tabs share the strip's width equally. */
    FILL,
    /** Tabs wrap their contents. */
    WRAP,
}
