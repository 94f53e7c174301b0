package com.amazon.comms.calling.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a virtual boundary defined as a series of points.
 */
public final class Boundary {

    /** Single point representing a boundary point. */
    public final static class Point {
        /**
         * Coordinates are public and mutable; list order defines which points connect.
         */
        public double x;
        public double y;
    }

    /**
     * Points which make up a shape connected sequentially.
     */
    public List<Point> points = new ArrayList<Point>();

    public Boundary() {}
}
